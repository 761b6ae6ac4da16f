/*
 * Holds two static integer arrays of identifiers, shared by reference with every caller.
 */
package attrs;

public abstract class AttributeIds {
	public static final int[] themeAttrs = new int[]{
			2130903517,
			2130903849
	};

	public static final int[] styleAttrs = {
			16842931,
			2130903527,
			2130903528,
			2130903529,
			2130903574,
			2130903583,
			2130903584
	};
}
