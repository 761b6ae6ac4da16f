/*
 * Holds the star branch palettes as shared constants, built once when the class loads. Each pair
 * is compared by value, and the order of its two ids matters.
 */
package app.sprite2;

import com.lansano.pearldroid.R;

/**
 * Star branch palettes: pairs of color ids, xCoord the fill and yCoord the pressed stroke.
 */
public abstract class ThemePalettes {
	static public final ResourcePair PRIMARY_PALETTE   = ResourcePair.of(R.color.pearl_blue, R.color.havelock_blue);
	static public final ResourcePair SECONDARY_PALETTE = ResourcePair.of(R.color.teal, R.color.pearl_blue);
	static public final ResourcePair DARK_PALETTE      = ResourcePair.of(R.color.pearl_HEAVY_GREY_COLOR, R.color.pdr_text);
	static public final ResourcePair ACCENT_PALETTE    = ResourcePair.of(R.color.pdr_pink, R.color.butter_scotch);
	/**
	 * The reverse of PRIMARY_PALETTE, yet not equal to it, since equals checks fill against fill
	 * and stroke against stroke.
	 */
	static public final ResourcePair LIGHT_PALETTE     = ResourcePair.of(R.color.havelock_blue, R.color.pearl_blue);
	static public final ResourcePair WARM_PALETTE      = ResourcePair.of(R.color.butter_scotch, R.color.pdr_pink);
	static public final ResourcePair COOL_PALETTE      = ResourcePair.of(R.color.teal, R.color.havelock_blue);
	static public final ResourcePair NEUTRAL_PALETTE   = ResourcePair.of(R.color.pdr_text, R.color.pearl_HEAVY_GREY_COLOR);
	static public final ResourcePair MUTED_PALETTE     = ResourcePair.of(R.color.blueDarkTransparent, R.color.pearl_HEAVY_GREY_COLOR);
	/**
	 * Fill and stroke are the same color id, the only such palette here.
	 */
	static public final ResourcePair HIGHLIGHT_PALETTE = ResourcePair.of(R.color.pdr_pink, R.color.pdr_pink);
}
