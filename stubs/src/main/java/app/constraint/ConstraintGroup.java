// Stand-in for ConstraintLayout's ConstraintSet (androidx, renamed by the build): the constraints
// of a layout's views, by view id.
package app.constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public class ConstraintGroup {
    public final HashMap<Integer, ConstraintEntry> constraints = new HashMap<>();

    /** A constraint for the view that the tag's android:id names, holding the tag's attributes. */
    public static ConstraintEntry fromAttributes(Context context, AttributeSet attrs) {
        ConstraintEntry constraint = new ConstraintEntry();
        constraint.viewId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -1);
        constraint.layout.load(context, attrs);
        return constraint;
    }
}
