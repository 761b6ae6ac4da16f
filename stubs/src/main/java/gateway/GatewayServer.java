// Stand-in for the app's remote AMF gateway (Flash remoting over HTTP, "<base url>gateway.amf"):
// a small working server on 127.0.0.1 that reads each posted AMF message with BlazeDS, runs the
// named service method ("androidtaylor2.login", ...) of Services against the in-memory Store,
// and answers on the body's response URI with /onResult, or /onStatus when the method fails or
// is not one the app calls. The session is the PEARLTREES-AUTH cookie set by login and sign-up.
// It also takes the images the app uploads for its items (POST "<base url>s/image/update"),
// the avatars it uploads for users and trees (POST "<base url>s/avatar/upload") and the tree
// backgrounds (POST "<base url>s/background/upload") and the documents, in chunks (POST
// "<base url>s/file/chunks"), serves the items' pictures at the addresses the app builds for their
// logos and previews (GET "<base url>logo/image/...", "preview/...", "media/..."), and the trees'
// pictures at the logo addresses (a default one for a tree without its own) and their backgrounds
// at the background addresses, the pages' scraps
// (GET "<base url>s/url/scrap", "<base url>static/s/url/cachableScrap"), the documents (GET
// "<base url>s/file/download/<url id>/"), and counts the
// tree visits the app reports (GET "<base url>track?...").
// Start: java gateway.GatewayServer [port]; the port defaults to -Dgateway.port, else to
// gateway.port of the app's "local" environment (src/main/res/raw/config_local.properties).
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import flex.messaging.io.ClassAliasRegistry;
import flex.messaging.io.MessageIOConstants;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.validators.ClassDeserializationValidator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class GatewayServer {
	public static final String COOKIE = "PEARLTREES-AUTH";
	static final String SERVICE_PREFIX = "androidtaylor2.";
	/** The name of a multipart part, in its headers. */
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	/** The value classes, com.lansano.api.amf.<name>Amf, each under the alias AmfServiceClient gives it: the name's last part. */
	static final String VALUE_CLASSES = "ajax.edition.TreeEditionInfo ajax.medals.MedalComments ajax.medals.MedalHits"
			+ " ajax.medals.MedalPicks ajax.medals.MedalTextbook ajax.medals.Medals ajax.user.UserOrAssoAsPearl ajax.user.UserProfile"
			+ " content.PearlArchive importer.ImportResult importer.PreviewPage importer.client.ImportPreview mobile.DecisionInfo"
			+ " mobile.FileCreationParam mobile.PearlSharing note.FeedNotificationsState note.MyNetworkItem note.Note"
			+ " note.NoteSubscriber note.Notif note.Notification note.Novelty note.PageContent note.PrivateMsg note.Stat"
			+ " premium.AndroidPurchase premium.AndroidViewPortController premium.Country premium.InAppPurchaseProduct"
			+ " spirit.SpiritSpace spirit.postprocess.controller.SpiritPostProcessingResult team.TeamRequest textbook.Textbook"
			+ " textbook.TextbookPublisher textbook.TextbookSubject tool.stat.ExecStat tree.Association tree.AssociationRight"
			+ " tree.OnlineEditor tree.Owner tree.Pearl tree.PearlNeighbour tree.SearchResult tree.Section tree.SpatialTree"
			+ " tree.TeamHistoryEvent tree.TreeAppInfo tree.TreeCollapsed tree.TreeCustomParameters tree.Tree tree.TreeEdito"
			+ " tree.TreeHistory tree.TreeNeighbour tree.sync.AssociationSyncInput tree.sync.AssociationSyncOutput"
			+ " tree.sync.SpecificOperation tree.sync.SyncExclusion tree.sync.SyncOperation tree.sync.SyncOperationOutput"
			+ " tree.sync.SyncOutput tree.sync.UserSyncInput tree.sync.UserSyncOutput url.Url user.Classe user.Contact"
			+ " user.CustomSupport user.EduGuide user.Friend user.ImageBiblio user.PostalAddress user.PromoPrompt user.Space"
			+ " user.SpacePreference user.SpaceTextbookInfo user.SpiritUser user.UserConnection user.UserCookiePrice user.User"
			+ " user.UserInvitation user.UserPreference user.UserSpace user.UserSpaceInfo user.VisitorCookiePrice"
			+ " user.ralrifen.RalriFen util.externalservices.ExternalContact util.externalservices.ExternalEmail"
			+ " util.externalservices.ExternalServicesAuth util.externalservices.FacebookPostAction"
			+ " util.externalservices.FacebookWallPost util.externalservices.UserTemplate util.facebookservice.util.FbFriend"
			+ " util.paginatedlist.LimitItem util.paginatedlist.PaginatedList";

	static {
		ClassAliasRegistry registry = ClassAliasRegistry.getRegistry();
		for (String name : VALUE_CLASSES.split(" ")) {
			registry.registerAlias(name.substring(name.lastIndexOf('.') + 1), "com.lansano.api.amf." + name + "Amf");
		}
		registry.registerAlias("Statsd", "com.lansano.util.monitoring.statsd.StatsdAmf");
	}

	public final Services services = new Services(new Store());
	/**
	 * The images posted to s/image/update and the documents to s/file/chunks, by the url id they were
	 * sent for: the store's files.
	 */
	public final Map<Integer, byte[]> uploads = services.store.files;
	/** The avatars posted to s/avatar/upload and the tree backgrounds posted to s/background/upload, by the hash answered for each. */
	public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gateway.port", localPort());
		GatewayServer server = new GatewayServer().start(port);
		System.out.println("AMF gateway stand-in on http://127.0.0.1:" + server.port() + "/gateway.amf");
	}

	/** gateway.port of the app's "local" environment file, read from the working directory. */
	public static int localPort() throws IOException {
		Properties local = new Properties();
		try (InputStream in = new FileInputStream("src/main/res/raw/config_local.properties")) {
			local.load(in);
		}
		return Integer.parseInt(local.getProperty("gateway.port").trim());
	}

	/** Serves on 127.0.0.1 at port; 0 takes a free port (see port()). */
	public GatewayServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/gateway.amf", this::handle);
		http.createContext("/s/image/update", this::upload);
		http.createContext("/s/file/chunks", this::chunk);
		http.createContext("/s/avatar/upload", this::uploadPicture);
		http.createContext("/s/background/upload", this::uploadPicture);
		http.createContext("/track", this::track);
		http.createContext("/s/url/scrap", this::scrap);
		http.createContext("/static/s/url/cachableScrap", this::scrap);
		http.createContext("/s/file/download/", this::download);
		for (String cdn : List.of("/logo/image/", "/preview/", "/media/", "/thumblogo/image/", "/background/image/")) {
			http.createContext(cdn, this::picture);
		}
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		SerializationContext context = new SerializationContext();
		context.createASObjectForMissingType = true;
		// BlazeDS creates only the classes its validator allows: the app's value classes too.
		((ClassDeserializationValidator) context.getDeserializationValidator()).addAllowClassPattern("com\\.lansano\\..*");
		SerializationContext.setSerializationContext(context);
		ActionMessage request = new ActionMessage();
		ActionContext actionContext = new ActionContext();
		try (InputStream in = exchange.getRequestBody()) {
			AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
			deserializer.initialize(context, in, null);
			deserializer.readMessage(request, actionContext);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		Call call = new Call(services.store, exchange);
		ActionMessage response = new ActionMessage(request.getVersion());
		for (int i = 0; i < request.getBodyCount(); i++) {
			MessageBody body = request.getBody(i);
			Object data;
			String reply = MessageIOConstants.RESULT_METHOD;
			try {
				call.args = Call.array(body.getData());
				data = invoke(body.getTargetURI(), call);
			} catch (Exception e) {
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				ASObject fault = new ASObject();
				fault.put("code", "Server.Processing");
				fault.put("description", String.valueOf(cause));
				data = fault;
				reply = MessageIOConstants.STATUS_METHOD;
			}
			response.addBody(new MessageBody(body.getResponseURI() + reply, null, data));
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		AmfMessageSerializer serializer = new AmfMessageSerializer();
		serializer.initialize(context, buffer, null);
		serializer.writeMessage(response);
		if (call.newToken != null) {
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.newToken + "; Path=/");
		}
		respond(exchange, MessageIOConstants.AMF_CONTENT_TYPE, buffer.toByteArray());
	}

	private static void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** An item's image, as ImageUploadService posts it (multipart: data, urlId, sessionID): answers its logo and url hashes as JSON. */
	private void upload(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = parts(exchange);
		byte[] data = parts.get("data");
		uploads.put(Integer.valueOf(new String(parts.get("urlId"), StandardCharsets.UTF_8)), data);
		String hash = hex(Store.hash(data));
		byte[] answer = ("{\"logoHash\":\"" + hash + "\",\"urlHash\":\"" + hash + "\"}").getBytes(StandardCharsets.UTF_8);
		respond(exchange, "application/json", answer);
	}

	/**
	 * An item's uploaded picture, at the address a page builds for its logo or preview from its url hash
	 * (".../ab/cd/abcd1234-square"): the file whose hash it names; a tree's picture, at the address the app
	 * builds from its avatar hash (".../ab/cd/abcd1234.mediumsquare.png"), for a tree without one
	 * (".../default/default.mediumsquare.png") a plain grey square; a tree's background, at the address the
	 * app builds from its background hash (".../ab/cd/abcd1234png", the extension right after it); else 404.
	 */
	private void picture(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).split("[-.]|(png|jpg)$")[0];
		for (byte[] file : uploads.values()) {
			if (hex(Store.hash(file)).equals(name)) {
				respond(exchange, "image/png", file);
				return;
			}
		}
		if (avatars.containsKey(name)) {
			respond(exchange, "image/png", avatars.get(name));
			return;
		}
		if (path.contains("/default/default.")) {
			BufferedImage square = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D pen = square.createGraphics();
			pen.setColor(Color.LIGHT_GRAY);
			pen.fillRect(0, 0, 64, 64);
			pen.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(square, "png", png);
			respond(exchange, "image/png", png.toByteArray());
			return;
		}
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}

	/**
	 * A page's scrap, as the page window asks for it ("<base url>s/url/scrap" or, for a page that
	 * can be cached, "<static url>s/url/cachableScrap", with its pearlId or urlId): the stand-in
	 * fetches no web page, so the scrap is the page as it holds it (title, address, text) in plain
	 * HTML; 404 for an item it does not hold.
	 */
	private void scrap(HttpExchange exchange) throws IOException {
		Store.Item item = null;
		for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
			if (param.startsWith("pearlId=") || param.startsWith("urlId=")) {
				synchronized (services.store) {
					item = services.store.items.get(Integer.valueOf(param.substring(param.indexOf('=') + 1)));
				}
			}
		}
		if (item == null || item.url == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String title = html(item.title == null ? item.url : item.title);
		String page = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p><a href=\"" + html(item.url)
				+ "\">" + html(item.url) + "</a></p>" + (item.text == null ? "" : "<p>" + html(item.text) + "</p>") + "</body></html>";
		respond(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String hex(byte[] bytes) {
		return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
	}

	/**
	 * An avatar, as the sign-up picture step and the avatar uploaders post it, or a tree's
	 * background, as the background upload posts it (multipart: data): answers "0,<hash>", code 0
	 * and the image's hash.
	 */
	private void uploadPicture(HttpExchange exchange) throws IOException {
		byte[] data = parts(exchange).get("data");
		String hash = Integer.toHexString(Arrays.hashCode(data));
		avatars.put(hash, data);
		respond(exchange, "text/plain", ("0," + hash).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The hits HitsTracker sends ("th" trees of others, "vth" the user's own, each "1_<tree id>-<count>,..."; "tpv" textbook pages',
	 * "1_<textbook id>-<count>,...", a textbook's tree having its textbook's id), counted on their trees.
	 */
	private void track(HttpExchange exchange) throws IOException {
		for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
			if (param.startsWith("th=") || param.startsWith("vth=") || param.startsWith("tpv=")) {
				for (String hit : param.substring(param.indexOf('=') + 1).split(",")) {
					if (!hit.isEmpty()) {
						String[] idAndCount = hit.substring(hit.indexOf('_') + 1).split("-");
						synchronized (services.store) {
							Store.Tree tree = services.store.trees.get(Integer.valueOf(idAndCount[0]));
							if (tree != null) {
								tree.hits += Integer.parseInt(idAndCount[1]);
							}
						}
					}
				}
			}
		}
		respond(exchange, "text/plain", new byte[0]);
	}

	/**
	 * One chunk of a document, as DocumentUploadService posts it (multipart: data, urlId, sessionID,
	 * size, position): written at its position into the file kept for the url id.
	 */
	private void chunk(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = parts(exchange);
		byte[] data = parts.get("data");
		int position = Integer.parseInt(new String(parts.get("position"), StandardCharsets.UTF_8));
		int size = Integer.parseInt(new String(parts.get("size"), StandardCharsets.UTF_8));
		uploads.compute(Integer.valueOf(new String(parts.get("urlId"), StandardCharsets.UTF_8)), (urlId, held) -> {
			byte[] file = Arrays.copyOf(held == null ? new byte[0] : held, Math.max(size, position + data.length));
			System.arraycopy(data, 0, file, position, data.length);
			return file;
		});
		respond(exchange, "text/plain", new byte[0]);
	}

	/**
	 * A document, at the address a file page builds for its download ("<base url>s/file/download/<url
	 * id>/?pearlId=<item id>"): the file uploaded for that url id, else 404.
	 */
	private void download(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		byte[] file = uploads.get(Integer.valueOf(path[path.length - 1]));
		if (file == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		respond(exchange, "application/octet-stream", file);
	}

	/** The parts of a multipart post, by name. */
	private static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
		Map<String, byte[]> parts = new HashMap<>();
		for (int start = body.indexOf(boundary), next; (next = body.indexOf(boundary, start + 1)) > 0; start = next) {
			String part = body.substring(start + boundary.length(), next - 2);
			int content = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(part.substring(0, content));
			if (name.find()) {
				parts.put(name.group(1), part.substring(content + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	/** Runs the Services method named by the target "androidtaylor2.<method>". */
	private Object invoke(String target, Call call) throws Exception {
		if (target == null || !target.startsWith(SERVICE_PREFIX)) {
			throw new NoSuchMethodException(target);
		}
		Method method = Services.class.getMethod(target.substring(SERVICE_PREFIX.length()), Call.class);
		synchronized (services.store) {
			services.store.caller = call.user;
			return method.invoke(services, call);
		}
	}
}
