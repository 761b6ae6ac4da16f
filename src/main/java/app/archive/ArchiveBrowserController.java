package app.archive;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import web.UrlParser;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import java.net.URL;

public final class ArchiveBrowserController extends FragmentController {
    /**
     * Page url
     */
    public URL pageUrl;

    /**
     * Page title
     */
    public String pageTitle;

    public Bundle arguments;
    public ArchiveBrowserController(String tag) {
		super(tag);
	}

	@Override
	public void onNavigate(int controllerId, BaseFragmentActivity activity) {
		PearlUtils.toLogString("display archive");
		Bundle arguments = new Bundle();
        arguments.putInt("CONTROLLER_ID", controllerId);
        ArchiveBrowserFragment fragment = new ArchiveBrowserFragment();
        fragment.W(arguments);
        C_2.c0(fragment, activity, android.R.id.content, "ArchiveBrowserFragment");

    }

    @Override
    public void onFragmentShown(ControlledFragment fragment) {
        String url;
        URL parsedUrl;
        Bundle arguments = this.arguments;
    	// With no current user, nothing is read and the controller stays uninitialized, so the
    	// fragment's J keeps copying the values straight from the bundle.
    	if (SessionManager.instance.currentUser == null) {
    		PearlUtils.toLogString("initialize");
    		return;
		}
		url = arguments.getString(ArchiveBrowserFragment.URL_TO_DISPLAY_KEY);
		String title = arguments.getString(ArchiveBrowserFragment.URL_TITLE_TO_DISPLAY_KEY);

		Assertions.checkNotNull(url);
        parsedUrl = UrlParser.parse(url);
        this.markInitialized();
        this.pageUrl = parsedUrl;
        this.pageTitle = title;

		ArchiveBrowserFragment browserFragment = (ArchiveBrowserFragment) fragment;
		// bindArchive reads pageUrl and pageTitle, so it runs only after both have been set above.
		if (browserFragment.I != null) {
			browserFragment.bindArchive(this);
			this.refreshFragment();
		}
	}

}
