package ui;

import java.lang.reflect.Field;

/**
 * Holds View fields reached by reflection on old platforms. Nothing sets them on this platform;
 * callers read them before calls that need no reflection.
 */
public final class ViewReflection {
    public static Field cachedField;
    public static Field reflectedField;
}
