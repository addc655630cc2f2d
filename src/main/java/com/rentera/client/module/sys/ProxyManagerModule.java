package com.rentera.client.module.sys;

import android.app.Application;
import android.content.Context;

import com.selrator.bibacommon.ProxyConfig;
import com.rentera.client.XLog;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Created to assist in proxy management for communication.
 * Rather than re-implementing code for proxy management, we do a query on the default ProxySelector.
 * It is like saying, "Hey java, give me a proxy object for this request..."
 *
 */
public class ProxyManagerModule {
    private static final String TAG = "ProxyManagerModule";

    /**
     * The 6 protocols which proxy queries can support
     */
    public static enum Protocol {
        /**
         * Order matters: fromOrdinal indexes values(), so reordering changes which number maps to
         * which protocol.
         */
        PX_PROTOCOL_UNKNOWN(null),
        PX_PROTOCOL_HTTP("http"),
        PX_PROTOCOL_HTTPS("https"),
        /**
         * "socket" is the scheme the default ProxySelector uses to look up SOCKS proxies.
         */
        PX_PROTOCOL_SOCKS("socket"),
        PX_PROTOCOL_GOPHER(null),
        PX_PROTOCOL_FTP("ftp");

        private final String protocol;

        private Protocol(String protocol) {
            this.protocol = protocol;
        }

        private URI getQueryUri(String queryUrl){
            URI queryUri = null;
            try {
                queryUri = new URI(this.protocol, queryUrl, null, null);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException("Unable to create a query URI from string", e);
            }

            return queryUri;
        }

        private static Protocol fromOrdinal(int number) {
            try {
                // Negative or out-of-range numbers, e.g. 6, map to PX_PROTOCOL_UNKNOWN.
                return Protocol.values()[number];
            } catch (Exception e) {
                return PX_PROTOCOL_UNKNOWN;
            }
        }
    };

    /**
     * A public interface to query for specific protocol support
     *
     */
    public static interface ConfigSelector {
        /**
         * Queries for a proxy object based on the protocol, and url.
         *
         * @return a matching proxy configuration
         */
        public ProxyConfig query(Protocol protocol, String queryUrl);

        /**
         * Queries for a proxy object based on the full url.
         *
         * @return a proxy configuration that wraps a Proxy instance
         * @see ProxyConfig
         */
        public ProxyConfig query(String queryUrl);
    }

    private static class DefaultConfigSelector implements ConfigSelector {
        DefaultConfigSelector() {};

        @Override
        public ProxyConfig query(Protocol protocol, String queryUrl) {
            // select returns at least one entry, Proxy.NO_PROXY for a direct connection, so get(0)
            // takes the first choice. PX_PROTOCOL_UNKNOWN and PX_PROTOCOL_GOPHER give a URI with
            // no scheme, for which select throws IllegalArgumentException.
            Proxy proxy = ProxySelector.getDefault().select(protocol.getQueryUri(queryUrl)).get(0);
            return new ProxyConfig(proxy);
        }

        @Override
        public ProxyConfig query(String queryUrl) {
            URI uri = null;

            ProxySelector proxySelector = ProxySelector.getDefault();

            try {
                uri = new URI(queryUrl);
            } catch (Exception e) {
                XLog.e(TAG,"Unable to create a URL from string",e);
                throw new IllegalArgumentException("Unable to create a URL from string", e);
            }

            // If parsing failed, an IllegalArgumentException carrying the parse error is thrown above.
            Proxy proxy = proxySelector.select(uri).get(0);
            return new ProxyConfig(proxy);
        }
    }

    /**
     * Exposed for post-creation query
     */
    private final ConfigSelector selector;

    /**
     * Singleton pattern.
     */
    private static ProxyManagerModule instance;

    /**
     * The android application context
     */
    private final Application context;

    /**
     * @param context under which we're instantiating the singleton
     * @return the globally shared URL proxy instance
     */
    public static final ProxyManagerModule getInstance(Context context) {
        if (instance == null) {
            instance = new ProxyManagerModule(context);
        }

        return instance;
    }

    private ProxyManagerModule(Context context) {
        this.context = ((Application) context.getApplicationContext());

        this.selector = new DefaultConfigSelector();
    }

    /**
     * Exposes the selector for more specific proxy queries. Any valid protocol and any url can be queried.
     */
    public final ConfigSelector getConfigSelector() {
        return this.selector;
    }

    /**
     * Gets the application's preferred proxy connection.
     *
     * @return a https ProxyConfig instance, but if that is a direct connection, it returns a http ProxyConfig instance.
     */
    public final ProxyConfig getPreferredConfig(String url) {
        ProxyConfig preferredConfig = this.selector.query(Protocol.PX_PROTOCOL_HTTPS, url);

        // scheme holds an ordinal, hence the int comparison. When HTTPS resolves to direct, the
        // HTTP answer is used, and it may be direct as well.
        if (preferredConfig.scheme == ProxyConfig.Scheme.PX_SCHEME_DIRECT.ordinal()) {
            preferredConfig = this.selector.query(Protocol.PX_PROTOCOL_HTTP, url);
        }

        return preferredConfig;
    }

    /**
     * Gets proxy preference with a provided url.
     * @return the ProxyConfig instance for the url parameter.
     */
    public final ProxyConfig getPreferredConfigFromURL(String url) {
        return this.selector.query(url);
    }

    /**
     * Only logs the proxy authentication request; no dialog is shown.
     */
    public void openProxyAuthenticationDialog(String host, int port, RenteraBasicDialogFragment.DialogResultListener listener) {
        XLog.e(TAG,
                String.format("Request for proxy authentication from [%s]",
                        host));
    }
}
