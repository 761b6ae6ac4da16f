/*
 * Listener for a keyed connection-status lookup: a result casts the key to NodeId and the value to
 * VisibilityStatus, and an error is logged with a fixed message.
 */
package app.hbutton;

import app.database.PearlUtils;
import app.loader.KeyedListener;
import app.state.VisibilityStatus;
import app.tree.NodeId;

public final class ConnectionStatusCallback implements KeyedListener {	
	@Override
	public void onResult(Object key, Object result) {
		NodeId nodeId = (NodeId) key;
		VisibilityStatus status = (VisibilityStatus) result;
	}
	
	@Override
	public void onError(Exception error) {
		PearlUtils.logSerializablePair("failed to retrieve connection status", error);
	}
}
