// Stand-in for Play services' GoogleApiManager (obfuscated into gmsapi): the handler that its
// connection work runs on, and the connection of each API by key.
package gmsapi;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public final class ApiManager {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ConcurrentHashMap<ApiKey, ApiConnection> connections = new ConcurrentHashMap<ApiKey, ApiConnection>();
}
