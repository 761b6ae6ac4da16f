package common;

import java.lang.reflect.Field;

/**
 * The View field that the view helpers look up by reflection once; they read it before touching
 * a view's internals. It stays null when the lookup was not made.
 */
public final class ViewFields {
    public static Field reflectedField;

    private ViewFields() {
    }
}
