package network;

import java.net.URL;
import java.util.HashMap;

/**
 * Logs an outgoing HTTP request: its URL and its headers.
 */
public interface RequestLogger {
    void logRequest(URL url, HashMap headers);
}
