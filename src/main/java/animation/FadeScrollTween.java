/*
 * Runs for a fixed 0.3 seconds. bind records the viewport's current scale, and each update posts a
 * ZoomAnimation to the camera and scrolls by the part of the offset gained since the last update.
 */
package animation;

import app.animation.TimedAction;
import app.core.SessionManager;
import app.geometry.Point2;
import app.graphics.Camera;
import app.graphics.Entity;
import app.belravo.ZoomAnimation;
import app.belravo.ZoomableViewport;

/**
 * Zooms a viewport to scale 1 around an anchor point while scrolling it by an offset.
 */
public final class FadeScrollTween extends TimedAction{
	public float startAlpha, alphaRange;
	public float lastProgress;
	public final ZoomableViewport scroller;
	public final Point2 offset, anchor;

	public FadeScrollTween(Point2 anchor, Point2 d, ZoomableViewport scroller){
		super(.3f);
		this.anchor = anchor;
		this.scroller = scroller;
		SessionManager.instance.mediaManager.presenter.scene.clampToBounds(1.0F, d, anchor);
		offset = d;
	}

	@Override
	public final void bind(Entity a){
		super.bind(a);
		startAlpha = ((Entity) scroller).getUniformScale();
		// The range makes offset 1 land on scale exactly 1; a start of 0.5 gives a range of 0.5.
		alphaRange = 1f - startAlpha;
		lastProgress = 0;
	}

	@Override
	public final void setOffset(float offset){
		float newScale = startAlpha + offset*alphaRange;
		ZoomAnimation zm = new ZoomAnimation(scroller,
				anchor, newScale);
		Camera.current.post(zm);
		// Scrolls only the change since the last call, so offsets 0.25 then 0.6 scroll a quarter,
		// then 0.35, of the full offset. bind resets lastProgress to 0.
		scroller.scrollBy(this.offset.x*(offset - lastProgress),
				this.offset.y*(offset - lastProgress));
		lastProgress = offset;
	}
}
