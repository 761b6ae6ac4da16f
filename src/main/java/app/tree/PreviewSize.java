package app.tree;

/**
 * Sizes of a page's preview image; suffix is appended to the preview's storage path, as the logo
 * sizes are (see ActionPolicy.getLogoUrl: "-pearlsquare", "-pearlsquareld", "-b52square").
 */
public enum PreviewSize {
	PREVIEW_PEARL_SQUARE("-pearlsquare"),
	PREVIEW_PEARL_SQUARE_LD("-pearlsquareld"),
	PREVIEW_B52SQUARE("-b52square"),
	PREVIEW_SQUARE("-square"),
	PREVIEW_LARGE("-large"),
	PREVIEW_XLARGE("-xlarge"),
	/** Old meta and logo previews have a single size, stored without a suffix. */
	PREVIEW_FAKE_FOR_OLD_META_AND_LOGO("");

	public final String suffix;

	PreviewSize(String suffix) {
		this.suffix = suffix;
	}
}
