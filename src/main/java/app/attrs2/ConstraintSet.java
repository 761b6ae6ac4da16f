package app.attrs2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

/**
 * The constraint set of a layout state (ConstraintSet in the constraint layout library): clone()
 * copies the layout parameters of each child of the layout, by the child's id.
 */
public final class ConstraintSet {
    public final HashMap<Integer, FrameLayout.LayoutParams> constraints = new HashMap<>();

    public void clone(ConstraintLayout layout) {
        constraints.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getId() == View.NO_ID) {
                throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
            }
            constraints.put(child.getId(), new FrameLayout.LayoutParams((FrameLayout.LayoutParams) child.getLayoutParams()));
        }
    }
}
