// Stand-in for the framework's android.net.http.AndroidHttpClient (removed from the Android SDK),
// on Apache HttpClient 4.5: requests carry the given user agent and follow no redirects.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public final class AndroidHttpClient {
	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent).disableRedirectHandling().build());
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return client.execute(request, context);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			// Closing releases the connections; a failure leaves nothing to do.
		}
	}
}
