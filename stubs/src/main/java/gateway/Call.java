// Part of the AMF gateway stand-in (see GatewayServer): one service call, its arguments as the
// app sent them and the session user named by the PEARLTREES-AUTH cookie.
package gateway;

import com.sun.net.httpserver.HttpExchange;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class Call {
	public Object[] args;
	/** The logged-in user of the request's cookie, or null. */
	public Store.User user;
	/** The gateway's base address, as the request reached it ("http://host:port/"). */
	final String baseUrl;
	/** A session token to set as the cookie in the answer. */
	String newToken;
	private final Store store;

	Call(Store store, HttpExchange exchange) {
		this.store = store;
		baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(GatewayServer.COOKIE)) {
					user = store.sessions.get(pair[1]);
				}
			}
		}
	}

	/** Opens a session for user: the answer sets its cookie. */
	void login(Store.User user) {
		this.user = user;
		newToken = store.openSession(user);
	}

	Object arg(int i) {
		return i < args.length ? args[i] : null;
	}

	String str(int i) {
		Object value = arg(i);
		return value == null ? null : value.toString();
	}

	/** A number argument (ids come as numbers, or as lists of one); 0 when absent. */
	long num(int i) {
		return number(arg(i));
	}

	boolean bool(int i) {
		return Boolean.TRUE.equals(arg(i));
	}

	List<Object> list(int i) {
		return list(arg(i));
	}

	/** The logged-in user; a call that needs one fails without it. */
	Store.User me() {
		if (user == null) {
			throw new IllegalStateException("not logged in");
		}
		return user;
	}

	static long number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			return Long.parseLong((String) value);
		}
		List<Object> list = list(value);
		return list.isEmpty() ? 0 : number(list.get(0));
	}

	/** An AMF array or collection as a list; null gives an empty one. */
	static List<Object> list(Object value) {
		if (value instanceof Collection) {
			return new ArrayList<>((Collection<?>) value);
		}
		List<Object> list = new ArrayList<>();
		if (value != null && value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				list.add(Array.get(value, i));
			}
		}
		return list;
	}

	static Object[] array(Object data) {
		return data instanceof Object[] ? (Object[]) data : list(data).toArray();
	}

	@Override public String toString() {
		return Arrays.toString(args);
	}
}
