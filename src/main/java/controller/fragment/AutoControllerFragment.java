/*
 * Lets a screen fragment supply its own controller when the id lookup in ControlledFragment finds
 * none. It builds one through createController, stores it under the fragment's controller id in
 * the shared dispatcher and registers it, then lets an uninitialized controller set itself up.
 * View binding, the opening animation and refresh go to the subclass hooks only once the
 * controller is initialized.
 */
package controller.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.notification2.TaggedDispatcher;
import app.tree.NavigationDispatcher;

/**
 * Fragment that builds its controller automatically
 */
public abstract class AutoControllerFragment<T extends FragmentController>
    extends ControlledFragment<T> {
  // The tag its log lines carry.
  public final String logTag = getClass().getSimpleName();

  /**
   * Creation of the fragment: builds and registers a controller when none was found.
   */
  @Override
  public final void B(Bundle savedInstanceState) {
    super.B(savedInstanceState);
    // Reached when nothing was stored under controllerId, or when the stored entry was not a
    // FragmentController and the cast failed.
    if (controller == null) {
      PearlUtils.toLogString("controller is null, trying to build it for fragment ", this);
      PearlUtils.toLogString("controller is null, trying to build it");
      FragmentController created = createController(savedInstanceState);
      PearlUtils.toLogString("setting controller", created, "for fragment ", this);
      if (created == null) {
        PearlUtils.logSerializablePair("controller is null for fragment ", this);
      }
      controller = (T) created;
      NavigationDispatcher navigation = SessionManager.instance.executor;
      // The same id that ControlledFragment read or generated, so a later lookup by this id finds
      // the new controller.
      int id = controllerId;
      ((TaggedDispatcher) navigation.controllers).putControllerAt(id, created);
      navigation.registerController(created);
    }
    // A controller not set up yet is set up as its fragment is shown (FragmentController.onFragmentShown).
    if (!controller.initialized) {
      controller.onFragmentShown(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    PearlUtils.toLogString(this, "onCreateView");
    View mainView = createView(inflater, container, savedInstanceState);
    Assertions.checkNotNull(mainView);
    // An uninitialized controller gets no binding and no opening animation, so the animating flag
    // is cleared here because no animation end will clear it.
    if (controller.initialized) {
      bindControllerView(controller, mainView);
      playOpeningAnimation(mainView);
    } else {
      setAnimating(false);
    }
    return mainView;
  }

  @Override
  public void onRefreshView(View rootView) {
    // refreshControllerView sees only a controller that is set up; refreshView reaches this only
    // when the fragment's view exists.
    if (controller.initialized) {
      refreshControllerView(controller);
    }
  }

  /**
   * Called only when no usable controller was found by id.
   */
  public abstract FragmentController createController(Bundle savedInstanceState);

  public abstract void bindControllerView(FragmentController controller, View rootView);

  public abstract void refreshControllerView(FragmentController controller);

  public BaseFragmentActivity getBaseActivity() {
    return m();
  }

  public Resources getHostResources() {
    return s();
  }
}
