/*
 * Holds two constant arrays of attribute ids, eight in the primary table and ten in the secondary.
 */
package resources;

public abstract class AttrIds {
    public static final int[] ATTRS_PRIMARY = new int[]{2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429};
    public static final int[] ATTRS_SECONDARY = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903420, 2130903430, 2130903431, 2130903432, 2130903998};
}
