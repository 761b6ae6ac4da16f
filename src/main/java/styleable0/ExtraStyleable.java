/*
 * Holds one constant: a single-entry int array of attribute ids.
 */
package styleable0;

public abstract class ExtraStyleable {
	public static final int[] attrsExtra = {2130903081};

}
