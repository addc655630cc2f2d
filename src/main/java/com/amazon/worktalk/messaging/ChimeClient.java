/*
 * Keeps one process-wide client object that wraps a native peer, identified by nativePeerHandle,
 * and forwards init, destroy and the two client getters to native methods. Settings are collected
 * through Config.Builder, which turns each string setting into UTF-8 bytes with ManagedCharset
 * before build hands those arrays to a Config. Every public instance method is synchronized and
 * reaches native code only while nativePeerHandle is nonzero, except init, which calls native code
 * only while it is zero. No method in this class assigns nativePeerHandle.
 */
package com.amazon.worktalk.messaging;

import com.amazon.worktalk.util.ManagedCharset;

/**
 * Interface for initialization and life cycle management for Chime. Provides a
 * static method for returning Chime instance and will ensure that only one instance of
 * chime runs at any given time. It lets you configure Chime and capabilities of this
 * class are available only when Chime is initialized.
 */
public class ChimeClient {
	/**
	 * Created lazily by getInstance and read by destroyInstance, both synchronized on the class,
	 * so only one object is made even under concurrent first calls.
	 */
	private static ChimeClient instance = null;

	public static final String NOT_INITIALIZED_MSG = "<NOT INITIALIZED>";
	public static final int NOT_INITIALIZED = -1;
	/**
	 * Returned by init, without calling native code, when nativePeerHandle is already nonzero.
	 */
	public static final int ALREADY_INITIALIZED = -2;

	/**
	 * The references are final, but the arrays are not copied, so a Config and the builder that
	 * built it share the same arrays.
	 */
	public static class Config {
		/**
		 * Private, so a Config can only come from Builder.build; most parameters are byte[], long
		 * or int, so swapping two of them in the positional call would still compile but send the
		 * wrong values.
		 */
		private Config(byte[] userAgent, byte[] scheme, byte[] endpoint,
				int proxyPort, byte[] proxyHost, byte[] proxyUserName,
				byte[] proxyPassword, byte[] token, byte[] profileId,
				byte[] profileChannel, byte[] profilePresenceChannel,
				byte[] deviceId, byte[] deviceChannel, int maxConnections,
				long requestTimeout, long connectTimeout, boolean verifySSL,
				byte[] caFile, boolean followRedirects, int maxRetries,
				boolean restrictLogging, long instrumentationHandle) {
			this.userAgent = userAgent;
			this.scheme = scheme;
			this.endpoint = endpoint;
			this.proxyPort = proxyPort;
			this.proxyHost = proxyHost;
			this.proxyUserName = proxyUserName;
			this.proxyPassword = proxyPassword;
			this.token = token;
			this.profileId = profileId;
			this.profileChannel = profileChannel;
			this.profilePresenceChannel = profilePresenceChannel;
			this.deviceId = deviceId;
			this.deviceChannel = deviceChannel;
			this.maxConnections = maxConnections;
			this.requestTimeout = requestTimeout;
			this.connectTimeout = connectTimeout;
			this.verifySSL = verifySSL;
			this.caFile = caFile;
			this.followRedirects = followRedirects;
			this.maxRetries = maxRetries;
			this.restrictLogging = restrictLogging;
			this.instrumentationHandle = instrumentationHandle;
		}

		/**
		 * Settings never set keep Java defaults: null arrays, zero numbers and false booleans, so
		 * verifySSL is false and maxRetries is 0 unless set.
		 */
		public static class Builder {
			/**
			 * Can be called more than once; each Config takes the arrays held at that moment, and
			 * later setters replace the builder's arrays rather than writing into them, so an
			 * earlier Config keeps its values.
			 */
			public Config build() {
				return new Config(userAgent, scheme, endpoint, proxyPort, proxyHost,
						proxyUserName, proxyPassword, token, profileId,
						profileChannel, profilePresenceChannel, deviceId,
						deviceChannel, maxConnections, requestTimeout,
						connectTimeout, verifySSL, caFile, followRedirects,
						maxRetries, restrictLogging, instrumentationHandle);
			}

			/**
			 * A null string stays a null array; otherwise, for example, "ca.pem" becomes its 6
			 * UTF-8 bytes.
			 */
			public Builder setCAFile(String caFile) {
				this.caFile = ManagedCharset.utf8BytesFromString(caFile);
				return this;
			}

			public Builder setConnectTimeout(long connectTimeout) {
				this.connectTimeout = connectTimeout;
				return this;
			}

			public Builder setDeviceChannel(String deviceChannel) {
				this.deviceChannel = ManagedCharset.utf8BytesFromString(deviceChannel);
				return this;
			}

			public Builder setDeviceId(String deviceId) {
				this.deviceId = ManagedCharset.utf8BytesFromString(deviceId);
				return this;
			}

			public Builder setEndpoint(String endpoint) {
				this.endpoint = ManagedCharset.utf8BytesFromString(endpoint);
				return this;
			}

			public Builder setFollowRedirects(boolean followRedirects) {
				this.followRedirects = followRedirects;
				return this;
			}

			/**
			 * Passed through unchanged as a raw long.
			 */
			public Builder setInstrumentationHandle(long instrumentationHandle) {
				this.instrumentationHandle = instrumentationHandle;
				return this;
			}

			public Builder setMaxConnections(int maxConnections) {
				this.maxConnections = maxConnections;
				return this;
			}

			public Builder setMaxRetries(int maxRetries) {
				this.maxRetries = maxRetries;
				return this;
			}

			public Builder setProfileChannel(String profileChannel) {
				this.profileChannel = ManagedCharset.utf8BytesFromString(profileChannel);
				return this;
			}

			public Builder setProfileId(String profileId) {
				this.profileId = ManagedCharset.utf8BytesFromString(profileId);
				return this;
			}

			public Builder setProfilePresenceChannel(String profilePresenceChannel) {
				this.profilePresenceChannel = ManagedCharset.utf8BytesFromString(profilePresenceChannel);
				return this;
			}

			public Builder setProxyHost(String proxyHost) {
				this.proxyHost = ManagedCharset.utf8BytesFromString(proxyHost);
				return this;
			}

			public Builder setProxyPassword(String proxyPassword) {
				this.proxyPassword = ManagedCharset.utf8BytesFromString(proxyPassword);
				return this;
			}

			public Builder setProxyPort(int proxyPort) {
				this.proxyPort = proxyPort;
				return this;
			}

			public Builder setProxyUserName(String proxyUserName) {
				this.proxyUserName= ManagedCharset.utf8BytesFromString(proxyUserName);
				return this;
			}

			public Builder setRequestTimeout(long requestTimeout) {
				this.requestTimeout = requestTimeout;
				return this;
			}

			public Builder setRestrictLogging(boolean restrictLogging) {
				this.restrictLogging = restrictLogging;
				return this;
			}

			public Builder setScheme(String scheme) {
				this.scheme = ManagedCharset.utf8BytesFromString(scheme);
				return this;
			}

			public Builder setToken(String token) {
				this.token = ManagedCharset.utf8BytesFromString(token);
				return this;
			}

			public Builder setUserAgent(String userAgent) {
				this.userAgent = ManagedCharset.utf8BytesFromString(userAgent);
				return this;
			}

			public Builder setVerifySSL(boolean verifySSL) {
				this.verifySSL = verifySSL;
				return this;
			}

			/**
			 * Declared after the methods; these are the values build passes on.
			 */
			private byte[] userAgent;
			private byte[] scheme;
			private byte[] endpoint;
			private int proxyPort;
			private byte[] proxyHost;
			private byte[] proxyUserName;
			private byte[] proxyPassword;
			private byte[] token;
			private byte[] profileId;
			private byte[] profileChannel;
			private byte[] profilePresenceChannel;
			private byte[] deviceId;
			private byte[] deviceChannel;
			private int maxConnections;
			private long requestTimeout;
			private long connectTimeout;
			private boolean verifySSL;
			private byte[] caFile;
			private boolean followRedirects;
			private int maxRetries;
			private boolean restrictLogging;
			private long instrumentationHandle;
		}

		/**
		 * Public and final, but writing into an array element changes this Config and any other
		 * built from the same builder state.
		 */
		final public byte[] userAgent;
		final public byte[] scheme;
		final public byte[] endpoint;
		final public int proxyPort;
		final public byte[] proxyHost;
		final public byte[] proxyUserName;
		final public byte[] proxyPassword;
		final public byte[] token;
		final public byte[] profileId;
		final public byte[] profileChannel;
		final public byte[] profilePresenceChannel;
		final public byte[] deviceId;
		final public byte[] deviceChannel;
		final public int maxConnections;
		final public long requestTimeout;
		final public long connectTimeout;
		final public boolean verifySSL;
		final public byte[] caFile;
		final public boolean followRedirects;
		final public int maxRetries;
		final public boolean restrictLogging;
		final public long instrumentationHandle;
	}

	/**
	 * Does nothing if getInstance was never called; it does not clear instance, so a later
	 * getInstance returns the same object.
	 */
	public static synchronized void destroyInstance(MessagingClient messageClient) {
		if (instance != null) {
			instance.destroy(messageClient);
		}
	}

	/**
	 * Synchronized on the class, so the null check and creation happen as one step.
	 */
	public static synchronized ChimeClient getInstance() {
		if (instance == null) {
			instance = new ChimeClient();
		}
		return instance;
	}

	/**
	 * Locks the instance, not the class; destroyInstance holds the class lock and then takes this
	 * one, always in that order.
	 */
	public synchronized void destroy(MessagingClient messageClient) {
		if (nativePeerHandle != 0) {
			_destroy(messageClient);
		}
	}

	/**
	 * Returns nothing and silently does nothing until a native peer exists.
	 */
	public synchronized void getMeetingsClient() {
		if (nativePeerHandle != 0) {
			_getMeetingsClient();
		}
	}

	/**
	 * Like getMeetingsClient, a no-op while nativePeerHandle is zero.
	 */
	public synchronized void getMessagingClient() {
		if (nativePeerHandle != 0) {
			_getMessagingClient();
		}
	}

	/**
	 * Yields ALREADY_INITIALIZED on a second call with a peer present; otherwise returns whatever
	 * _init returns.
	 */
	public synchronized int init(Config config, JuggernautClient juggernautClient, ChimeClientEventHandler chimeClientEventHandler) {
		return (nativePeerHandle != 0)? ALREADY_INITIALIZED : _init(config, juggernautClient, chimeClientEventHandler);
	}

	private native void _destroy(MessagingClient messageClient);

	private native void _getMeetingsClient();

	private native void _getMessagingClient();

	private native int _init(Config configData, JuggernautClient juggernautClient,
						ChimeClientEventHandler chimeClientEventHandler);

	/**
	 * Zero means no native peer; reads in this class happen only inside synchronized methods.
	 */
	public long nativePeerHandle;
}
