package controller.fragment;

import android.net.Uri;

import app.activity.BaseFragmentActivity;

/**
 * Interface responsible for activity to fragment navigation
 */
public interface UriNavigator {

  /**
   * Displays a fragment according to the URI.
   *
   * @param currentActivity : the current activity
   * @param uri : the uri of the fragment to display
   */
  void navigate(BaseFragmentActivity currentActivity, Uri uri, boolean previousScreenMemory);
}
