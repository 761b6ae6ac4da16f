/*
 * Collects a tree load answer and passes itself back to a ViewBackgroundTint. Success stores the
 * result list in trees; failure leaves trees as it was; both call onDiffResult.
 */
package app.sync;

import app.invite.ContactsSortComparator;
import app.net.ResultCallback;
import app.tree.NodeId;

import com.lansano.api.amf.tree.TreeAmf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TreeLoadCallback implements ResultCallback {
	public List loadedAssociations;
	public List nodes;
	public List results;
	public List trees;
	public final HashMap index = new HashMap();
	public final ViewBackgroundTint callback;
	public double time;
	public final ContactsSortComparator registry;
	

	public TreeLoadCallback (ViewBackgroundTint caller, double time) {
		this.callback = caller;
		this.time = time;
		this.registry = new ContactsSortComparator(2);
	}

	// groups the tree under its own tree id, keyed by the given node id
	public static Map indexByTreeId(TreeAmf tree,
			NodeId key, Map map) {
		long id1 = tree.treeId;
		NodeId id = (new NodeId(id1));
		// Creates the inner map on a tree id's first use: keys k1 and k2 for tree 4 give {4: {k1:
		// tree, k2: tree}}.
		Map m = (Map)map.get(id);
		if (m == null) {
			m = new HashMap();
			map.put(id, m);
		}
		
		// A repeated key for the same tree id replaces the earlier tree.
		m.put(key, tree);
		
		return map;
	}
	
	@Override
	public final void onSuccess(Object result) {
		this.trees = (List) result;
		this.callback.onDiffResult(this);
	}
	
	@Override
	public final void fail(Exception cause) {
		this.callback.onDiffResult(this);
	}
}
