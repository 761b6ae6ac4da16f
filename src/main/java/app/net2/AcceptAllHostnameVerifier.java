/*
 * Hostname check that accepts every host. verify returns true for any kind, and kind 0 also reads
 * FileDownloader's socket factory, which runs that class's static setup if it has not run yet.
 */
package app.net2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    public final int kind;

    public AcceptAllHostnameVerifier(int i) {
        this.kind = i;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        switch (this.kind) {
            case 0: {
                SSLSocketFactory factory = FileDownloader.trustSocketFactory;
                return true;
            }
            default:
                return true;
        }
    }
}
