/*
 * Holds one shared, mutable static array of twelve attribute ids declared as a styleable set.
 */
package R;

public abstract class AttrIds {
    // Styleable attribute ids.
    public static final int[] attrIds = {
        16842948,
        16842987,
        16842993,
        2130903392,
        2130903393,
        2130903394,
        2130903395,
        2130903396,
        2130903526,
        2130903773,
        2130903830,
        2130903836
    };
}
