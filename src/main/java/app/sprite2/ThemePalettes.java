package app.sprite2;

import com.lansano.pearldroid.R;

/**
 * Star branch palettes: pairs of color ids, xCoord the fill and yCoord the pressed stroke.
 */
public abstract class ThemePalettes {
	static public final Point2 PRIMARY_PALETTE   = Point2.of(R.color.pearl_blue, R.color.havelock_blue);
	static public final Point2 SECONDARY_PALETTE = Point2.of(R.color.teal, R.color.pearl_blue);
	static public final Point2 DARK_PALETTE      = Point2.of(R.color.pearl_HEAVY_GREY_COLOR, R.color.pdr_text);
	static public final Point2 ACCENT_PALETTE    = Point2.of(R.color.pdr_pink, R.color.butter_scotch);
	static public final Point2 LIGHT_PALETTE     = Point2.of(R.color.havelock_blue, R.color.pearl_blue);
	static public final Point2 WARM_PALETTE      = Point2.of(R.color.butter_scotch, R.color.pdr_pink);
	static public final Point2 COOL_PALETTE      = Point2.of(R.color.teal, R.color.havelock_blue);
	static public final Point2 NEUTRAL_PALETTE   = Point2.of(R.color.pdr_text, R.color.pearl_HEAVY_GREY_COLOR);
	static public final Point2 MUTED_PALETTE     = Point2.of(R.color.blueDarkTransparent, R.color.pearl_HEAVY_GREY_COLOR);
	static public final Point2 HIGHLIGHT_PALETTE = Point2.of(R.color.pdr_pink, R.color.pdr_pink);
}
