/*
 * Controller for SubContentBrowserActivity: a set url, or about:blank when it is null, a dark
 * background in every case, and the tapToGoBack flag read by BackTapListener.
 */
package app.browser;

import com.lansano.pearldroid.ui.add.web.page.SubContentBrowserActivity;

public final class SubContentUrlSource extends UrlSource {
    public String url;
    public boolean tapToGoBack;

    @Override
    public Class getActivityClass() {
        return SubContentBrowserActivity.class;
    }

    @Override
    public String getUrl() {
        String url = this.url;
        if (url != null) {
            return url;
        }

        return "about:blank";
    }

    @Override
    public boolean hasCustomBackground() {
        return true;
    }
}
