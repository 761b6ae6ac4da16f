/*
 * Ignores successful navigations. When a navigation is forbidden, it posts
 * NodeVisibilityRunnable(1) with no delay on a Handler bound to the calling thread's Looper, so
 * that thread must have one.
 */
package app.account;

import android.os.Handler;

import app.navigation2.AbstractNavigationListener;
import app.navigation2.NavigationEvent;
import app.navigation2.NodeVisibilityRunnable;

public final class NavigationListener extends AbstractNavigationListener {
  @Override
  public final void onNavigation(NavigationEvent event) {}
  
  @Override
  public final void onNavigationForbidden() {
    Handler handler = new Handler();
    Runnable runnable = new NodeVisibilityRunnable(1);
    long delayMillis = 0L;
    handler.postDelayed(runnable, delayMillis);
  }
}
