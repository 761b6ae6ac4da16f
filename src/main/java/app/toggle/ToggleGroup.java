package app.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of toggle buttons that can be enabled or disabled together.
 */
public class ToggleGroup extends LinearLayout {

    public ToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildrenEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
