// Stand-in for Google Play services' cloud messaging Rpc (obfuscated into rpc.RpcClient): sends a
// registration request to the Play services package. That package is not rebuilt, so each request
// fails as the real one does when the service is absent.
package rpc;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import gms.GmsMetadata;
import tasks.PendingResult;

import java.io.IOException;

public class RpcClient {
	/** PendingIntent flags of the app's identity token. */
	public static final int flags = PendingIntent.FLAG_IMMUTABLE;
	public final Context context;
	public final GmsMetadata metadata;

	public RpcClient(Context context) {
		this.context = context;
		this.metadata = new GmsMetadata(context);
	}

	public PendingResult send(Bundle data) {
		PendingResult result = new PendingResult();
		result.fail(new IOException("SERVICE_NOT_AVAILABLE"));
		return result;
	}
}
