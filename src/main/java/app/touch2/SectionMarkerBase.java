/*
 * Section marker that always uses mode 1 and no preset bounds. It is touchable only while no
 * fragment is active, and builds a SectionTouchHandler instead of a plain ExcitementHandler.
 */
package app.touch2;

import app.graph.VisualGraph;
import app.ui.ViewUtils;

public abstract class SectionMarkerBase extends MarkerBase {
	public final VisualGraph app;

	public SectionMarkerBase(VisualGraph app) {
		super(null, 1);
		this.app = app;
	}

	@Override
	public boolean isTouchable() {
		return !ViewUtils.hasActiveFragment();
	}

	@Override
	public final void createTouchHandler() {
		if (this.bounds == null) {
			this.touchHandler = new SectionTouchHandler(this.app, this);
		} else {
			this.touchHandler = new SectionTouchHandler(this.app, this, this.bounds);
		}
	}

}
