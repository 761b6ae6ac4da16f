/*
 * Hosts fragments inside an activity and ties each activity instance to a controller held in the
 * session's shared dispatcher under an integer id. Most lifecycle callbacks log and delegate to a
 * final perform* method, which calls the platform super method and then drives lifecycleRegistry
 * and the fragment manager in a fixed order. onCreate finds the controller id in the intent, the
 * saved bundle or a shared counter. The id is written back in onSaveInstanceState and removed from
 * the shared map in finish. Subclasses build the controller and supply the hooks that run once it
 * is found.
 */
package app.activity;

import app.tree.NavigationDispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.e_2;
import androidx.fragment.app.G_2;
import androidx.fragment.app.N_2;
import androidx.fragment.app.d_2;
import androidx.fragment.app.q_2;
import androidx.fragment.app.r_2;
import androidx.fragment.app.s_2;
import androidx.fragment.app.t_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.k_2;
import androidx.lifecycle.v_2;

import com.lansano.pearldroid.application.PearlDroidApplication;

import ui.button.CheckableButtonController;
import app.database.PearlUtils;
import app.core.SessionManager;
import app.notification2.TaggedDispatcher;
import app.dispatch3.MultiTypeWorker;
import app.ui.ViewUtils;
import collection.IntSparseArray;
import compat.PermissionsResultCallback;
import contextaware.ContextListeners;
import controller.BaseController;
import events.EventConsumer;
import loader.LoaderRegistry;
import app.state.UserSpaces;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for all PearlDroid activities which may contain some fragments.
 */
public abstract class BaseFragmentActivity extends e_2 implements PermissionsResultCallback {

	/**
	 * Every fragment-manager access in this class goes through fragmentController.d.f, the manager
	 * reached from the host built in the constructor.
	 */
	public final d_2 fragmentController;
	public final k_2 lifecycleRegistry;
	/**
	 * Starts true, is cleared in performStart and is set again in performStop.
	 */
	public boolean stopped;
	/**
	 * Set on the first performStart only, so the o(4) step there runs once per instance.
	 */
	public boolean created;
	public boolean resumed;
	/**
	 * Set true in onStart and onResume, and set false after onSaveInstanceState.
	 */
	public boolean active;
	public ActivityController controller;
	/**
	 * -1 means no id has been assigned yet; onCreate replaces it, and finish uses it to unregister
	 * the controller.
	 */
	public int controllerId;

	public BaseFragmentActivity() {
		t_2 host = new t_2(this);
		fragmentController = new d_2(host, 2);
		lifecycleRegistry = new k_2(this);
		stopped = true;

		((CheckableButtonController)this.f.state).registerSavedStateProvider("android:support:fragments", new r_2(this));
		s_2 listener = new s_2(this);
		ContextListeners callbacks = this.d;
		// If the callbacks already hold a context, a() is called on the listener at once; the
		// listener is added to the list either way.
		if (callbacks.context != null) {
			listener.a();
		}
		callbacks.listeners.add(listener);
		controllerId = -1;
		touchListeners = new ArrayList<>();
	}

	/**
	 * Walks every fragment of fm depth-first, recursing into a child manager when one is present,
	 * and calls g() on each lifecycle object found at STARTED or RESUMED.
	 */
	public static boolean stopFragmentLoaders(G_2 fm) {
		boolean usedFragments = false;
		Iterator iterator = fm.c.C().iterator();

		while (iterator.hasNext()) {
			q_2 f = (q_2)iterator.next();
			if (f != null) {
				if ((f.v == null ? null : f.v.g) != null) {
					usedFragments |= stopFragmentLoaders(f.n());
				}

				N_2 loaderManager = f.Q;
				Lifecycle.State beginState = Lifecycle.State.STARTED;
				if (loaderManager != null) {
					loaderManager.c();
					// compareTo against STARTED is true for STARTED and RESUMED, following the
					// Lifecycle.State enum order.
					if (loaderManager.d.c.compareTo(beginState) >= 0) {
						f.Q.d.g();
						usedFragments = true;
					}
				}

				if (f.P.c.compareTo(beginState) >= 0) {
					f.P.g();
					usedFragments = true;
				}
			}
		}

		// True if g() was called at any depth; performStop repeats the walk until a pass calls it
		// nowhere.
		return usedFragments;
	}

	public final ArrayList touchListeners;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The size is read once, so each consumer sees the event before normal dispatch and cannot
		// stop it, since accept returns nothing.
		ArrayList listeners = this.touchListeners;
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((EventConsumer) listeners.get(i)).accept(ev);
		}

		return super.dispatchTouchEvent(ev);
	}


	@Override
	final public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(prefix, fd, writer, args);
		writer.print(prefix);
		writer.print("Local FragmentActivity ");
		writer.print(Integer.toHexString(System.identityHashCode(this)));
		writer.println(" State:");
		String innerPrefix = prefix + "  ";
		writer.print(innerPrefix);
		writer.print("mCreated=");
		writer.print(this.created);
		writer.print(" mResumed=");
		writer.print(this.resumed);
		writer.print(" mStopped=");
		writer.print(this.stopped);
		if (this.getApplication() != null) {
			v_2 store = this.i();
			IntSparseArray lm = ((LoaderRegistry)(new MultiTypeWorker(store, LoaderRegistry.FACTORY)).getViewModel(LoaderRegistry.class)).loaders;
			if (lm.size > 0) {
				writer.print(innerPrefix);
				writer.println("Loaders:");
				if (lm.size > 0) {
					if (lm.values[0] != null) {
						throw new ClassCastException();
					}

					writer.print(innerPrefix);
					writer.print("  #");
					writer.print(lm.keys[0]);
					writer.print(": ");
					throw null;
				}
			}
		}

		// The fragment manager's dump follows the activity's state lines.
		t_2 host = this.fragmentController.d;
		host.f.q(prefix, fd, writer, args);
	}


	@Override
	public void finish() {
		TaggedDispatcher dispatcher = (TaggedDispatcher) SessionManager.instance.executor.taggedDispatcher;
		int id = controllerId;

		PearlUtils.toLogString("unregisterController: ", id);
		((SparseArray) dispatcher.primary).remove(id);
		PearlUtils.toLogString("remainings controllers: ", dispatcher.describeControllers());

		super.finish();
	}

	public final G_2 getSupportFragmentManager() {
		return fragmentController.d.f;
	}

	// The same manager, under the name the dialogs are shown with.
	public final G_2 k() {
		return getSupportFragmentManager();
	}

	/**
	 * Builds the controller through the subclass and stores it under controllerId in the
	 * dispatcher's primary map, so controllerId must already be resolved.
	 */
	public void initController(Bundle savedInstanceState) {
		PearlUtils.toLogString("controller is null, trying to build it");

		NavigationDispatcher dispatcher = SessionManager.instance.executor;
		int id = controllerId;

		PearlUtils.toLogString("setting controller ", controller = createController(savedInstanceState),
			" for activity ", this);

		((TaggedDispatcher) dispatcher.taggedDispatcher).putControllerAt(id, controller);
	}

	public final void performActivityResult(int requestCode, int resultCode, Intent data) {
		// a() runs before the platform handles the result; onRequestPermissionsResult,
		// performNewIntent, performResume, performStart and onStateNotSaved also call it first.
		fragmentController.a();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PearlUtils.toLogString(this, "onActivityResult(", requestCode, ",", resultCode, ",", data, ")");
		performActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		fragmentController.a();
		super.onConfigurationChanged(newConfig);
		// Each non-null fragment gets N() after super has applied the new configuration.
		Iterator iterator = fragmentController.d.f.c.C().iterator();

		while (iterator.hasNext()) {
			q_2 curFragment = (q_2)iterator.next();
			if (curFragment != null) {
				curFragment.N();
			}
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		PearlUtils.toLogString(this, " onCreate");
		// performCreate must come first, because it calls super.onCreate and raises ON_CREATE
		// before subclass initialization.
		this.performCreate(savedInstanceState);
		if (!ViewUtils.useScaledOffset) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		PearlDroidApplication.registerUserId(null);
		onInitialize();
		// An id set by onInitialize is kept; otherwise the intent extra wins over the bundle, and
		// a new id is drawn only if both give -1. Example: no extra, no bundle and a counter at 3
		// give id 4.
		if (controllerId == -1) {
			Intent intent = getIntent();
			PearlUtils.toLogString("getting controller id from intent", intent);
			controllerId = intent.getIntExtra("CONTROLLER_ID", -1);
			PearlUtils.toLogString("got controller id from intent", controllerId);
		}

		if (controllerId == -1 && savedInstanceState != null) {
			PearlUtils.toLogString("got controller id from bundle", controllerId =
				savedInstanceState.getInt("CONTROLLER_ID", -1));
		}

		if (controllerId == -1) {
			PearlUtils.toLogString("generating new controller id for activity", this);
			TaggedDispatcher dispatcher = (TaggedDispatcher) SessionManager.instance.executor.taggedDispatcher;

			PearlUtils.toLogString("generateControllerId");
			controllerId = ((AtomicInteger) dispatcher.secondary).incrementAndGet();
		}

		// Look up the controller registered under this activity's id
		int id = this.controllerId;
		// A missing id yields null here, which leads to initController below.
		BaseController found = (BaseController) ((SparseArray) ((TaggedDispatcher) SessionManager.instance.executor.taggedDispatcher).primary).get(id);
		PearlUtils.toLogString("got controller ", found, " for controller id ", id);

		try {
			ActivityController controllerAt = (ActivityController) found;

			PearlUtils.toLogString("setting controller ", controllerAt, " for activity ", this);

			if (controllerAt == null) {
				PearlUtils.logWarning("controller is null for activity ", this);
			} else {
				this.controller = controllerAt;
			}

		} catch (ClassCastException e) {
			PearlUtils.logError("unable to get controller using id, it means the app has been killed and " +
				"its id was taken by another controller");
		}

		if (controller == null) {
			initController(savedInstanceState);
		}

		// An initialized controller gets onControllerActive; an uninitialized one that needs
		// refresh gets onControllerResumed; otherwise neither hook runs.
		if (controller != null) {
			if (controller.initialized) {
				onControllerActive();
			} else if (controller.needsRefresh) {
				onControllerResumed();
			}
		}

		SessionManager sessionManager = SessionManager.instance;
		// The user locale is applied to both the application and this activity.
		sessionManager.applyUserLocale(sessionManager.application);
		sessionManager.applyUserLocale(this);
	}

	@Override
	public final boolean onCreatePanelMenu(int featureId, Menu menu) {
		if (featureId == 0) {
			// Feature 0 is Window.FEATURE_OPTIONS_PANEL; the result ORs super with the fragment
			// manager's i(), so a true from either shows the menu.
			boolean result = super.onCreatePanelMenu(featureId, menu);
			this.getMenuInflater();
			return result | fragmentController.d.f.i();
		}

		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		// The fragment manager's view factory is asked first; super is used only when it returns
		// null.
		View v = fragmentController.d.f.f.onCreateView(parent, name, context, attrs);
		return v == null ? super.onCreateView(parent, name, context, attrs) : v;
	}

	@Override
	public final View onCreateView(String name, Context context, AttributeSet attrs) {
		View v = fragmentController.d.f.f.onCreateView((View) null, name, context, attrs);
		return v == null ? super.onCreateView(name, context, attrs) : v;
	}

	@Override
	public void onDestroy() {
		PearlUtils.toLogString(this, " onDestroy");
		this.performDestroy();
	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
		Iterator iterator = fragmentController.d.f.c.C().iterator();

		while (iterator.hasNext()) {
			q_2 curFragment = (q_2)iterator.next();
			if (curFragment != null) {
				curFragment.P();
			}
		}
	}

	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (super.onMenuItemSelected(featureId, item)) {
			return true;
		} else {
			// Reached only when super did not handle the item; 0 is the options panel and 6 is
			// Window.FEATURE_CONTEXT_MENU.
			switch(featureId) {
				case 0:
					return fragmentController.d.f.k();
				case 6:
					return fragmentController.d.f.h();
				default:
					return false;
			}
		}
	}

	@Override
	public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		Iterator iterator = this.fragmentController.d.f.c.C().iterator();

		while (iterator.hasNext()) {
			q_2 curFragment = (q_2)iterator.next();
			if (curFragment != null) {
				curFragment.Q();
			}
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		PearlUtils.toLogString("onNewIntent ", intent);
		performNewIntent(intent);
	}

	@Override
	public final void onPanelClosed(int featureId, Menu menu) {
		if (featureId == 0) {
			this.fragmentController.d.f.l();
		}

		super.onPanelClosed(featureId, menu);
	}

	@Override
	public void onPause() {
		PearlUtils.toLogString(this, " onPause");
		performPause();
	}

	@Override
	public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
		Iterator iterator = this.fragmentController.d.f.c.C().iterator();

		while (iterator.hasNext()) {
			q_2 curFragment = (q_2)iterator.next();
			if (curFragment != null) {
				curFragment.R();
			}
		}

	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		// ON_RESUME is raised here, after super.onPostResume, rather than in performResume.
		this.lifecycleRegistry.d(Lifecycle.Event.ON_RESUME);
		G_2 fm = this.fragmentController.d.f;
		fm.y = false;
		fm.z = false;
		fm.F.h = false;
		fm.o(7);
	}

	@Override
	public final boolean onPreparePanel(int featureId, View view, Menu menu) {
		if (featureId == 0) {
			return super.onPreparePanel(0, view, menu) | fragmentController.d.f.n();
		} else {
			return super.onPreparePanel(featureId, view, menu);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		fragmentController.a();
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onRestart() {
		PearlUtils.toLogString(this, " onRestart");
		super.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		PearlUtils.toLogString(this, " onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		PearlUtils.toLogString(this, " onResume");
		this.performResume();
		UserSpaces session = SessionManager.instance.currentUser;
		// The signed-in user's id is registered, or null when no user is set, as in onCreate.
		PearlDroidApplication.registerUserId(session != null ? Long.toString(session.key.id) : null);
		this.active = true;
		if (this.controller != null && this.controller.initialized) {
			this.onControllerResumed();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		PearlUtils.toLogString(this, " onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
		// Lets a recreated activity find the same controller through the bundle branch in
		// onCreate.
		savedInstanceState.putInt("CONTROLLER_ID", controllerId);
		this.active = false;
	}

	@Override
	public void onStart() {
		PearlUtils.toLogString(this, " onStart");
		SessionManager.instance.setCurrentActivity(this);
		this.active = true;
		this.performStart();
	}

	@Override
	final public void onStateNotSaved() {
		this.fragmentController.a();
	}

	@Override
	public void onStop() {
		PearlUtils.toLogString(this, " onStop");
		SessionManager sessionManager = SessionManager.instance;
		// Cleared only if this activity is still current, since another activity's onStart may
		// already have replaced it.
		if (sessionManager.currentActivity == this) {
			sessionManager.setCurrentActivity(null);
		}

		performStop();
	}


	final public void performCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.lifecycleRegistry.d(Lifecycle.Event.ON_CREATE);
		G_2 fm = this.fragmentController.d.f;
		fm.y = false;
		fm.z = false;
		fm.F.h = false;
		fm.o(1);
	}

	final public void performDestroy() {
		super.onDestroy();
		fragmentController.d.f.j();
		lifecycleRegistry.d(Lifecycle.Event.ON_DESTROY);
	}

	final public void performNewIntent(Intent intent) {
		this.fragmentController.a();
		super.onNewIntent(intent);
	}

	final public void performPause() {
		super.onPause();
		resumed = false;
		this.fragmentController.d.f.o(5);
		lifecycleRegistry.d(Lifecycle.Event.ON_PAUSE);
	}

	final public void performResume() {
		this.fragmentController.a();
		super.onResume();
		this.resumed = true;
		this.fragmentController.d.f.u(true);
	}

	@Override
	public final String toString() {
		return this.getClass().getName();
	}

	final public void performStart() {
		this.fragmentController.a();
		t_2 host = this.fragmentController.d;
		super.onStart();
		this.stopped = false;
		// The o(4) step runs on the first start only; every start then calls u(true) and o(5).
		if (!this.created) {
			this.created = true;
			G_2 fm = host.f;
			fm.y = false;
			fm.z = false;
			fm.F.h = false;
			fm.o(4);
		}

		host.f.u(true);
		this.lifecycleRegistry.d(Lifecycle.Event.ON_START);
		G_2 fm = host.f;
		fm.y = false;
		fm.z = false;
		fm.F.h = false;
		fm.o(5);
	}

	final public void performStop() {
		super.onStop();
		this.stopped = true;

		// Repeats until stopFragmentLoaders reports that no fragment needed g().
		do {
		} while (stopFragmentLoaders(this.getSupportFragmentManager()));
		G_2 fm = this.fragmentController.d.f;
		// Unlike the other steps, this sets z and F.h to true and leaves y untouched.
		fm.z = true;
		fm.F.h = true;
		fm.o(4);
		this.lifecycleRegistry.d(Lifecycle.Event.ON_STOP);
	}

	/**
	 * Called only from initController, when no controller is registered under controllerId.
	 */
	public abstract ActivityController createController(Bundle bundle);

	/**
	 * Runs after performCreate and before the controller id is resolved.
	 */
	public abstract void onInitialize();

	/**
	 * Runs from onCreate when the found or built controller is already initialized.
	 */
	public abstract void onControllerActive();

	/**
	 * Runs from onCreate for an uninitialized controller that needs refresh, and from onResume for
	 * an initialized one.
	 */
	public abstract void onControllerResumed();

}
