/*
 * Resizes a target view each time the anchor's layout completes. Kind 0 keeps listening: when the
 * anchor is taller than wide it caps the target's height at the anchor's width, otherwise the
 * target fills. Other kinds run once, removing themselves, and set the target height to 0.68 of
 * its width, but no more than the anchor's height minus 224 dp.
 */
package app.avatar;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.database.PearlUtils;
import app.ui.ViewUtils;

public final class LayoutSizeListener
		implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int kind;
	public final View anchor;
	public final View target;

	public LayoutSizeListener(View anchor, View target, int kind) {
		this.kind = kind;
		this.anchor = anchor;
		this.target = target;
	}

	@Override
	public final void onGlobalLayout() {
		switch (this.kind) {
			case 0: {
				int width = anchor.getWidth();
				int height = anchor.getHeight();
				// a container taller than wide limits the target's height to the container's width
				if (height > width) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
					params.height = width;
					target.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
					// -1 is MATCH_PARENT, so the target fills the height again once the anchor is
					// no longer taller than wide.
					params.height = -1;
					target.setLayoutParams(params);
				}
				return;
			}
			default: {
				View target;
				// Removed first so the sizing runs on a single layout pass; setting the size
				// triggers another layout.
				ViewUtils.removeGlobalLayoutListener(this.anchor, this);
				target = this.target;
				int width = target.getWidth();
				int height = (int) (width * 0.68f);
				int badgeOffset = ViewUtils.dpToPx(target.getContext(), 224);
				int maxHeight = this.anchor.getHeight() - badgeOffset;
				PearlUtils.toLogString("height and max height", height, maxHeight);
				// E.g. width 500 gives height 340; with an 800 px anchor, where 224 dp is 448 px,
				// the cap is 352, so 340 is kept.
				ViewUtils.setViewSize(target, width, Math.min(height, maxHeight));
				return;
			}
		}
	}
}
