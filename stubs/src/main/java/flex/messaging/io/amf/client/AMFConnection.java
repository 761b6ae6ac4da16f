// Stand-in for BlazeDS's flex.messaging.io.amf.client.AMFConnection, which the app calls under
// obfuscated members (f: the cookies, h: the HTTP connection, e(): open it). It shadows the jar's
// class of the same name and hands the AMF encoding to BlazeDS's own serializer classes: each call
// posts one AMF message to the URL given to connect, over HttpURLConnection, and keeps the cookies
// the server sets.
package flex.messaging.io.amf.client;

import flex.messaging.io.ClassAliasRegistry;
import flex.messaging.io.MessageIOConstants;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.io.amf.client.exceptions.ClientStatusException;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMFConnection {
	/** The cookies, name to value, sent with each call and updated from each response. */
	public HashMap f;
	/** The HTTP connection of the current call. */
	public HttpURLConnection h;
	private URL url;
	private boolean connected;
	private int responseCounter;
	private SerializationContext serializationContext;

	public static void registerAlias(String alias, String className) {
		ClassAliasRegistry.getRegistry().registerAlias(alias, className);
	}

	public void connect(String url) throws ClientStatusException {
		if (connected) {
			throw new ClientStatusException("AMFConnection is already connected", ClientStatusException.AMF_CONNECT_FAILED_CODE);
		}
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new ClientStatusException(e, ClientStatusException.AMF_CONNECT_FAILED_CODE);
		}
		SerializationContext context = new SerializationContext();
		context.createASObjectForMissingType = true;
		// Collections go out as arrays and maps as objects, as a plain remoting client sends them.
		context.legacyCollection = true;
		context.legacyMap = true;
		context.allowXml = false;
		// BlazeDS creates only the classes its validator allows: the app's value classes come in the answers.
		((flex.messaging.validators.ClassDeserializationValidator) context.getDeserializationValidator()).addAllowClassPattern("com\\.lansano\\..*");
		serializationContext = context;
		try {
			e();
		} catch (IOException e) {
			throw new ClientStatusException(e, ClientStatusException.AMF_CONNECT_FAILED_CODE);
		}
		connected = true;
	}

	/** Opens the HTTP connection of the next call, with the AMF content type and the cookies. */
	public void e() throws IOException {
		h = (HttpURLConnection) url.openConnection();
		h.setDoOutput(true);
		h.setRequestMethod("POST");
		h.setRequestProperty("Content-Type", MessageIOConstants.AMF_CONTENT_TYPE);
		if (f != null && !f.isEmpty()) {
			StringBuilder header = new StringBuilder();
			for (Object entry : f.entrySet()) {
				Map.Entry cookie = (Map.Entry) entry;
				if (header.length() > 0) {
					header.append("; ");
				}
				header.append(cookie.getKey()).append('=').append(cookie.getValue());
			}
			h.setRequestProperty("Cookie", header.toString());
		}
	}

	public Object call(String command, Object... arguments) throws ClientStatusException, ServerStatusException {
		if (!connected) {
			throw new ClientStatusException("AMFConnection is not connected", ClientStatusException.AMF_CALL_FAILED_CODE);
		}
		String responseUri = "/" + ++responseCounter;
		ActionMessage request = new ActionMessage(MessageIOConstants.AMF3);
		request.addBody(new MessageBody(command, responseUri, arguments));
		try {
			if (h == null) {
				e();
			}
			SerializationContext.setSerializationContext(serializationContext);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			AmfMessageSerializer serializer = new AmfMessageSerializer();
			serializer.initialize(serializationContext, buffer, null);
			serializer.writeMessage(request);
			try (OutputStream out = h.getOutputStream()) {
				buffer.writeTo(out);
			}
			readCookies();
			int status = h.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ClientStatusException("HTTP response code " + status, ClientStatusException.AMF_CALL_FAILED_CODE);
			}
			ActionMessage response = new ActionMessage();
			try (InputStream in = new BufferedInputStream(h.getInputStream())) {
				AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
				deserializer.initialize(serializationContext, in, null);
				ActionContext context = new ActionContext();
				context.setRequestMessage(request);
				deserializer.readMessage(response, context);
			}
			return result(response, responseUri);
		} catch (IOException | ClassNotFoundException e) {
			throw new ClientStatusException(e, ClientStatusException.AMF_CALL_FAILED_CODE);
		} finally {
			// Each call gets its own HTTP connection.
			if (h != null) {
				h.disconnect();
				h = null;
			}
		}
	}

	/** The body answering this call: its data, or a ServerStatusException for an onStatus reply. */
	private static Object result(ActionMessage response, String responseUri) throws ServerStatusException, ClientStatusException {
		for (int i = 0; i < response.getBodyCount(); i++) {
			MessageBody body = response.getBody(i);
			String target = body.getTargetURI();
			if (target == null || !target.startsWith(responseUri + "/")) {
				continue;
			}
			if (target.endsWith(MessageIOConstants.STATUS_METHOD)) {
				throw new ServerStatusException(String.valueOf(body.getData()), body.getData());
			}
			return body.getData();
		}
		throw new ClientStatusException("no response for " + responseUri, ClientStatusException.AMF_CALL_FAILED_CODE);
	}

	private void readCookies() {
		for (Map.Entry<String, List<String>> header : h.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			if (f == null) {
				f = new HashMap();
			}
			for (String value : header.getValue()) {
				String pair = value.split(";", 2)[0];
				int equals = pair.indexOf('=');
				if (equals > 0) {
					f.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
				}
			}
		}
	}

	public void close() {
		if (h != null) {
			h.disconnect();
			h = null;
		}
		connected = false;
	}
}
