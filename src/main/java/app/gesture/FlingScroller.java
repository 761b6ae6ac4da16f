/*
 * Scrolls a PearlDeck by touch and then lets it settle: onDown resets tracking, onMove turns each
 * touch delta into bounded axis input and scrolls the view, and endScroll hands the last interval
 * to postScrollUpdate. During settling, shouldStopAxis lets the horizontal axis switch into a
 * fling once, and setupAnimation either pulls the dock elastically back inside its ends or snaps
 * it to an item boundary.
 */
package app.gesture;

import android.view.MotionEvent;

import app.animation4.PearlDeck;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.belravo.Scrollable;

/*
 * Fling Controller is used for Pearl Deck Fling
 */
public final class FlingScroller extends ScrollController {
	public boolean flinging;
	public int flingDirection;
	public PearlDeck view;
	public long lastEventTime;
	public Point2 lastPoint;
	
	@Override
	public final boolean shouldStopAxis(ScrollPhysics axis) {
		if(axis == this.horizontalAxis && axis.mode == ScrollMode.Friction && !this.flinging){
			this.flinging = true;
			this.flingDirection = (int) axis.velocity;
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public final void updateGraphPositionsForZoom() {
		PearlDeck pd = this.view;
		ScrollConfig sbh = this.horizontalBounds;
		sbh.range = pd.dockLayer.position.x + pd.itemSpacing * .5f * pd.dockLayer.scaleY;
		sbh.friction = pd.dockLayer.position.x + ((pd.deckWidth - pd.itemSpacing * .5f) * pd.dockLayer.scaleY);
		
		setupAnimation(sbh);
		setupAnimation(this.verticalBounds);
	}
	
	/** A touch starts a new scroll: no fling, no old velocity, tracking from this point. */
	public final void onDown(MotionEvent ev) {
		this.flinging = false;
		this.reset();
		this.lastEventTime = ev.getEventTime();
		this.lastPoint = this.view.convertTouchEventToLocal(ev);
	}

	public final void onMove(MotionEvent ev) {
		Point2 point = this.view.convertTouchEventToLocal(ev);
		float dx = point.x - this.lastPoint.x;
		float dy = point.y - this.lastPoint.y;
		this.lastPoint = point;
		long now = ev.getEventTime();
		// Event times are in milliseconds, so 16 ms between events gives a dt of 0.016 seconds.
		float dt = (now - this.lastEventTime) / 1000.0f;
		this.lastEventTime = now;
		this.updateScreenSize();
		this.updateGraphPositionsForZoom();
		dx = this.horizontalAxis.recordInput(dx, dt, this.horizontalBounds);
		dy = this.verticalAxis.recordInput(dy, dt, this.verticalBounds);
		this.view.scrollBy(dx, dy);
	}
	
	public final void endScroll(MotionEvent ev) {
		PearlUtils.toLogString("onScrollEnd");

		long now = ev.getEventTime();
		float dt = (now - this.lastEventTime) / 1000.0f;
		this.horizontalAxis.restAccelThreshold = 75.0f;
		this.horizontalAxis.restVelocityThreshold = 250.0f;
		this.postScrollUpdate(dt);
	}
	
	public final void setupAnimation(ScrollConfig mShelfConfig) {
		float diff;
		float range;
		if(mShelfConfig == this.verticalBounds) {
			mShelfConfig.mode = ScrollMode.Friction;
			mShelfConfig.sign = 0f;
			mShelfConfig.elasticScale = 1.0f;
			return;
		}else{
			boolean isHorizontal = true;
			PearlDeck pd = this.view;
			float totalRange = 0.0f;
			float pearlWidth = pd.itemSpacing * .5f;
			float lastWidth = (pd.deckWidth - pearlWidth) * pd.dockLayer.scaleY;
			// Overshoot past either end: diff is how far range passes maxValue minus lastWidth, or
			// how far friction falls short of minValue plus lastWidth.
			if((range = mShelfConfig.range) > (diff = mShelfConfig.maxValue - lastWidth)) {
				diff = range - diff;
				totalRange = lastWidth;
			}else if((range = mShelfConfig.friction) < (diff = mShelfConfig.minValue + lastWidth)) {
				diff = range - diff;
				totalRange = lastWidth;
			}else{ 
				isHorizontal = false;
				if(this.flinging){
					// snap to the nearest item boundary in the fling direction
					float itemSpace = pd.itemSpacing * pd.dockLayer.scaleY;
					if(this.flingDirection == 0) {
						// Java % keeps the dividend's sign, so a negative remainder gets one
						// itemSpace added. With itemSpace 100 and x -130, (x+50)%100 is -80, which
						// becomes 20, and diff is -30, the offset from -100, the nearest boundary.
						range = (pd.dockLayer.position.x + itemSpace * .5f) % itemSpace;
						diff = ((range > 0) ? range : Math.abs(itemSpace) + range) - (itemSpace * .5f);
					}else if(this.flingDirection > 0) {
						range = pd.dockLayer.position.x % itemSpace;
						// With the same x -130 this gives -30, the offset from the boundary above;
						// the negative direction below gives 70, the offset from the boundary
						// beneath.
						diff = ((range > 0) ? range : Math.abs(itemSpace) + range) - itemSpace;
					}else {
						diff = pd.dockLayer.position.x % itemSpace;
						diff = (diff > 0) ? diff : Math.abs(itemSpace) + diff;
					}
				}else{
					diff = 0f;
				}
			}
			if(diff != 0.0f) {
				mShelfConfig.mode = ScrollMode.Elastic;
				mShelfConfig.sign = diff;
				if(isHorizontal){
					// The elastic pull weakens as overshoot grows: with lastWidth 400 and diff 100
					// the scale is 0.75, and at 400 or more it reaches 0.
					float rF = 1.0f - Math.abs(diff / totalRange);
					mShelfConfig.elasticScale = Math.max(0.0f, rF);
				}else{
					mShelfConfig.elasticScale = 1.0f;
				}
			} else{
				mShelfConfig.mode = ScrollMode.Friction;
				mShelfConfig.sign = 0f;
				mShelfConfig.elasticScale = 1.0f;
			}
		}
	}
	
	public FlingScroller(Scrollable view) {
		super(view);
	}
}
