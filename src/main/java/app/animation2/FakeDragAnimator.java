/*
 * Drives a scripted pager swipe from layout passes: each pass requests another layout, so
 * onGlobalLayout keeps firing and advances a fake drag until it has covered the pager width. It
 * then ends the drag and unregisters itself.
 */
package app.animation2;

import android.view.View;
import android.view.ViewTreeObserver;

import app.database.PearlUtils;
import app.ui.ViewUtils;
import com.lansano.pearldroid.ui.nodeinfo.viewpager.NodeInfoViewPager;
import com.lansano.view.PTViewPager;

public final class FakeDragAnimator implements ViewTreeObserver.OnGlobalLayoutListener {

	public final PTViewPager pager;
	public final View view;
	public boolean started;
	public int offset;
	public int startWidth;
	public long startTime;
	public long lastTime;
	public int stepDistance;

	public FakeDragAnimator(NodeInfoViewPager pager, View view) {
		this.pager = pager;
		this.view = view;
		offset = 0;
		startWidth = 0;
	}

	@Override
	public void onGlobalLayout() {
		// waits 700 ms after the first pass, then drags the pager across its width over 400 ms
		if (!started) {
			PearlUtils.toLogString("Animation hasn't begun. Begining with next frame.");
			started = true;
			pager.beginFakeDrag();
			this.startWidth = pager.getWidth();

			startTime = System.currentTimeMillis();
			view.requestLayout();
		} else {
			if (System.currentTimeMillis() - startTime > 700) {

				if (offset < startWidth) {
					if (offset == 0) {
						lastTime = System.currentTimeMillis();
						// The first step is a fixed 15 and starts the 400 ms clock at lastTime.
						stepDistance = 15;
					} else {
						long time = System.currentTimeMillis() - lastTime;
						float velocity = (float) time / (float) 400;
						// The step is the gap between the eased target and the distance already
						// dragged, e.g. width 1000 at 200 ms: 0.5*1000 - 15 = 485; after 400 ms
						// the factor is capped at 1, the target becomes the full width and the
						// loop ends.
						stepDistance = (int) (Math.min(velocity, 1) * startWidth - offset);
					}
					offset += stepDistance;

					pager.fakeDragBy(stepDistance * -1.0f);

					view.requestLayout();
				} else {
					PearlUtils.toLogString("endFakeDrag");
					if (started) {
						pager.endFakeDrag();
					}

					ViewUtils.removeGlobalLayoutListener(view, this);
				}
			} else {
				view.requestLayout();
			}
		}
	}

}
