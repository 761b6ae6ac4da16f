package control;

import scene.NodeItem;

import java.util.ArrayList;

/** Holds the scene items of a page node; a replaced item is detached from it. */
public final class NodeController {
	public final ArrayList<NodeItem> items = new ArrayList<>();

	public void detach(NodeItem item) {
		items.remove(item);
	}
}
