// Stand-in for Google Play services' MessengerIpcClient (obfuscated into rpc.MessengerClient): one
// per process, it hands requests to the Play services messenger. That service is not rebuilt, so
// each request fails as the real one does when it cannot bind.
package rpc;

import android.content.Context;

import tasks.PendingResult;

import java.io.IOException;

public class MessengerClient {
	private static MessengerClient instance;
	public final Context context;
	/** The id of the next request; taken under this client's lock. */
	public int nextRequestId;

	private MessengerClient(Context context) {
		this.context = context;
	}

	public static synchronized MessengerClient getInstance(Context context) {
		if (instance == null) {
			instance = new MessengerClient(context.getApplicationContext());
		}
		return instance;
	}

	public PendingResult submit(RpcRequest request) {
		request.result.fail(new IOException("SERVICE_NOT_AVAILABLE"));
		return request.result;
	}
}
