package app.tree;

import java.net.URL;

/** Where the content of a page comes from, and what may be fetched from there. */
public final class PageSources {
	private PageSources() {
	}

	/** Images of a page from the web (an http or https source) may be downloaded. */
	public static boolean isDownloadable(URL source) {
		return source != null && ("http".equals(source.getProtocol()) || "https".equals(source.getProtocol()));
	}
}
