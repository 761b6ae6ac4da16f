package cache;

import amf.service.AmfBridge;
import app.background.SelectableTask;
import app.tree.NodeId;
import pelnodor.PelnoDorCallback;

/**
 * With the local cache on, a pearl's new logo hash goes out through the cache's serial queue, so
 * it is sent after the cache writes queued before it. The callback updates the models and the
 * cache once the gateway has answered.
 */
public final class CacheTask extends SelectableTask {
	public final AmfBridge bridge;
	public final NodeId pearlId;
	public final NodeId treeId;
	public final String hash;
	public final PelnoDorCallback callback;
	public final int mode;

	public CacheTask(AmfBridge bridge, NodeId pearlId, NodeId treeId, String hash, PelnoDorCallback callback, int mode) {
		super("SQLiteCache", 0);
		this.bridge = bridge;
		this.pearlId = pearlId;
		this.treeId = treeId;
		this.hash = hash;
		this.callback = callback;
		this.mode = mode;
	}

	@Override
	public Object doInBackground(Object... params) {
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		bridge.setLogoHash(pearlId, treeId, hash, callback);
	}
}
