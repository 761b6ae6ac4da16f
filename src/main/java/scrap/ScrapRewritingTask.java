package scrap;

import app.background.SelectableTask;

import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.google.android.gms.internal.play_billing.c0_2;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class takes care of rewriting the html of the scrap we are displaying in the WebView.
 * This includes the following:
 * <ul>
 * <li>Re-set the image sizes</li>
 * <li>Replace images that we have the content for with the corresponding file</li>
 * <li>Disabling zooming and sizing of the web page to fit the screen</li>
 * </ul>
 * 
 */
public final class ScrapRewritingTask extends SelectableTask {

	/**
	 * Matches any meta tag named viewport, whether the name is in single or double quotes and in
	 * any letter case.
	 */
	public static final Pattern VIEWPORT_META_PATTERN = Pattern.compile("<meta\\s+[^>]*name=['\"]viewport['\"][^>]*>",
			Pattern.CASE_INSENSITIVE);

	public final WebViewCustom webView;

	public final int width;
	public final int availableHeight;

	public ScrapRewritingTask(int width, int height, WebViewCustom webView) {
		super("ScrapRewritingTask", 0);
		this.webView = webView;
		this.width = width;
		this.availableHeight = height;
	}

	/**
	 * Only the first argument is used. Calling with no argument throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public final String doInBackground(final Object... htmls) {
		final int scrWidth = width;

		String html = (String) htmls[0];
		// The injected tag fixes the viewport to the task's width and turns off user zoom.
		final String metaViewport = "<meta id='ptMetaNode' name='viewport' content='width="+width+", user-scalable=no'>";
		final Matcher viewportMetaMatcher = VIEWPORT_META_PATTERN.matcher(html);
		// Only the first viewport tag is replaced; any later ones stay.
		if (viewportMetaMatcher.find()) {
			html = viewportMetaMatcher.replaceFirst(metaViewport);
		} else {
			// This search is literal and case-sensitive, so a head tag with attributes or in
			// capitals is not found here.
			final int headIndex = html.indexOf("<head>");
			if (headIndex != -1) {
				html = html.substring(0, headIndex + "<head>".length()) + metaViewport + html.substring(headIndex + "<head>".length());
			} else {
				html = c0_2.concat(metaViewport, html);
			}
		}
		// Built on the html after the viewport rewrite. The matcher set in value must cover the
		// same string that resolveLocalImages receives.
		LocalImageResolver replacer = new LocalImageResolver(ImagePatterns.IMG_WITH_ID_PATTERN,scrWidth,availableHeight,html);
		replacer.value = ImagePatterns.IMG_WITH_ID_PATTERN.matcher(html);
		
		html = replacer.resolveLocalImages(html);
		
		return html;
	}

	@Override
	public final void onPostExecute(final Object result) {
		final String html = (String) result;
		Assertions.check("_html is null after resizing inner html", html != null);
		PearlUtils.toLogString("rewritten scrap", html);
		
		final String baseUrl = SessionManager.instance.httpClient.getWebsiteUrl();
		// Relative links in the scrap resolve against the client's base URL.
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
	}
	
	/** Rewrites the scrap's html in the background, then loads it into the web view. */
	public final void start(final String... htmls) {
		execute((Object[]) htmls);
	}

	/** Space kept on the right of a wrapped image, in pixels. */
	static final int PADDING_IMG= 25 ;

}
