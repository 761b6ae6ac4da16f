package app.util;

import java.net.HttpURLConnection;

/** The settings every gateway connection starts with. */
public final class ConnectionUtils {
    /** Milliseconds allowed to open a connection. */
    public static final int CONNECT_TIMEOUT = 20000;

    private ConnectionUtils() {
    }

    public static void applyDefaults(HttpURLConnection connection) {
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setUseCaches(false);
    }
}
