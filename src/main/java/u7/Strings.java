package u7;

/**
 * Text helpers.
 */
public final class Strings {

	/** text with every occurrence of target replaced by replacement. */
	public static String replace(String text, String target, String replacement) {
		return text.replace(target, replacement);
	}
}
