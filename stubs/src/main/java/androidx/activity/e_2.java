// Stand-in for androidx.activity.ComponentActivity (obfuscated name): an android.app.Activity with
// its own lifecycle, saved state registry, context-available listeners, view model store, and
// activity results routed back to the fragment that asked for them.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.q_2;
import androidx.fragment.app.s_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.k_2;
import androidx.lifecycle.v_2;

import app.async.LinkRouter;
import contextaware.ContextListeners;
import ui.button.CheckableButtonController;
import ui.button.TintHelderOwner;

import java.util.ArrayList;
import java.util.Collection;

public class e_2 extends Activity implements TintHelderOwner {
	/** Context-available listeners. */
	public final ContextListeners d = new ContextListeners();
	/** Saved state registry controller. */
	public final LinkRouter f = new LinkRouter(this);
	private final k_2 lifecycle = new k_2(this);
	private v_2 viewModelStore;
	private final SparseArray<q_2> resultFragments = new SparseArray<>();

	@Override
	public k_2 j() {
		return lifecycle;
	}

	@Override
	public CheckableButtonController getTintHelper() {
		return (CheckableButtonController) f.state;
	}

	/** getViewModelStore */
	public v_2 i() {
		// The store is made fresh on first use; unlike androidx, this stub hands no store to the
		// activity recreated after a configuration change, so view models are not kept across it.
		if (viewModelStore == null) {
			viewModelStore = new v_2();
		}
		return viewModelStore;
	}

	/** Starts an activity whose result goes to the given fragment's onActivityResult. */
	public void startActivityForResult(q_2 fragment, Intent intent, int requestCode) {
		resultFragments.put(requestCode, fragment);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		f.restoreState(savedInstanceState);
		d.context = this;
		for (Object listener : new ArrayList<Object>((Collection<?>) d.listeners)) {
			((s_2) listener).a();
		}
		super.onCreate(savedInstanceState);
		lifecycle.d(Lifecycle.Event.ON_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycle.d(Lifecycle.Event.ON_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycle.d(Lifecycle.Event.ON_RESUME);
	}

	@Override
	protected void onPause() {
		lifecycle.d(Lifecycle.Event.ON_PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		lifecycle.d(Lifecycle.Event.ON_STOP);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		lifecycle.d(Lifecycle.Event.ON_DESTROY);
		d.context = null;
		if (viewModelStore != null && !isChangingConfigurations()) {
			viewModelStore.a.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (lifecycle.c.compareTo(Lifecycle.State.CREATED) > 0) {
			lifecycle.e(Lifecycle.State.CREATED);
		}
		super.onSaveInstanceState(outState);
		f.saveState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		q_2 fragment = resultFragments.get(requestCode);
		if (fragment != null) {
			resultFragments.remove(requestCode);
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
