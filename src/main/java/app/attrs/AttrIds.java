/*
 * Holds a shared, public static array of ten fixed integer attribute ids, in the listed order, for
 * code elsewhere to read.
 */
package app.attrs;

public abstract class AttrIds {

    public static final int[] attrIds =
            new int[]{
                    2130903613,
                    2130903614,
                    2130903615,
                    2130903616,
                    2130903617,
                    2130903618,
                    2130903619,
                    2130903620,
                    2130903621,
                    2130903622
            };
}
