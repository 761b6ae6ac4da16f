package http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET request to a URL (a tracking or notification ping) and reads the answer away.
 */
public final class UrlSender {
    private UrlSender() {
    }

    public static void send(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // the answer carries nothing the app needs
            }
            in.close();
        } finally {
            connection.disconnect();
        }
    }
}
