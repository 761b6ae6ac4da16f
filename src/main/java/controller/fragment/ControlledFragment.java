package controller.fragment;

import actions.ActionList;
import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.activity.BaseFragmentActivity;
import app.assertions.DebugAssert;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.navigation2.RecyclerChildHelper;
import app.notification2.TaggedDispatcher;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.google.android.gms.internal.play_billing.C_2;

import controller.BaseController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for fragments controlled by {@link FragmentController}. Handles controller
 * retrieval, navigation and the opening and removing animations.
 */
public abstract
class ControlledFragment<T extends FragmentController>
    extends Fragment {

  /**
   * -1 means no id yet. B resolves it from the saved state, then the arguments, then a freshly
   * generated id.
   */
  public int controllerId = -1;
  public T controller;

  /**
   * Tells whether an animation (opening or closing) is being performed on this fragment.
   */
  public boolean animating = true;

  public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  public static void setBackNavigation(boolean enable) {
    SessionManager.instance.executor.popBackFragment(enable);
  }

  /**
   * Creation of the fragment: finds the controller by its id.
   */
  @Override
  public void B(Bundle savedInstanceState) {
    super.B(savedInstanceState);
    PearlUtils.toLogString(this, " onCreate");
    if (savedInstanceState != null) {
      controllerId = savedInstanceState.getInt("CONTROLLER_ID", -1);
      PearlUtils.toLogString("got controller id from bundle", controllerId);
    }
    // The saved state wins; the arguments are read only when it gave no id.
    if (controllerId == -1) {
      Bundle intent = i;
      // An absent key gives -1, so the branch below then generates an id.
      controllerId = intent.getInt("CONTROLLER_ID", -1);
      PearlUtils.toLogString("got controller id from intent", controllerId);
    }
    if (controllerId == -1) {
      PearlUtils.toLogString("generating new controller id for activity", this);
      TaggedDispatcher controllers = (TaggedDispatcher) SessionManager.instance.executor.controllers;
      PearlUtils.toLogString("generateControllerId");
      // Each incrementAndGet returns one more than the last, e.g. 4 then 5, so concurrent callers
      // never get the same id.
      controllerId = ((AtomicInteger) controllers.secondary).incrementAndGet();
    }
    int id = controllerId;
    BaseController found = (BaseController) ((SparseArray) ((TaggedDispatcher)
        SessionManager.instance.executor.controllers).primary).get(id);
    PearlUtils.toLogString("got controller ", found, " for controller id ", id, "in fragment", this);
    // A controller of another type under this id throws ClassCastException, and the field keeps
    // its previous value.
    try {
      FragmentController cast = (FragmentController) found;
      PearlUtils.toLogString("setting controller", cast, "for fragment ", this);
      if (cast == null) {
        PearlUtils.logSerializablePair("controller is null for fragment ", this);
      }
      controller = (T) cast;
    } catch (ClassCastException e) {
      PearlUtils.logSerializable(
          "unable to get controller using id, it means the app has been killed"
              + " and its id was taken by another controller");
    }
    if (controller == null) {
      // Only logged here; onCreateView then shows an empty placeholder instead of the real view.
      PearlUtils.logSerializablePair("controller is null, removing fragment", this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    PearlUtils.toLogString(this, " onCreateView");
    // Without a controller an empty View on the application context is returned. This skips
    // playOpeningAnimation, which reads controller.animParams.
    if (controller == null) {
      PearlUtils.logSerializablePair("controller is null, not displaying fragment ", this);
      PearlDroidApplication application = SessionManager.instance.application;
      return new View(application);
    }
    View mainView = createView(inflater, container, savedInstanceState);
    playOpeningAnimation(mainView);
    return mainView;
  }

  public void onViewDestroyed() {
  }

  /**
   * Destruction of the fragment.
   */
  @Override
  public void D() {
    PearlUtils.toLogString(this, "onDestroy");
    G = true;
  }

  /**
   * Destruction of the fragment's view.
   */
  @Override
  public void E() {
    PearlUtils.toLogString(this, " onDestroyView");
    if (controller == null) {
      PearlUtils.logSerializablePair("controller is null, destroying fragment ", this);
    } else {
      onViewDestroyed();
    }
    // On to the named form, which the screens override (VelnoLixFragment, PurchaseFragment...).
    onDestroyView();
  }

  /**
   * Detachment of the fragment.
   */
  @Override
  public final void F() {
    G = true;
    PearlUtils.toLogString(this, "onDetach");
  }

  /**
   * Resuming of the fragment: refreshes the view when a controller is set.
   */
  @Override
  public void I() {
    PearlUtils.toLogString(this, " onResume");
    G = true;
    // Refreshes only when a controller is set.
    boolean realAppUse = controller != null;
    if (realAppUse) {
      refreshView();
    }
  }

  /**
   * Saving of the instance state.
   */
  @Override
  public void J(Bundle outState) {
    PearlUtils.toLogString(this, "onSaveInstanceState");
  }

  /**
   * Start of the fragment: its controller becomes the current one.
   */
  @Override
  public final void K() {
    PearlUtils.toLogString(this, " onStart");
    G = true;
    FragmentController current = controller;
    if (current != null) {
      app.tree.NavigationDispatcher worker = SessionManager.instance.executor;
      String tag = current.tag;
      // Becomes current only if registered by tag, then returns early. An unregistered controller
      // is logged and nothing changes.
      if (((HashMap) worker.controllersByTag).containsKey(tag)) {
        PearlUtils.toLogString("setCurrentController ", current);
        worker.currentController = current;
        return;
      }
      PearlUtils.logSerializablePair("trying to set current controller that is not registered", current);
    }
  }

  /**
   * Stop of the fragment.
   */
  @Override
  public void L() {
    PearlUtils.toLogString(this, " onStop");
    G = true;
  }

  /**
   * Restoring of the view state.
   */
  @Override
  public void M(Bundle savedInstanceState) {
    PearlUtils.toLogString(this, "onViewStateRestored");
    G = true;
  }

  public void onOpenAnimationEnd(View mainView) {
  }

  public boolean shouldAnimate() {
    return true;
  }

  /**
   * Hook for fragments with a special animation behaviour. By default the callback is run at
   * once.
   */
  public void runAnimation(View rootView, RecyclerChildHelper callback) {
    // By default the helper's layout listener is added at once; overrides decide when it runs.
    callback.addLayoutListener();
  }

  /**
   * Override this method to refresh the adapter when the registry at middle position exists.
   */
  public void resetRegistry(MultiTypeWorker executorNotification) {
    executorNotification.start();
  }

  /**
   * Called after the animation is finished.
   */
  public void onAnimationCleanup() {
  }

  /**
   * This will use the animParam to animate the view that appears onCreateView of this fragment.
   */
  public void playAppearAnimation(View view, ActionList animParams) {
    PearlUtils.toLogString("playAppearAnimationNow");
    // Marked before starting, so a later playOpeningAnimation with the same parameters skips the
    // appear animation and just clears animating.
    animParams.appearPerformed = true;
    BaseFragmentActivity activity = m();
    OpenAnimationListener listener = new OpenAnimationListener(this, view);
    PearlUtils.toLogString("performing open animation");
    C_2.playAppearAnimation(activity, view, animParams, listener, false);
  }

  /**
   * This will check if a special behaviour of animation is needed and then get the animParams and
   * perform the animation.
   */
  public void playOpeningAnimation(final View rootView) {
    PearlUtils.toLogString("playOpeningAnimation");
    ActionList animationParameters = controller.animParams;
    DebugAssert.assertNotNull(animationParameters);
    // appearPerformed lives on the ActionList, so the controller's parameters play the opening
    // animation only once, even if the view is created again.
    if (!animationParameters.appearPerformed) {
      runAnimation(rootView, new RecyclerChildHelper(28, this,
          animationParameters, rootView, false));
    } else {
      setAnimating(false);
    }
  }

  /**
   * Play an animation for this fragment taking animParams given in parameter.
   * <ul>
   * <li/>if the remove animation was already performed, skips it
   * <li/>executes the found animation
   * </ul>
   * Calls the callback when the animation is finished.
   */
  public void performAnimation(ActionList animParams, AnimationEndListener callback) {
    if (animParams == null) {
      PearlUtils.logSerializableTriple(
          "null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
      // A null argument falls back to the void placeholder, so the flags below always have an
      // object to act on.
      animParams = ActionList.empty();
    }
    // Already played: animating is still set to true before calling the callback with a null
    // animation. PopAfterAnimation acts only while animating is true, so the pop and end callback
    // still happen.
    if (animParams.removePerformed) {
      setAnimating(true);
      PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
      callback.onAnimationEnd(null);
      return;
    }
    setAnimating(true);
    // Marked before starting, so a second call with the same parameters takes the skip path above.
    animParams.removePerformed = true;
    C_2.U(m(), I, animParams, callback);
  }

  /**
   * Pop the fragment from the stack.
   */
  public void popFromStack() {
    S().k().L();
  }

  public void popBackStack() {
    setBackNavigation(false);
  }

  /**
   * Update the fragment view according to the data changes.
   */
  public final void refreshView() {
    View rootView = I;
    if (rootView == null) {
      PearlUtils.logSerializable("trying to refresh but view is null");
      return;
    }
    onRefreshView(rootView);
  }

  public void onRefreshView(View rootView) {
  }

  public final void setAnimating(boolean animating) {
    PearlUtils.toLogString("setAnimating", animating);
    this.animating = animating;
  }

  @Override
  public final String toString() {
    // Only the class name, so log lines name the fragment type.
    return this.getClass().getName();
  }

  @Override
  public final void onAttach(Activity activity) {
    G = true;
    PearlUtils.toLogString("fragment ", this, " attached to activity ", activity);
  }

  /** The activity this fragment is attached to; null while detached. */
  public final BaseFragmentActivity getHostActivity() {
    return m();
  }

  /** The fragment's view exists. */
  public boolean isReady() {
    return I != null;
  }
}
