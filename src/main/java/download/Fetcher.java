/*
 * Fetches a URL and reports back through a ResultCallback.
 */
package download;

import java.net.URL;

public interface Fetcher {
   void fetch(URL url, ResultCallback callback);
}
