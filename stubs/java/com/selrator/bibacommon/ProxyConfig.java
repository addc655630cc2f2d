// Stand-in for the native clients' ProxyConfig: the proxy scheme, host and port taken from a java.net.Proxy.
package com.selrator.bibacommon;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

public class ProxyConfig {
    public enum Scheme { PX_SCHEME_DIRECT, PX_SCHEME_HTTP, PX_SCHEME_SOCKS }

    /** Host name of the proxy; empty for a direct connection. */
    public final String address;
    public final int port;
    /** The ordinal of a {@link Scheme}. */
    public final int scheme;

    public ProxyConfig(Proxy proxy) {
        SocketAddress socketAddress = proxy == null ? null : proxy.address();
        if (proxy == null || proxy.type() == Proxy.Type.DIRECT || !(socketAddress instanceof InetSocketAddress)) {
            scheme = Scheme.PX_SCHEME_DIRECT.ordinal();
            address = "";
            port = 0;
        } else {
            InetSocketAddress inet = (InetSocketAddress) socketAddress;
            scheme = (proxy.type() == Proxy.Type.SOCKS ? Scheme.PX_SCHEME_SOCKS : Scheme.PX_SCHEME_HTTP).ordinal();
            address = inet.getHostString();
            port = inet.getPort();
        }
    }

    @Override
    public String toString() {
        return Scheme.values()[scheme] + (address.isEmpty() ? "" : " " + address + ":" + port);
    }
}
