package app.tree;

/**
 * Where a page's logo comes from, as the gateway sends it in UrlAmf.type (the code is the
 * ordinal). ActionPolicy.getLogoHost gives ordinals 1, 5 and 6 their own hosts.
 */
public enum LogoSource {
	NO_LOGO,
	THUMBSHOT_LOGO,
	FAVICO_LOGO,
	FAILED_FETCH_LOGO,
	SERVER_LOGO,
	USER_CONTENT_LOGO,
	CUSTOM,
	SCRAP_LOGO,
	META_LOGO;

	/** An unknown code gives NO_LOGO. */
	public static LogoSource fromCode(int code) {
		LogoSource[] sources = values();
		return code >= 0 && code < sources.length ? sources[code] : NO_LOGO;
	}
}
