/*
 * Controller that tells a browser activity which url to load and whether it wants the dark
 * background.
 */
package app.browser;

import app.activity.ActivityController;

public abstract class UrlSource extends ActivityController {
    public abstract String getUrl();

    public abstract boolean hasCustomBackground();
}
