// Stand-in for Google Play services' messenger request (obfuscated into rpc.RpcRequest): one
// request to the Play services messenger, and the reply it waits for.
package rpc;

import android.os.Bundle;

import tasks.PendingResult;

public class RpcRequest {
	public final int id;
	public final int what;
	public final Bundle data;
	public final int expectsReply;
	public final PendingResult result = new PendingResult();

	public RpcRequest(int id, int what, Bundle data, int expectsReply) {
		this.id = id;
		this.what = what;
		this.data = data;
		this.expectsReply = expectsReply;
	}
}
