/*
 * Creates PKCE verifiers and challenges from 64 random bytes and encodes them as URL-safe Base64
 * without padding or line wraps. The singleton keeps the last verifier. Only createCodeVerifier
 * and generatePKCEChallenge set it, so one of them must run before verifier is read. For the
 * createCodeVerifier path, the caller passes the stored verifier into getCodeChallenge.
 * generatePKCEChallenge sets the verifier and returns its challenge in one call.
 */
package com.amazonaws.services.chime.client.auth

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PKCERepository @Inject constructor() {
    var verifier: String = ""
        private set

    companion object {
        const val PKCE_ENCODING = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        private const val SHA_DIGEST_ALGO = "SHA-256"
        private const val VERIFIER_BYTES_SIZE = 64
    }

    fun createCodeVerifier() {
        val sr = SecureRandom()
        val code = ByteArray(VERIFIER_BYTES_SIZE)
        sr.nextBytes(code)
        // 64 bytes become 88 Base64 characters, minus two dropped padding characters, so the
        // verifier is 86 characters long.
        this.verifier =  Base64.encodeToString(code, PKCE_ENCODING) // verifier after base64 encoding
    }

    fun getCodeChallenge(verifier: String): String {
        // Base64 output is plain ASCII, so ISO-8859-1 maps each character to exactly one byte.
        val bytes = verifier.toByteArray(StandardCharsets.ISO_8859_1) // ASCII
        val md = MessageDigest.getInstance(SHA_DIGEST_ALGO)
        md.update(bytes, 0, bytes.size)
        val digest = md.digest()
        return Base64.encodeToString(digest, PKCE_ENCODING)
    }

    fun generatePKCEChallenge(): String {
        val bytes = ByteArray(VERIFIER_BYTES_SIZE)
        val random = SecureRandom()
        random.nextBytes(bytes)

        // Step 1 - Hex-encode the random bytes; their Base64 form is the verifier
        val hexBytes = bytes.toHex().toByteArray(Charsets.ISO_8859_1)
        val b1 = Base64.encodeToString(hexBytes, PKCE_ENCODING)
        // Step 2 - Digest the hex bytes
        val md = MessageDigest.getInstance(SHA_DIGEST_ALGO)
        md.update(hexBytes, 0, hexBytes.size)
        val digest = md.digest()
        // Step 3 - Base64
        val b2 = Base64.encodeToString(digest.toHex().toByteArray(Charsets.ISO_8859_1), PKCE_ENCODING)

        // save the verifier for later use
        this.verifier = b1
        return b2
    }

    /**
     * Needs this for SHA-256 when beginning PKCE login
     */
    fun ByteArray.toHex() = joinToString(separator = "") { b -> "%02x".format(b) }
}
