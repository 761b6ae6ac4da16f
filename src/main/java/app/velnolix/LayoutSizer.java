/*
 * A one-shot layout listener that waits for the view to be laid out before sizing the owner's
 * branch table. It tries a wide or normal branch width in three or two columns against the
 * measured width, sets the table width, and renders the branches. With hideUntilMeasured, it then
 * hides the view and registers a further listener on the container.
 */
package app.velnolix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.recording.ViewLayoutListener;
import app.ui.ViewUtils;

public final class LayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {

	public final boolean hideUntilMeasured;
	public final View view;
	public final VelnoLixFragment owner;
	public final ViewGroup container;

	public LayoutSizer(VelnoLixFragment velnoLixFragment,
			View view, boolean hideUntilMeasured, ViewGroup container) {
		owner = velnoLixFragment;
		this.view = view;
		this.hideUntilMeasured = hideUntilMeasured;
		this.container = container;
	}

	@Override
	public void onGlobalLayout() {
		// The listener is removed first so that it runs only for the first layout pass.
		ViewUtils.removeGlobalLayoutListener(view, this);
		int width = view.getWidth();
		int height = view.getHeight();
		Assertions.checkTrue(width > 0);
		PearlUtils.toLogString("view size", width, height);

		// Widths are tried in this order: wide in 3 columns, normal in 3, then wide in 2. If none
		// of these fits, the normal width is kept.
		int branchWidth = SpreadLayout.wideBranchWidth;
		if (!SpreadLayout.fitsSpread(3, branchWidth, width)) {
			branchWidth = SpreadLayout.branchWidth;
			if (!SpreadLayout.fitsSpread(3, branchWidth, width)) {
				if (SpreadLayout.fitsSpread(2, SpreadLayout.wideBranchWidth, width)) {
					branchWidth = SpreadLayout.wideBranchWidth;
				}
			}
		}
		int spaceWidth;
		if (SpreadLayout.fitsSpread(3, branchWidth, width)) {
			// For example, with gap 8 and branchWidth 100, three columns give 16 + 3 * 116 = 364
			// and two columns give 16 + 2 * 116 = 248.
			spaceWidth = (SpreadLayout.gap * 2) + 3 * (branchWidth + SpreadLayout.gap * 2);
		} else {
			spaceWidth = (SpreadLayout.gap * 2) + 2 * (branchWidth + SpreadLayout.gap * 2);
		}
		ViewUtils.setViewSize(owner.branchTable, spaceWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		owner.renderBranches(width);
		if (hideUntilMeasured) {
			view.setVisibility(View.INVISIBLE);
	        container.getViewTreeObserver()
	        .addOnGlobalLayoutListener(new ViewLayoutListener(this, 3));
		}
	}
}
