package recycler;

import android.graphics.Rect;
import android.view.ViewGroup;

/** The layout params of a recycler view's row: its margins, and the insets its decorations add. */
public class RecyclerLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();
    /** Set when the decorations must be measured again. */
    public boolean insetsDirty = true;

    public RecyclerLayoutParams(int width, int height) {
        super(width, height);
    }
}
