// Stand-in for ConstraintLayout's ConstraintSet.Constraint (androidx, renamed by the build): one
// view's constraints as read from a ConstraintSet XML.
package app.constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public class ConstraintEntry {
    public int viewId = -1;
    public final HashMap<String, Object> customAttributes = new HashMap<>();
    public final Section layout = new Section();
    public final Section motion = new Section();
    public final Section propertySet = new Section();
    public final Section transform = new Section();

    /** One group of a constraint's attributes, by attribute name. */
    public static class Section {
        public final HashMap<String, String> values = new HashMap<>();
        public boolean isGuideline;
        public int helperType = -1;

        public void load(Context context, AttributeSet attrs) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                values.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
            }
        }
    }
}
