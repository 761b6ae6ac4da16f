package controller.fragment;

import actions.ActionList;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.G_2;
import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import controller.BaseController;
import controller.ControllerState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for controllers of a fragment; can pop the fragment controlled by this controller.
 */
public abstract class FragmentController
    extends BaseController {

  public ActionList animParams;
  /**
   * Set once a back animation of the controlled fragment has finished.
   */
  public boolean ready;

  public abstract void onNavigate(int type, BaseFragmentActivity activity);

  public final String tag;

  public FragmentController(String tag) {
    this(tag, ActionList.empty());
  }

  public FragmentController(String tag, ActionList animationParameters) {
    this.tag = tag;
    setAnimParams(animationParameters);
  }

  /**
   * Looks the fragment up by this controller's tag in the current activity. Returns null when
   * there is no activity or the tagged fragment is not a ControlledFragment.
   */
  public final ControlledFragment findFragment() {
    BaseFragmentActivity activity = SessionManager.instance.currentActivity;
    if (activity != null) {
      Fragment fragment = activity.k().y(tag);
      if (fragment instanceof ControlledFragment) {
        return (ControlledFragment) fragment;
      } else {
        PearlUtils.logSerializablePair(
            "trying to get current controlled fragment but it is not a controlled fragment : ",
            fragment == null ? "null" : fragment.getClass());
      }
    } else {
      PearlUtils.logSerializablePair(
          "trying to get fragment but current activity is null for controller ", this);
    }
    return null;
  }

  public final ControlledFragment findPreviousFragment() {
    ControlledFragment current = findFragment();
    if (current != null) {
      G_2 manager = current.u;
      if (manager != null) {
        ArrayList backStackEntryList = manager.d;
        int numBackStackEntry = 0;
        if (backStackEntryList != null) {
          numBackStackEntry = backStackEntryList.size();
        }
        // With fewer than two entries there is no earlier entry, so the method returns null.
        if (numBackStackEntry >= 2) {
          BackStackRecord backStackEntry =
              (BackStackRecord) manager.d.get(numBackStackEntry - 2); // numBackStackEntry-1
          // is the last entry so numBackStackEntry-2 is the previous one.
          Fragment previous = manager.y(backStackEntry.i);
          if (previous instanceof ControlledFragment) {
            return (ControlledFragment) previous;
          }
        }
      }
    }
    return null;
  }

  /**
   * Called on each fragment attached to this controller when it becomes visible.
   */
  public void onFragmentShown(ControlledFragment fragment) {
  }

  /**
   * Called when the controller's state changes; a controller whose view depends on it refreshes.
   */
  public void onStateChanged(ControllerState state) {
  }

  /**
   * Pops the fragment controlled by this controller.
   *
   * @param refresh : call {@link ControlledFragment#refreshView()} on the fragment revealed once
   * the fragment is popped.
   */
  public void popBack(boolean refresh) {
    ControlledFragment fragment = findFragment();
    PearlUtils.toLogString("popping back fragment ", fragment);
    ControlledFragment previousFragment = findPreviousFragment();
    PearlUtils.toLogString("previous fragment", previousFragment);
    // findPreviousFragment starts from findFragment, so when the fragment is missing the previous
    // one is null too. Nothing here takes effect before the check below.
    if (refresh && previousFragment != null) {
      previousFragment.refreshView();
    }
    // The controller of the revealed fragment becomes the current one.
    if (previousFragment != null) {
      FragmentController previousController = previousFragment.controller;
      PearlUtils.toLogString("updating current controller with", previousController);
      app.tree.NavigationDispatcher worker = SessionManager.instance.executor;
      if (previousController != null) {
        String previousTag = previousController.tag;
        // Only a controller registered under its tag becomes current. Otherwise the current
        // controller is left as it was and the mismatch is logged.
        if (((HashMap) worker.controllersByTag).containsKey(previousTag)) {
          PearlUtils.toLogString("setCurrentController ", previousController);
          worker.currentController = previousController;
        } else {
          PearlUtils.logSerializablePair(
              "trying to set current controller that is not registered", previousController);
        }
      } else {
        PearlUtils.logSerializablePair(
            "trying to set current controller that is not registered", previousController);
      }
    }
    if (fragment == null) {
      DebugAssert.fail(
          "You are trying to pop a fragment that doesn't exist. Maybe it was already popped?");
      // Returns without popping or unregistering this controller.
      return;
    }
    fragment.popFromStack();
    // This controller is unregistered only after a fragment was found and its pop was requested.
    SessionManager.instance.executor.unregisterController(this);
  }

  public final void refreshFragment() {
    ControlledFragment fragment = findFragment();
    if (fragment != null) {
      fragment.refreshView();
    } else {
      PearlUtils.logSerializablePair(
          "trying to refresh fragment but it is null for controller ", this);
    }
  }

  public final void setAnimParams(ActionList animParams) {
    // Null is rejected, so animParams is never null after construction; the one-argument
    // constructor supplies the void placeholder.
    Assertions.checkNotNull(animParams);
    this.animParams = animParams;
  }

  // The same calls under the names other callers use.
  public final ControlledFragment getFragment() {
    return findFragment();
  }

  public final void setActions(ActionList actions) {
    setAnimParams(actions);
  }

  public final void setActionList(ActionList actions) {
    setAnimParams(actions);
  }
}
