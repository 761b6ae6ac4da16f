/*
 * A tappable marker that shows the collapsed sprite at rest and the expanded sprite when excited.
 * On tap it flips the expanded flag of the EditoView held as the dispatcher's target, redraws it
 * at its stored width and asks the host graph to update its layout.
 */
package app.edito;

import app.database.PearlUtils;
import app.geometry.Rectangle;
import app.graphics.Frame;
import app.sprite2.BitmapSprite;
import app.touch2.MarkerBase;
import app.version.Dispatcher;

public final class EditoToggleNode extends MarkerBase {

	public final Dispatcher listener;

	public final BitmapSprite expandedNode;

	public final BitmapSprite collapsedNode;

	public EditoToggleNode(Rectangle frame, Dispatcher listener, BitmapSprite expandedNode, BitmapSprite collapsedNode) {
		super(frame, 1);
		this.listener = listener;
		this.expandedNode = expandedNode;
		this.collapsedNode = collapsedNode;
	}

	@Override
	public boolean isTouchable() {
		return true;
	}

	@Override
	public Frame createNormalFrame() {
		return this.collapsedNode;
	}

	@Override
	public Frame createExcitedFrame() {
		return this.expandedNode;
	}

	@Override
	public void onTapped() {
		PearlUtils.toLogString("onEditoPressed");
		EditoView edito = (EditoView) this.listener.target;
		// XOR with true toggles the flag; drawEdito then rebuilds both layouts with the new line
		// limit (15 or 3) before the host relayout runs.
		edito.expanded ^= true;
		edito.drawEdito(edito.width);
		edito.host.updateLayout(true, false);
	}

}
