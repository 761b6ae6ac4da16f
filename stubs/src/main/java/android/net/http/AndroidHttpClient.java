// Stand-in for the framework's android.net.http.AndroidHttpClient (removed from the Android SDK),
// on Apache HttpClient 4.5: requests carry the given user agent and follow no redirects.
// TLS goes through the platform's socket factory: 4.5's SSLConnectionSocketFactory cannot load
// beside the framework's own older org.apache.http.conn.ssl classes.
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class AndroidHttpClient {
	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSockets()).build());
		return new AndroidHttpClient(HttpClients.custom().setConnectionManager(connections).setUserAgent(userAgent)
				.disableRedirectHandling().build());
	}

	/** TLS over a plain connection, the host name checked as HTTPS checks it. */
	private static final class TlsSockets extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			return createLayeredSocket(super.connectSocket(timeout, socket, host, remote, local, context),
					host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = tls.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(parameters);
			tls.startHandshake();
			return tls;
		}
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
