package app.customize;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.ViewUtils;

/**
 * Sizes a view once it is laid out, then unregisters. Kind 2: an avatar image with no label
 * beside it is made square, its height set to its width. Kind 1: a customize screen's preview,
 * made square on a phone (held in portrait); on a large screen LayoutSizeListener sizes it.
 */
public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View target;
    public final int kind;

    public ViewLayoutListener(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        ViewUtils.removeGlobalLayoutListener(target, this);
        if (kind == 1 && ViewUtils.useScaledOffset) {
            return;
        }
        int width = target.getWidth();
        ViewUtils.setViewSize(target, width, width);
    }
}
