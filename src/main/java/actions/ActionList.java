package actions;

import java.util.HashSet;

/**
 * The animation parameters handed to a fragment: the set of actions to play when it appears or is
 * removed. A list plays only once; the screens mark it with their own flag below when it has run.
 */
public class ActionList {
	// Type of the action that places the animation at a point on the screen.
	public static final int AT_POINT = 2;
	// Type of the action that a default list plays.
	public static final int DEFAULT = 1;

	public final HashSet actions = new HashSet();
	// The same set; some callers read it under this name.
	public final HashSet items = actions;

	// Set once the list has played; each screen checks and sets its own one.
	public boolean performed;
	public boolean played;
	public boolean done;
	public boolean c;
	public boolean animated;
	public boolean consumed;
	public boolean removed;
	public boolean removeDone;
	public boolean removePerformed;
	public boolean removeAnimationDone;
	public boolean appearPerformed;
	public boolean alreadyPerformed;
	public boolean animationPerformed;

	// Options the screens set before handing the list on.
	public boolean animate;
	public boolean disabled;
	public boolean visible;
	public boolean detailMode;

	public ActionList() {
	}

	public final void add(Action action) {
		this.actions.add(action);
	}

	/** A list with no action: the screen appears and goes without moving. */
	public static ActionList empty() {
		return new ActionList();
	}











	/** A list with the default action. */
	public static ActionList defaults() {
		ActionList list = new ActionList();
		list.add(new Action(DEFAULT));
		return list;
	}















	/**
	 * A list whose animation starts at position (a point or rect of the screen); viewId, when not
	 * 0, is the view that the animation plays on.
	 */
	public static ActionList of(Object position, int viewId) {
		ActionList list = new ActionList();
		Action action = new Action(AT_POINT);
		action.position = position;
		action.viewId = viewId;
		list.add(action);
		return list;
	}





}
