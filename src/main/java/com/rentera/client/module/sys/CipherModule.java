package com.rentera.client.module.sys;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.rentera.client.XLog;
import com.rentera.util.Base64;
import com.rentera.util.PRNGFixes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Provides both stream and direct cryptography.
 */
public final class CipherModule
{

	/**
	 * Our keystore file name.
	 */
	private static final String KEYSTORE_NAME = "biba.bks";

	/**
	 * Our Realm keystore file name.
	 */
	private static final String KEYSTORE_REALM_NAME = "biba_realm.bks";

	/**
	 * The type of keystore we use.
	 */
	private static final String KEYSTORE_TYPE = "BKS";

	/**
	 * The secret key algorithm we use.
	 */
	private static final String KEY_ALG = "AES";

	/**
	 * The maximum number of instances to have in our cache.
	 */
	private static final int MAX_INSTANCES = 64;

	/**
	 * The type of cipher algorithm to use.
	 */
	private static final String CIPHER_ALG = "AES/CBC/PKCS5Padding";

	/**
	 * Cipher nonce size.
	 */
	private static final int NONCE_SIZE = 16;

	/**
	 * The algorithm with which to generate random secure bytes.
	 */
	private static final String RAND_ALG = "SHA1PRNG";

	/**
	 * String encoding we use (primarily for byte to/from string conversions). This is almost a constant but it
	 * could throw so we have to catch it anyway.
	 */
	private static final String STRING_ENC = "UTF8";

	/**
	 * The alias of our key in the keystore, taken from the package name.
	 */
	private final String keyAliasName;

	/**
	 * Our anti-pa nonce generator.
	 */
	private final Random nonceGenerator;

	/**
	 * Our application's key entry.
	 */
	private final KeyStore.Entry entry;

	/**
	 * The Realm encryption key entry.
	 */
	private final KeyStore.Entry realmEntry;

	private static int sInstanceCount = 0;

	private final BlockingQueue<Cipher> availableCiphers = new ArrayBlockingQueue<Cipher>(MAX_INSTANCES);
	private final HashSet<Cipher> availableCiphersSet = new HashSet<Cipher>();

	/**
	 * OutputStream that encrypts data as it is written, prefixing the underlying stream with the nonce.
	 */
	public static class OutputStream extends CipherOutputStream
	{
		private Cipher cipher;
		boolean isClosed = false;

		public static OutputStream getInstance(java.io.OutputStream outputStream)
		{
			// since to decrypt, we need to know the nonce which we cannot directly get, we write it into the stream
			if (outputStream == null) return null;

			// we store the nonce as the first bytes into the stream
			byte[] nonce = new byte[NONCE_SIZE];
			// getInstance(Context) must have run first, because the nested streams reach the
			// module only through the static instance.
			instance.nonceGenerator.nextBytes(nonce);
			// use the nonce as our IV
			IvParameterSpec ivSpec = new IvParameterSpec(nonce);

			// write the nonce into the first 16 bytes of the stream
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
			try {
				// The nonce is written unencrypted ahead of the ciphertext.
				// InputStream.getInstance and decryptFile read these 16 bytes back as the IV.
				bufferedOutputStream.write(nonce);
			} catch (Exception e) {
				throw new RuntimeException("Unable to write nonce into output stream", e);
			}

			// build the cipher
			Cipher cipher = CipherModule.instance.getCipher();
			try {
				cipher.init(Cipher.ENCRYPT_MODE, ((KeyStore.SecretKeyEntry)instance.entry).getSecretKey(), ivSpec);
			} catch (Exception e) {
				// Every failure after getCipher() returns the cipher to the pool. Without this the
				// pool would lose one of its 64 slots for good, and later callers would block in
				// getCipher.
				CipherModule.instance.releaseCipher(cipher);
				throw new RuntimeException("Unable to build encryptor", e);
			}
			try {
				return new OutputStream(bufferedOutputStream, cipher);
			} catch (Exception e) {
				CipherModule.instance.releaseCipher(cipher);
				throw new RuntimeException("Unable to build encryptor stream", e);
			}
		}

		/**
		 * @param outputStream the streamed data to write
		 * @param cipher the initialised encryptor
		 */
		private OutputStream(java.io.OutputStream outputStream, Cipher cipher)
		{
			super(outputStream, cipher);
			this.cipher = cipher;
		}

		/* (non-Javadoc)
		 * @see java.io.OutputStream#close()
		 */
		@Override
		public synchronized void close() throws IOException
		{
			// super.close() runs doFinal and writes the final padded block, so the cipher must
			// stay out of the pool until then. isClosed makes sure it goes back exactly once.
			if (!isClosed) {
				super.close();
				isClosed = true;
				CipherModule.instance.releaseCipher(cipher);
			}
		}
	}

	/**
	 * InputStream that handles decryption of data as it is consumed. Not to be confused
	 * with {@link OutputStream} which manages the encryption of data as it is written to a
	 * stream.
	 * <br>
	 * We read the initial nonce that was supplied to the Output version and always pass that nonce
	 * into the Cipher before consuming from the stream.
	 */
	public static class InputStream extends CipherInputStream
	{

		private Cipher decipher;

		public static InputStream getInstance(java.io.InputStream inputStream)
		{
			if (inputStream == null) return null;

			// we need to get the nonce before we wrap this in the Cipher
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);


			// retrieve the nonce into a new variable (since the next time we go to retrieve the nonce, it may not
			// be what we expect!)
			byte[] nonce = new byte[NONCE_SIZE];
			try {
				// The nonce is read before the stream is wrapped, so the cipher only sees the
				// ciphertext that follows it.
				new DataInputStream(bufferedInputStream).readFully(nonce);
			} catch (Exception e) {
				throw new RuntimeException("Unable to retrieve nonce from decrypt stream", e);
			}

			// put the read nonce into our IV builder!
			IvParameterSpec ivSpec = new IvParameterSpec(nonce);
			// build the decryptor
			Cipher decipher = CipherModule.instance.getCipher();
			try {
				decipher.init(Cipher.DECRYPT_MODE, ((KeyStore.SecretKeyEntry)instance.entry).getSecretKey(), ivSpec);
			} catch (Exception e) {
				CipherModule.instance.releaseCipher(decipher);
				throw new RuntimeException("Unable to build decryptor", e);
			}
			// and make the stream!
			try {
				return new InputStream(bufferedInputStream, decipher);
			} catch (Exception e) {
				CipherModule.instance.releaseCipher(decipher);
				throw new RuntimeException("Unable to build decryptor stream", e);
			}
		}

		private InputStream(java.io.InputStream is, Cipher decipher)
		{
			super(is, decipher);
			this.decipher = decipher;
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#close()
		 */
		@Override
		public synchronized void close() throws IOException
		{
			// The cipher goes back to the pool only after super.close() has finished with it. If
			// close is called again, decipher is already null and nothing is released twice.
			super.close();
			if (decipher != null) {
				CipherModule.instance.releaseCipher(decipher);
				decipher = null;
			}

		}
	}

	/**
	 * The instance for our application.
	 */
	private static CipherModule instance;

	/**
	 * Returns the shared cipher module, building it on first use.
	 */
	public static final synchronized CipherModule getInstance(Context appContext)
	{
		// Synchronized so that only one module, and one set of keys, is ever built.
		if (instance == null) {
			instance = new CipherModule(appContext);
		}
		return instance;
	}

	private CipherModule(Context appContext)
	{
		// Apply the PRNG Android FIX!
		PRNGFixes.apply();


		// make a note of our app context since we use it later...
		context = (Application)appContext.getApplicationContext();
		// get our key alias down!
		keyAliasName = getPackageName();
		// load in our keystore
		final KeyStore keyStore = getKeyStore();
		// load in our key if avail
		KeyStore.Entry secretKey = loadKey(keyStore);
		// loadKey returns null on any failure, not only a missing file. A keystore file that cannot
		// be loaded leaves keyStore uninitialized, so generateAndStoreKey throws before the file is
		// opened and the old key stays on disk.
		if (secretKey == null) {
			XLog.i(TAG, String.format("New key needed for %s", keyAliasName));
			secretKey = generateAndStoreKey(keyStore);
		}
		// This reloads the same KeyStore object from the realm file and replaces what loadKey
		// read, so the application key must be loaded or generated first. Both files keep their
		// key under the same package-name alias; only the file they are read from and saved to
		// tells them apart.
		KeyStore.Entry realmKey = loadRealmEncryptionKey(keyStore);
		if (realmKey == null) {
			XLog.i(TAG, String.format("New Realm key needed for %s", keyAliasName));
			realmKey = generateAndStoreRealmEncryptionKey(keyStore);
		}
		else if (((KeyStore.SecretKeyEntry) realmKey).getSecretKey().getEncoded().length == 0x40) {
			// A stored realm key whose encoded form is 0x40 (64) bytes long is discarded, a new
			// one is generated, and the realm file is overwritten.
			realmKey = generateAndStoreRealmEncryptionKey(keyStore);
		}

		// make a local referency of our key stuff
		entry = secretKey;
		realmEntry = realmKey;
		// make our nonce generator
		nonceGenerator = buildNonceGenerator();
	}

	/**
	 * The application context for our app.
	 */
	private final Application context;

	/**
	 * Builds our nonce generator using our algorithm (used for anti-PA encryption methods).
	 * 
	 * @return the nonce generator we use across sessions.
	 */
	private final Random buildNonceGenerator()
	{
		try {
			// This one generator supplies every IV, in the byte-array path and in both stream
			// paths.
			return SecureRandom.getInstance(RAND_ALG);
		} catch (Exception e) {
			throw new RuntimeException("Unable to build nonce generator", e);
		}
	}

	/**
	 * Reads in our package name.
	 * 
	 * @return the package name for this app.
	 */
	private final String getPackageName()
	{
		try {
			// The package name becomes the alias for both keys, so a different package name would
			// not find keys stored under the old one.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (Exception e) {
			throw new RuntimeException("Unable to get package name", e);
		}
	}

	/**
	 * Attempts to return the associated keystore for this application.
	 * 
	 * @return the keystore our app uses.
	 */
	private final KeyStore getKeyStore()
	{
		try {
			final KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
			XLog.i(TAG, String.format("Getting Keystore for %s", KEYSTORE_TYPE));
			if (keyStore == null) {
				throw new RuntimeException("Keystore cannot be null.");
			}
			return keyStore;
		} catch (Exception e) {
			throw new RuntimeException("Exception instantiating keystore", e);
		}
	}

	/**
	 * Uses a key store to load a key.
	 * 
	 * @param ks the keystore in which to look.
	 * @return the previously built key or null if not found.
	 */
	private final KeyStore.Entry loadKey(KeyStore ks)
	{
		// assign the null key
		KeyStore.Entry key = null;

		// open up our keystore and re-load
		FileInputStream fis = null;
		try {
			// If the file is missing, fis stays null. KeyStore.load(null, ...) then starts an
			// empty store, and the alias lookup below finds nothing.
			File keyStoreFile = context.getFileStreamPath(KEYSTORE_NAME);
			fis = new FileInputStream(keyStoreFile);
		} catch (FileNotFoundException e) {
			// don't care about this
		}

		try {
			// load the store from the stream or null
			ks.load(fis, null);
		} catch (Exception e) {
			XLog.w(TAG, "Keystore cannot be loaded.", e);
			// bail
			return key;
		} finally {
			try {
				if (fis != null) {
					// close the handle if it was open (critical, as it is a stream)
					fis.close();
				}
			} catch (IOException e) {
				XLog.w(TAG, "Unable to close inputstream for keystore.", e);
			}
		}

		// note: if anything happens here we need to force the key to be recreated
		boolean containsAlias;
		try {
			containsAlias = ks.containsAlias(keyAliasName);
		} catch (Exception e) {
			XLog.w(TAG, "Unable to look up key", e);
			return null;
		}

		try {
			if (containsAlias) {
				// load the key
				key = ks.getEntry(keyAliasName, new KeyStore.PasswordProtection(null));
			} else {
				// we didn't have an alias, so we need to get the key
				return null;
			}
		} catch (Exception e) {
			XLog.w(TAG, "Unable to retrieve existing key", e);
			return null;
		}

		// still loaded it so return
		return key;
	}

	private final KeyStore.Entry loadRealmEncryptionKey(KeyStore ks)
	{
		// assign the null key
		KeyStore.Entry key = null;

		// open up our keystore and re-load
		FileInputStream fis = null;
		try {
			File keyStoreFile = context.getFileStreamPath(KEYSTORE_REALM_NAME);
			fis = new FileInputStream(keyStoreFile);
		} catch (FileNotFoundException e) {
			// don't care about this
		}

		try {
			// load the store from the stream or null
			ks.load(fis, null);
		} catch (Exception e) {
			// The store stays initialized from loadKey, so returning null here would have a new
			// key written over a realm file that exists but could not be read.
			throw new RuntimeException("Realm keystore cannot be loaded", e);
		} finally {
			try {
				if (fis != null) {
					// close the handle if it was open (critical, as it is a stream)
					fis.close();
				}
			} catch (IOException e) {
				XLog.w(TAG, "Unable to close inputstream for keystore.", e);
			}
		}

		// note: if anything happens here we need to force the key to be recreated
		boolean containsAlias;
		try {
			containsAlias = ks.containsAlias(keyAliasName);
		} catch (Exception e) {
			XLog.w(TAG, "Unable to look up key", e);
			return null;
		}

		try {
			if (containsAlias) {
				// load the key
				key = ks.getEntry(keyAliasName, new KeyStore.PasswordProtection(null));
			} else {
				// we didn't have an alias, so we need to get the key
				return null;
			}
		} catch (Exception e) {
			XLog.w(TAG, "Unable to retrieve existing key", e);
			return null;
		}

		// still loaded it so return
		return key;
	}

	/**
	 * Generates a new AES key and stores it in the given keystore for later use.
	 * 
	 * @param ks the store in which to store the secret key.
	 */
	private final KeyStore.Entry generateAndStoreKey(KeyStore ks)
	{
		// generate a new key
		final SecretKey key;
		try {
			key = KeyGenerator.getInstance(KEY_ALG).generateKey();
		} catch (Exception e) {
			throw new RuntimeException("Unable to generate a random key", e);
		}
		// build an entry from it
		final KeyStore.SecretKeyEntry keyHolder = new KeyStore.SecretKeyEntry(key);

		// store it in the store
		try {
			ks.setEntry(keyAliasName, keyHolder, new KeyStore.PasswordProtection(null));
		} catch (Exception e) {
			throw new RuntimeException("Unable to store random key", e);
		}

		// open the keystore file for writing
		FileOutputStream fos = null;
		try {
			try {
				File keystoreFile = context.getFileStreamPath(KEYSTORE_NAME);
				// Opened with append false, so the file is truncated and rewritten with the whole
				// store.
				fos = new FileOutputStream(keystoreFile, false);
			} catch (Exception e1) {
				throw new RuntimeException("Unable to open keystore for writing", e1);
			}
			// store our keystore contents
			try {
				ks.store(fos, null);
			} catch (Exception e) {
				throw new RuntimeException("Unable to save keystore", e);
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				XLog.w(TAG, "Unable to close inputstream for keystore.", e);
			}
		}
		return keyHolder;
	}

	private final KeyStore.Entry generateAndStoreRealmEncryptionKey(KeyStore ks)
	{
		// generate a new key
		final SecretKey key;
		try {
			key = KeyGenerator.getInstance(KEY_ALG).generateKey();
		} catch (Exception e) {
			throw new RuntimeException("Unable to generate a random key", e);
		}
		// build an entry from it
		final KeyStore.SecretKeyEntry keyHolder = new KeyStore.SecretKeyEntry(key);

		// store it in the store
		try {
			ks.setEntry(keyAliasName, keyHolder, new KeyStore.PasswordProtection(null));
		} catch (Exception e) {
			throw new RuntimeException("Unable to store random key", e);
		}

		// open the keystore file for writing
		FileOutputStream fos = null;
		try {
			try {
				File keystoreFile = context.getFileStreamPath(KEYSTORE_REALM_NAME);
				fos = new FileOutputStream(keystoreFile, false);
			} catch (Exception e1) {
				throw new RuntimeException("Unable to open keystore for writing", e1);
			}
			// store our keystore contents
			try {
				ks.store(fos, null);
			} catch (Exception e) {
				throw new RuntimeException("Unable to save keystore", e);
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				XLog.w(TAG, "Unable to close inputstream for keystore.", e);
			}
		}
		return keyHolder;
	}

	public byte[] getRealmKeyBytes()
	{
		return ((KeyStore.SecretKeyEntry) realmEntry).getSecretKey().getEncoded();
	}

	public String getBase64EncodedRealmKeyBytes()
	{
		return Base64.encodeBytes(getRealmKeyBytes());
	}

	private static final String TAG = CipherModule.class.getName();

	private final Cipher getCipher()
	{
		long start = System.currentTimeMillis();
		Cipher cipher;
		try
		{
			// The lock covers only the count check and the non-blocking poll. The blocking take()
			// below runs outside it because releaseCipher needs the same lock to return a cipher,
			// so waiting while holding it would never end.
			synchronized (availableCiphers) {

				// sInstanceCount counts every Cipher ever built and is never decremented, so no
				// more than MAX_INSTANCES (64) exist. After the 64th, callers only reuse ciphers
				// that have been released.
				if (sInstanceCount < MAX_INSTANCES) {
					if (availableCiphers.isEmpty()) {
						sInstanceCount++;
						Log.w(TAG, "new cipher instance requested "+sInstanceCount);
						try
						{
							return Cipher.getInstance(CIPHER_ALG);
						}
						catch (Exception e)
						{
							throw new RuntimeException(String.format("Unable to build a cipher with %s", CIPHER_ALG), e);
						}
					} else {
						cipher = availableCiphers.poll();
						// Keep the set in step with the queue. A cipher left in the set would be
						// refused by releaseCipher and drop out of the pool.
						availableCiphersSet.remove(cipher);
						return cipher;
					}
				}
				Log.e(TAG, "new cipher instance requested when at limit", new RuntimeException());
			}
			// at the limit: wait for another user to release a cipher
			cipher = availableCiphers.take();
			synchronized (availableCiphers) {
				availableCiphersSet.remove(cipher);
			}
			return cipher;
		}
		catch (InterruptedException e)
		{
			long delta = System.currentTimeMillis() - start;
			throw new IllegalStateException("Interrupted after "+delta+"ms.", e);
		}
	}

	private final void releaseCipher(Cipher cipher)
	{
		long start = System.currentTimeMillis();
		try
		{
			synchronized (availableCiphers) {
				// The set refuses a cipher already in the pool, so releasing the same cipher twice
				// does not queue it twice and give it to two users. No more than 64 ciphers are
				// ever built and the queue holds 64, so put() never waits here while the lock is
				// held.
				if (availableCiphersSet.add(cipher))
					availableCiphers.put(cipher);
			}
		}
		catch (InterruptedException e)
		{
			long delta = System.currentTimeMillis() - start;
			throw new IllegalStateException("Interrupted after "+delta+"ms.", e);
		}
	}

	/**
	 * Decrypts the input data.
	 * 
	 * @param toConvert the data to decrypt.
	 * @return the decrypted data as plaintext (or null if the source was null).
	 */
	public final byte[] decrypt(byte[] toConvert)
	{
		// make sure it's not null
		if (toConvert == null || toConvert.length < NONCE_SIZE) {
			// Input shorter than the 16-byte nonce also returns null rather than throwing.
			return null;
		}
		// extract the nonce
		IvParameterSpec ivSpec = new IvParameterSpec(toConvert, 0, NONCE_SIZE);
		// build the decryptor
		Cipher cipher = getCipher();
		try {
			try {
				cipher.init(Cipher.DECRYPT_MODE, ((KeyStore.SecretKeyEntry)entry).getSecretKey(), ivSpec);
			} catch (Exception e) {
				throw new RuntimeException("Unable to build decryptor", e);
			}

			// actually do the convert (using that space at the beginning)
			try {
				// The layout is the 16-byte IV followed by the ciphertext, as produced by
				// encrypt(byte[]), so the IV bytes are skipped here.
				return cipher.doFinal(toConvert, NONCE_SIZE, toConvert.length - NONCE_SIZE);
			} catch (Exception e) {
				throw new RuntimeException("Unable to decrypt input", e);
			}
		} finally {
			// The cipher goes back to the pool whether decryption succeeded or threw.
			releaseCipher(cipher);
		}
	}

	/**
	 * Encrypts the input data.
	 * 
	 * @param toConvert the data to encrypt.
	 * @return the encrypted data (or null if the source was null).
	 */
	public final byte[] encrypt(byte[] toConvert)
	{
		// make sure we can encrypt it
		if (toConvert == null) {
			return null;
		}
		Cipher cipher = getCipher();
		try {
			// build out the nonce as an anti-PA vector
			byte[] nonce = new byte[NONCE_SIZE];
			// A fresh random IV on every call, so encrypting the same input twice gives different
			// output.
			nonceGenerator.nextBytes(nonce);
			// put the newly built nonce into our ivSpec
			IvParameterSpec ivSpec = new IvParameterSpec(nonce);
			try {
				cipher.init(Cipher.ENCRYPT_MODE, ((KeyStore.SecretKeyEntry)entry).getSecretKey(), ivSpec);
			} catch (Exception e) {
				throw new RuntimeException("Unable to build encryptor", e);
			}
			// new come up with a buffer with the output data and the actual input data (and take in account the nonce...)
			final byte[] output = Arrays.copyOf(nonce, cipher.getOutputSize(toConvert.length)+NONCE_SIZE);
			try {
				// actually do the convert
				cipher.doFinal(toConvert, 0, toConvert.length, output, NONCE_SIZE);
			} catch (Exception e) {
				throw new RuntimeException("Unable to encrypt source", e);
			}
			// take the nonce and put the data at the end of it
			return output;
		} finally {
			releaseCipher(cipher);
		}
	}

	/**
	 * Decrypts the input data.
	 * 
	 * @param toConvert the data to decrypt.
	 * @return the decrypted data as plaintext (or null if the source was null).
	 */
	public final String decrypt(String toConvert)
	{
		// make sure it's not null
		if (toConvert == null) {
			return null;
		}
		// import the data from a base64 encoded
		byte[] theInput = null;
		try {
			// The string form is Base64 of the nonce-plus-ciphertext layout produced by
			// encrypt(String).
			theInput = Base64.decode(toConvert);
		} catch (Exception e) {
			throw new RuntimeException("Unable to decode encrypted source", e);
		}
		// now plain text
		final byte[] result = decrypt(theInput);
		try {
			return new String(result, STRING_ENC);
		} catch (Exception e) {
			throw new RuntimeException("Unable to convert decrypted result into string", e);
		}
	}

	/**
	 * Encrypts the input data.
	 * 
	 * @param toConvert the String data to encrypt.
	 * @return the base64 encoded encrypted data (or null if the source was null).
	 */
	public final String encrypt(String toConvert)
	{
		// make sure we can encrypt it
		if (toConvert == null) {
			return null;
		}
		// get us some bytes
		byte[] stringData = null;
		try {
			// The same STRING_ENC is used in decrypt(String), so a string survives the round trip
			// unchanged.
			stringData = toConvert.getBytes(STRING_ENC);
		} catch (Exception e) {
			throw new RuntimeException("Unable to get bytes from string", e);
		}
		// encrypt us some data
		final byte[] result = encrypt(stringData);
		try {
			return Base64.encodeBytes(result);
		} catch (Exception e) {
			throw new RuntimeException("Unable to encode encrypted result into string", e);
		}
	}


	/**
	 * Decrypts the input file (from the provided stream) and writes to the file.
	 * 
	 * @param is the stream from which to read the encrypted data.
	 * @param dstFile the destination file to which to write the data as plaintext
	 */
	public final void decryptFile(java.io.InputStream is, File dstFile)
	{
		BufferedInputStream in = new BufferedInputStream(is);

		// extract the nonce
		byte[] nonce = new byte[NONCE_SIZE];
		// read into the nonce (from our data)
		try {
			new DataInputStream(in).readFully(nonce);
		} catch (Exception e) {
			throw new RuntimeException("Unable to retrieve nonce from decrypt file stream", e);
		}
		// put the newly read in nonce into our ivSpec
		IvParameterSpec ivSpec = new IvParameterSpec(nonce);

		// build the decryptor
		final Cipher cipher = getCipher();
		try {
			cipher.init(Cipher.DECRYPT_MODE, ((KeyStore.SecretKeyEntry)entry).getSecretKey(), ivSpec);
		} catch (Exception e) {
			instance.releaseCipher(cipher);
			throw new RuntimeException("Unable to build decryptor for file", e);
		}

		// For AES the block size is 16, so each read moves up to 16384 bytes.
		int bufferSize = 1024 * cipher.getBlockSize();
		CipherInputStream cis = null;
		BufferedOutputStream out = null;
		try {
			cis = new CipherInputStream(in, cipher);
			// create our output file outstream
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			// read in some data and write it out
			int count;
			final byte[] buffer = new byte[bufferSize];
			while ((count = cis.read(buffer, 0, bufferSize)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (Exception e) {
			// Failures while copying are logged and rethrown, so the caller learns that
			// dstFile may be left partly written.
			XLog.e(TAG, "Could not encrypt file", e);
			throw new RuntimeException("Could not decrypt file", e);
		} finally {
			if (cis != null) {
				try {
					cis.close();
				} catch (Exception e) {
					XLog.e(TAG, "Unable to close encrypted file", e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					XLog.e(TAG, "Unable to close destination", e);
				}
			}
			instance.releaseCipher(cipher);
		}
	}

	/**
	 * Encrypts the input stream and writes it, prefixed with the nonce, to the destination file.
	 * 
	 * @param is the stream from which to read plaintext data.
	 * @param dstFile the destination file to which to write encrypted data.
	 */
	public final void encryptFile(java.io.InputStream is, File dstFile)
	{
		// build out the nonce as an anti-PA vector
		byte[] nonce = new byte[NONCE_SIZE];
		instance.nonceGenerator.nextBytes(nonce);
		// put the newly built nonce into our ivSpec
		IvParameterSpec ivSpec = new IvParameterSpec(nonce);

		// build our cipher
		final Cipher cipher = getCipher();
		try {
			cipher.init(Cipher.ENCRYPT_MODE, ((KeyStore.SecretKeyEntry)instance.entry).getSecretKey(), ivSpec);
		} catch (Exception e) {
			instance.releaseCipher(cipher);
			throw new RuntimeException("Unable to build file encryptor", e);
		}

		int bufferSize = 1024 * cipher.getBlockSize();
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		CipherOutputStream cos = null;
		try {
			// open the destination file
			out = new BufferedOutputStream(new FileOutputStream(dstFile));

			// assign the nonce... if this fails, we don't want to output encrypted
			// garbage without a means of decrypting!
			try {
				// The nonce is written before cos is built, so it sits unencrypted at the start of
				// the file, which is where decryptFile reads it.
				out.write(nonce);
			} catch (Exception e) {
				throw new RuntimeException("Unable to write nonce into output stream", e);
			}

			in = new BufferedInputStream(is);
			// build the encryptor with the decrypted stream and the
			// file we'll be writing to
			cos = new CipherOutputStream(out, cipher);

			// read from the input stream and write to our output
			// encryption encryptor
			int count;
			final byte[] buffer = new byte[bufferSize];
			while ((count = in.read(buffer, 0, bufferSize)) > 0) {
				cos.write(buffer, 0, count);
			}
		} catch (Exception e) {
			// As in decryptFile, errors are logged and rethrown, since dstFile may hold a nonce and a partial
			// ciphertext.
			XLog.e(TAG, "Could not encrypt file", e);
			throw new RuntimeException("Could not encrypt file", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					XLog.e(TAG, "Unable to close source", e);
				}
			}
			if (cos != null) {
				try {
					cos.close();
				} catch (Exception e) {
					XLog.e(TAG, "Unable to close encrypted destination", e);
				}
			} else if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					XLog.e(TAG, "Unable to close encrypted destination", e);
				}
			}
			instance.releaseCipher(cipher);
		}
	}
}
