package scrap;

import java.util.regex.Pattern;

/**
 * In IMG_WITH_ID_PATTERN, groups 2 to 6 are id, src, width digits, height digits and remaining
 * attributes. Attributes must come in that order, and the size digits may be empty.
 */
public abstract class ImagePatterns {
	 
	/**
	 * Pattern used to find font size.
	 */
	static final Pattern FONT_SIZE_PATTERN = Pattern.compile("<meta name='fontSize' content='(\\d*)'/>");
	/**
	 * Pattern used to find line height.
	 */
	static final Pattern LINE_HEIGHT_PATTERN = Pattern.compile("<meta name='lineHeight' content='(.*)'/>");

	/**
	 * Pattern used to find images with their width and height.
	 */
	public static final Pattern IMG_WITH_ID_PATTERN = Pattern
			.compile("<img (id\\s*=\\s*(.*?) )*src\\s*=\\s*\"(.*?)\" width\\s*=?\\s*\"([0-9]*)\" height\\s*=?\\s*\"([0-9]*)\"([^>]*)>");

	/**
	 * Pattern used to find images with their width.
	 */
	public static final Pattern IMG_PATTERN = Pattern
			.compile("<img (id\\s*=\\s*(.*?) )*src\\s*=\\s*\"(.*?)\" width\\s*=\\s*\"([0-9]*)\"([^>]*)>");
}
