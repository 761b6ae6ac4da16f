/*
 * Base for an action that saves a tree through save and then reports the result in node, tree,
 * index and the flags inProgress, succeeded and failed. finish tells the callback's target that
 * the action has ended.
 */
package app.newtree;

import actions.EndListener;
import app.dispatch.Callback;
import app.tree.PearlTree;
import app.tree.PositionedItem;

public abstract class BaseTreeAction {
	public PearlTree node;
	public PositionedItem tree;
	public int index;
	public String label;
	public String hint;
	public Callback callback;
	public boolean inProgress;
	public boolean succeeded;
	public boolean failed;

	public abstract void save(String title, boolean isPublic, ItemType type,
			PearlTree parent, String description, String associationGroupUid);

	/**
	 * With no callback, finish does nothing. Otherwise callback.target must implement EndListener,
	 * or the cast throws ClassCastException.
	 */
	public final void finish() {
		if (callback != null) {
			((EndListener) callback.target).notifyEnd();
		}
	}
}
