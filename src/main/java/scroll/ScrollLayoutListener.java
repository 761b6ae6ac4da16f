/*
 * One-shot layout listener: once the ScrollView held in host.tertiary is laid out, the host fits
 * the bitmap into it using the LinearLayout in host.primary and receives the ImageTarget.
 */
package scroll;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.database.table.ImageTarget;
import app.dispatch.TaskDispatcher2;
import app.ui.ViewUtils;

public final class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TaskDispatcher2 host;
    public final Bitmap bitmap;
    public final ImageTarget callback;

    public ScrollLayoutListener(TaskDispatcher2 host, Bitmap bitmap, ImageTarget imageTarget) {
        this.host = host;
        this.bitmap = bitmap;
        this.callback = imageTarget;
    }

    @Override
    public final void onGlobalLayout() {
        // One-shot: unregister before fitting the bitmap into the laid-out container.
        ViewUtils.removeGlobalLayoutListener((ScrollView) this.host.tertiary, this);
        // Running after layout means the container has been measured. The casts require tertiary
        // and primary to hold those view types.
        this.host.fitToContainer((ScrollView) this.host.tertiary, (LinearLayout) this.host.primary, this.bitmap, this.callback);
    }
}
