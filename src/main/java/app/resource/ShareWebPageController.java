/*
 * Holds the URL of a web page being shared and names the activity that shows it. It is either
 * built fresh from the URL, which marks it initialized, or restored from a Bundle's url key, which
 * does not.
 */
package app.resource;

import android.os.Bundle;

import app.activity.ActivityController;
import app.assertions.Assertions;
import com.lansano.pearldroid.ui.share.ShareWebPageActivity;

public final class ShareWebPageController extends ActivityController {

    public boolean loaded;

    /** Set once the share screen is gone; a controller being built is never destroyed. */
    public boolean destroyed;

    public final String url;

    public ShareWebPageController(String str) {
        this.url = str;
        this.markInitialized();
    }

    @Override 
    public final Class getActivityClass() {
        return ShareWebPageActivity.class;
    }

    public ShareWebPageController(Bundle bundle) {
        Assertions.checkNotNullWithMessage(bundle, "bundle is null when building controller");
        this.url = bundle.getString("url");
    }
}
