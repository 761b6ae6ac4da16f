/*
 * A button in the horizontal row that HButtonLayout arranges, backed by one HButtonState. Touch
 * follows the type's dismissable flag, and both frames are screen-sized bitmap sprites loaded
 * through a FileCacheManager that differ only in the excited flag. A tap, when enabled, wraps the
 * state and the button's screen center in a NavigationDispatcher and hands it to an ActionTask.
 */
package app.hbutton;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.emptystate.ActionTask;
import app.filecache.FileCacheManager;
import app.graph.VisualGraph;
import app.graphics.Frame;
import app.sprite2.BitmapSprite;
import app.touch2.SectionMarkerBase;
import app.tree.NavigationDispatcher;
import actions.ActionQueue;
import com.lansano.pearldroid.ui.gl.GLActivity;
import app.geometry.Point2;
import app.geometry.Rectangle;

public final class HButton extends SectionMarkerBase {
	public final HButtonState state;
	// when false, tapping the button does nothing
	public boolean tapEnabled;

	public HButton(VisualGraph visualGraph, HButtonState state) {
		super(visualGraph);
		this.tapEnabled = true;
		this.state = state;
		// Per HButtonType, ADD_ONE_PEARL_MY_INTERESTS is the one type built with dismissable
		// false.
		this.touchEnabled = (state.type.dismissable);
		setSize(0.0f, 1.0f);
	}
	
	@Override
	public void setExcited(boolean excited) {
		if (isTouchable()) {
			super.setExcited(excited);
		}
	}
	
	public void refreshLayout() {
		// Clearing dirty stops syncButtons from redrawing this button until the model or draw
		// marks it again.
		state.dirty = false;
		initFrames(); // new frames for the new state
		// E.g. padding (100, 40) gives (-2, 0, 104, 48): 2 units left of the origin, 4 wider and 8
		// taller than the padding.
		this.bounds = new Rectangle(
				-2.0f,
				0.0f,
				padding.x + 4.0f,
				padding.y + 8.0f);
		this.visible = true;
	}
	
	@Override
	public boolean useDefaultBounds() {
		return (null != this.state);
	}

	@Override
	public String toString() {
		return HButton.class.getName();
	}

	@Override
	public Frame createNormalFrame() {
		PearlUtils.toLogString("makeFrame", Boolean.FALSE);
		FileCacheManager source = new FileCacheManager(this, /*excitedSource=*/false, 5);
		BitmapSprite frame = BitmapSprite.fromSource(source);
		Point2 screen = Point2.screenSize();
		frame.setSize(screen.x, screen.y);
		return frame;
	}

	@Override
	public Frame createExcitedFrame() {
		PearlUtils.toLogString("makeFrame", Boolean.TRUE);
		FileCacheManager source = new FileCacheManager(this, /*excitedSource=*/true, 5);
		BitmapSprite frame = BitmapSprite.fromSource(source);
		Point2 screen = Point2.screenSize();
		frame.setSize(screen.x, screen.y);
		return frame;
	}

	@Override
	public void onTapped() {		
		// HButtonLayout.setAllVisible sets this flag on every button at once.
		if (this.tapEnabled) {
			Point2 localPos = convertLocalToScreenCoordinates(getCenter());
			// The action carries this button's state and its center on the screen.
			NavigationDispatcher ad = new NavigationDispatcher(state, localPos, 14, false);
			PearlUtils.toLogString("performing action: ", state.type);
			SessionManager sessionManager = SessionManager.instance;
			NavigationDispatcher dispatcher = sessionManager.executor;
			GLActivity glActivity = (GLActivity) sessionManager.currentActivity;
			PearlUtils.runTrackable(state.type);
			ActionQueue actionQueue = sessionManager.mediaManager.actionQueue;
			ActionTask dealTask = new ActionTask(ad, actionQueue, sessionManager, glActivity, dispatcher);
			dealTask.requestAction("HButtonDealer");
		}
	}
}
