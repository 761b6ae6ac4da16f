package app.tree;

import com.lansano.api.amf.note.MyNetworkItemAmf;

import java.net.URL;

/**
 * Exposes a note item's load state, id, URL, tree node and raw item data.
 */
public interface NoteHolder extends TreeElement {
	public boolean isLoaded();
	public NodeId getNodeId();
	public URL getUrl();
	public TreeNode getNode();
	public MyNetworkItemAmf getItemData();
	public boolean isAvailable();

	/** The item has a text to show (a text note, with its summary). */
	default boolean hasText() {
		MyNetworkItemAmf item = getItemData();
		return item != null && item.summary != null && !item.summary.isEmpty();
	}
}
