/*
 * Caps a LinearLayout's height at the height a view reaches after layout, never above maxHeight,
 * then unregisters so it acts on one layout pass only.
 */
package app.externalservices;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.ui.ViewUtils;

public final class ViewHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    
    public final int maxHeight;
    public final LinearLayout container;

    public ViewHeightAdjuster(View view, int maxHeight, LinearLayout container) {
        this.view = view;
        this.maxHeight = maxHeight;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        int height = view.getHeight();
        // E.g. a view of 900 with maxHeight 600 gives 600; a view of 400 gives 400.
        height = Math.min(maxHeight, height);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
        ViewUtils.removeGlobalLayoutListener(view, this);
    }
}
