package view;

import java.lang.reflect.Field;

/** A View field that is read by reflection once found; null until then. */
public final class ViewAccess {
    public static Field reflectedField;
}
