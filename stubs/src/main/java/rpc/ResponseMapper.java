// Stand-in for Google Play services' cloud messaging reply continuation (obfuscated into
// rpc.ResponseMapper): a request that got no reply fails as SERVICE_NOT_AVAILABLE.
package rpc;

import android.os.Bundle;

import app.async.Task;
import tasks.PendingResult;

import java.io.IOException;

public enum ResponseMapper implements PendingResult.Continuation {
	INSTANCE;

	@Override
	public Object call(Task task) throws IOException {
		if (task.isSuccessful()) {
			return (Bundle) task.getResult();
		}
		throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
	}
}
