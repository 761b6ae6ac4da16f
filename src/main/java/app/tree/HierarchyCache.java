package app.tree;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.sprite.BitmapListener;
import app.state.UserSpaces;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The associations of a user's hierarchy, in the order they were added: associations holds them,
 * idsMap finds one by id and indexById gives its position, which is also its position in a sync
 * request's inputs. loaded is set once the hierarchy came from the gateway.
 */
public class HierarchyCache {
	public Object associations = new ArrayList<AssociationUser>();
	public Object idsMap = new HashMap<NodeId, AssociationUser>();
	public Object indexById = new HashMap<NodeId, Integer>();
	public Object dispatcher;
	public Object nodes;
	public Object pending;
	public UserSpaces userSpaces;
	public boolean loaded;
	public boolean shadowsRemoved;
	/** As a page capture (an exercise drawn from its HTML): the context, the HTML, the pearl's
	 * node that shows it and who gets the drawn bitmap. */
	public Object context;
	public Object html;
	public Object pageNode;
	public Object callback;

	public HierarchyCache() {
	}

	/**
	 * The capture's last step, once the exercise is scaled and centred in its view: the whole view
	 * is drawn into a bitmap that goes to the callback. The caption (captionHeight high) is drawn
	 * by the page's node itself, so it takes no room here.
	 */
	public void finishExerciseLayout(WebViewCustom view, int captionHeight) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		((BitmapListener) callback).onBitmapReady(bitmap);
	}

	/** Starts the hierarchy with the user's world, whose hierarchy this is (its cache, read by the sync as hierarchy). */
	public void init(AssociationUser world) {
		world.cache = world.hierarchy = this;
		add(world);
	}

	public boolean contains(NodeId id) {
		return ((HashMap<NodeId, Integer>) indexById).containsKey(id);
	}

	public void add(AssociationUser association) {
		if (contains(association.id)) {
			return;
		}
		ArrayList<AssociationUser> list = (ArrayList<AssociationUser>) associations;
		((HashMap<NodeId, Integer>) indexById).put(association.id, Integer.valueOf(list.size()));
		((HashMap<NodeId, AssociationUser>) idsMap).put(association.id, association);
		list.add(association);
	}

}
