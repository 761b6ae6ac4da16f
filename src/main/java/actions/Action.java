package actions;

import app.geometry.Size;

/**
 * One animation step of an ActionList, identified by its type.
 */
public class Action {
	public final int type;
	// The type, under the names some callers read it.
	public final int kind;
	public final int id;

	// The view the step plays on; the callers set it under these names.
	public int viewId;
	public int targetId;
	public int targetViewId;
	public int labelId;
	public int layoutId;
	public int icon;
	public int iconId;
	public int iconRes;
	public int iconResId;
	public int param;

	// Where the step starts: a point or rect of the screen.
	public Object position;
	public Size size;
	public float startRatio;
	public float endRatio;

	public Action(int type) {
		this.type = type;
		this.kind = type;
		this.id = type;
	}
}
