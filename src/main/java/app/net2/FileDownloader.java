/*
 * Downloads URLs either to a file or into memory over URLConnection. Both paths open connections
 * through openConnection, which applies configureSsl, 20 s connect and 40 s read timeouts, and the
 * shared cookie header. When the http client's "islocal" property is on, HTTPS connections get an
 * all-accepting hostname verifier and a socket factory built in the static block from
 * TrustAllManager, so no certificate or host check is made. downloadToFile reports progress, stops
 * on cancellation through CancellableProgressStream and returns false on any failure, while
 * fetchBytes rethrows failures as IOException.
 */
package app.net2;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.CookieStore;
import app.download.DownloadCallback;
import download.NetworkDownloadTask;
import upload.CancelledException;
import util.files.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public abstract class FileDownloader {
    /**
     * Built once at class load and shared by every connection configureSsl adjusts. It stays null
     * if the context setup failed.
     */
    public static final SSLSocketFactory trustSocketFactory;

    static {
        TrustManager[] trustManagers = {new TrustAllManager()};
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered; the single TrustAllManager
            // accepts any server chain.
            context.init(null, trustManagers, new SecureRandom());
        } catch (KeyManagementException e) {
            PearlUtils.logObject(e);
        } catch (NoSuchAlgorithmException e2) {
            PearlUtils.logObject(e2);
        }
        trustSocketFactory = context != null ? context.getSocketFactory() : null;
    }

    /** A connection to url with the SSL setup, timeouts and cookies that every request here gets. */
    private static URLConnection openConnection(URL url) throws IOException {
        // Opening does not connect yet, so the SSL settings, timeouts and cookie can still be
        // applied before the first request.
        URLConnection openConnection = url.openConnection();
        configureSsl(openConnection);
        openConnection.setConnectTimeout(20000);
        openConnection.setReadTimeout(40000);
        CookieStore cookieStore = CookieStore.instance;
        // Locks the shared store while the header is built, which excludes other code that locks
        // the same instance.
        synchronized (cookieStore) {
            String buildCookieHeader = cookieStore.buildCookieHeader();
            if (buildCookieHeader != null) {
                openConnection.setRequestProperty("Cookie", buildCookieHeader);
            }
        }
        return openConnection;
    }

    public static boolean downloadToFile(URL url, File file, DownloadCallback downloadCallback, NetworkDownloadTask networkDownloadTask) {
        PearlUtils.toLogString("downloadToLocation", url, file);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // z becomes true only once the whole body has been copied; every exception leaves it
        // false.
        boolean z = false;
        try {
            URLConnection openConnection = openConnection(url);
            // getResponseCode2 returns null for non-HTTP connections. intValue then throws, which
            // ends in the catch-all Exception branch with false.
            switch (getResponseCode2(openConnection).intValue()) {
                case 200:
                    break;
                case 301:
                case 302:
                case 303:
                    // Only one redirect is followed, with a relative Location resolved against the
                    // current URL; the new connection's own status is not checked. Other codes
                    // such as 404 fall through, and getInputStream then throws into the
                    // IOException branch.
                    openConnection = openConnection(new URL(openConnection.getURL(), openConnection.getHeaderField("Location")));
                    break;
                default:
            }
            inputStream = openConnection.getInputStream();
            // A length of -1 means the server sent none. Progress is then not reported and bytes
            // go straight to the file.
            int contentLength = openConnection.getContentLength();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            outputStream = fileOutputStream;
            if (downloadCallback != null && contentLength != -1) {
                // Status 2 announces the total length before the copy starts. Later updates arrive
                // as status 3 percentages from ProgressOutputStream.
                downloadCallback.onStatusChanged(2, (long) contentLength);
                // networkDownloadTask serves as the BackgroundTask whose cancelled flag is polled
                // on each write.
                outputStream = new CancellableProgressStream((long) contentLength, fileOutputStream, networkDownloadTask);
                ((ProgressOutputStream) outputStream).listener = downloadCallback;
            }
            StreamUtils.copy(inputStream, outputStream);
            z = true;
        } catch (CancelledException e) {
            PearlUtils.toLogString("File download has been cancelled.");
        } catch (IOException e) {
            PearlUtils.logSerializableTriple(e, "unable to get data from url", url);
        } catch (Exception e2) {
            PearlUtils.logSerializableTriple(e2, "unable to get data from url", url);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            // Closing the wrapping stream also closes the file stream under it.
            StreamUtils.closeQuietly(outputStream);
        }
        PearlUtils.toLogString("end of downloadToLocation", url, file);
        return z;
    }

    /**
     * Unlike downloadToFile, this makes no status check and follows no redirect. An error status
     * makes getInputStream throw, and that exception is logged and rethrown.
     */
    public static ByteArrayOutputStream fetchBytes(URL url) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            URLConnection openConnection = openConnection(url);
            inputStream = openConnection.getInputStream();
            StreamUtils.copy(inputStream, byteArrayOutputStream);
        } catch (FileNotFoundException e) {
            PearlUtils.logSerializableTriple(e, "unable to get data for url", url);
            throw e;
        } catch (IOException e) {
            PearlUtils.logSerializableTriple(e, "unable to get data for url", url);
            throw e;
        } catch (NullPointerException e) {
            PearlUtils.logSerializableTriple(e, "unable to get data for url", url);
            // A NullPointerException from the connection code is rewrapped, so callers only handle
            // IOException.
            throw new IOException(e.toString());
        } finally {
            StreamUtils.closeQuietly(inputStream);
            // Closing a ByteArrayOutputStream has no effect, so the returned stream still holds
            // the bytes.
            StreamUtils.closeQuietly(byteArrayOutputStream);
        }
        return byteArrayOutputStream;
    }

    /**
     * Any non-HTTP connection, such as file:, gives null, so callers must handle a missing code.
     */
    public static Integer getResponseCode2(URLConnection connection) throws IOException {
        if (connection instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) connection).getResponseCode();
        } else if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        } else {
            return null;
        }
    }

    public static void configureSsl(URLConnection connection) {
        // Plain http connections, and sessions without "islocal", keep the platform's default
        // verification.
        if (SessionManager.instance.httpClient.getBooleanProperty("islocal") && (connection instanceof HttpsURLConnection)) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
            // Kind 0 of AcceptAllHostnameVerifier returns true for every host.
            httpsUrlConnection.setHostnameVerifier(new AcceptAllHostnameVerifier(0));
            httpsUrlConnection.setSSLSocketFactory(trustSocketFactory);
        }
    }
}
