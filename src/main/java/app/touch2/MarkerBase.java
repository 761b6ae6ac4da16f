/*
 * A GL layer drawn with either a normal or an excited frame that reacts to taps through an
 * ExcitementHandler. The handler is created lazily and added to the TouchDispatcher singleton by
 * cancelTouch, which onDetached calls; resetHandler, called by onAttached, removes it again.
 * Subclasses supply the frames, isTouchable and onTapped, and end releases both frames.
 */
package app.touch2;

import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.graphics.GraphicFrame;
import app.render.alpha.GlOpacityLayer;
import app.touch.TouchDispatcher;
import app.belravo.VisualGraphView;

public abstract class MarkerBase extends GlOpacityLayer {
	public final int					mode;
	public Size					padding;
	public boolean					touchEnabled;
	public ExcitementHandler	touchHandler;
	public boolean					isRemoving;
	public GraphicFrame	normalFrame;
	public GraphicFrame	excitedFrame;
	public Rectangle				bounds;

	public MarkerBase(Rectangle bounds, int mode) {
		touchEnabled = true;
		// Frames are built before bounds and mode are assigned, so frame-creating overrides see
		// bounds as null and mode as 0 at that point.
		this.padding = Size.create();
		if (useDefaultBounds()) {
			initFrames();
		}

		this.bounds = bounds;
		this.mode = mode;
	}

	public void cancelTouch() {
		if (touchHandler == null) {
			createTouchHandler();
		}

		// isPressed prevents the same handler from being added to the dispatcher twice.
		if (!touchHandler.isPressed) {
			touchHandler.isPressed = true;
			TouchDispatcher singleton = TouchDispatcher.INSTANCE;
			int index;
			// Mode maps to a dispatcher index: 1 gives 0, 2 gives -1, down to 5 giving -4. Any
			// other mode throws a NullPointerException through throw null.
			switch (touchHandler.mode) {
				case 1:
					index = 0;
					break;
				case 2:
					index = -1;
					break;
				case 3:
					index = -2;
					break;
				case 4:
					index = -3;
					break;
				case 5:
					index = -4;
					break;
				default:
					throw null;
			}

			singleton.addHandler(touchHandler, index);
		}
	}

	public void setExcited(boolean pressed) {
		// While isRemoving is set, the normal frame is shown even when excited.
		setTexture(pressed && !isRemoving ? excitedFrame : normalFrame);
	}

	public final void initFrames() {
		normalFrame = createNormalFrame();
		excitedFrame = createExcitedFrame();
		setTexture(normalFrame);
	}

	public abstract GraphicFrame createExcitedFrame();

	public abstract GraphicFrame createNormalFrame();

	public abstract boolean isTouchable();

	public abstract void onTapped();

	@Override
	public final void onDetached() {
		super.onDetached();
		cancelTouch();
	}

	@Override
	public final void onAttached() {
		super.onAttached();
		resetHandler();
	}

	public void resetHandler() {
		if (touchHandler != null) {
			touchHandler.isPressed = false;
			TouchDispatcher dispatcher = TouchDispatcher.INSTANCE;
			dispatcher.removeHandler(touchHandler);
		}
	}

	@Override
	public final void end() {
		if (this.normalFrame != null) {
			this.normalFrame.setOwner(null);
			this.normalFrame = null;
		}

		if (this.excitedFrame != null) {
			this.excitedFrame.setOwner(null);
			this.excitedFrame = null;
		}
		super.end();
	}

	public boolean useDefaultBounds() {
		return true;
	}

	public void createTouchHandler() {
		// Without bounds, a 60 by 60 square centred on the origin is scaled by scale2; with scale2
		// 2.0 this gives left -60, top -60 and size 120.
		if (this.bounds == null) {
			float scale2 = VisualGraphView.scale2;
			float left = (-30.0f * scale2);
			float top = (-30.0f * scale2);
			float width = (60.0f * scale2);
			float height = (60.0f * scale2);
			Rectangle defaultBounds = new Rectangle(left, top, width, height);
			this.touchHandler = new ExcitementHandler(this, defaultBounds, this.mode);
		} else {
			this.touchHandler = new ExcitementHandler(this, this.bounds, this.mode);
		}
	}

	public final Point2 getCenter() {
		Size padding = this.padding;
		// Example: padding of 40 by 50 gives the point (20, 30).
		float x = padding.x * 0.5f;
		float y = padding.y * 0.6f;
		return new Point2(x, y);
	}
}
