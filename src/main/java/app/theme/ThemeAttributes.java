package app.theme;

import android.content.Context;
import android.util.TypedValue;

/** Theme attribute look-ups that a view needs to be set up. */
public final class ThemeAttributes {

    /**
     * The data of attr in the context's theme (a style or resource id). A theme without it is a
     * set-up error, reported with the view's class name.
     */
    public static int getThemeAttrData(int attr, Context context, String viewName) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    viewName, context.getResources().getResourceName(attr)));
        }
        return value.data;
    }

    private ThemeAttributes() {}
}
