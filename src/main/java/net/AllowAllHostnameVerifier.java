package net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name. Installed only in local development mode, next to the trust-all
 * socket factory of SslFactoryHolder.
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier {
    public final int kind;

    public AllowAllHostnameVerifier(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
