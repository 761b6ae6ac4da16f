/*
 * A network page pearl whose loaded state, item data and URL come from fields set after
 * construction; as a note holder it returns itself as its node, and its URL string is parsed on
 * each getUrl call.
 */
package app.tree;

import com.lansano.api.amf.note.MyNetworkItemAmf;

import java.net.MalformedURLException;
import java.net.URL;

/** A page of the user's network (an item someone picked), shown as a pearl. */
public class ScrapNode extends PageNode implements NoteHolder {
	public MyNetworkItemAmf item;
	public String url;
	public NodeId userTree;
	public NodeId treeToFollow;
	public NodeId bookmark;
	public NodeId topic;
	public NodeId anchor2;

	public ScrapNode(PageModel page, boolean isPlaceHolder) {
		super(page, isPlaceHolder);
	}

	@Override
	public boolean isScrap() {
		return true;
	}

	@Override
	public boolean isLoaded() {
		// Loaded only once the gateway item has been set; the url and id fields play no part.
		return item != null;
	}

	@Override
	public NodeId getNodeId() {
		return modifiedAt;
	}

	@Override
	public URL getUrl() {
		try {
			// A malformed stored string gives null, as a missing one does, so callers need handle
			// no exception.
			return url == null ? null : new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	@Override
	public TreeNode getNode() {
		return this;
	}

	@Override
	public MyNetworkItemAmf getItemData() {
		return item;
	}

	@Override
	public ScrapNode asScrapNode() {
		return this;
	}
}
