// Stand-in for androidx.fragment.app.Fragment (obfuscated name; Fragment extends it). The fragment
// manager (G_2) moves it through its lifecycle; each obfuscated callback (B onCreate, C
// onCreateView, D onDestroy, E onDestroyView, F onDetach, H onPause, I onResume, J
// onSaveInstanceState, K onStart, L onStop, M onViewStateRestored, z onAttach) calls the named
// one by default, so a subclass may override either form.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.i_2;
import androidx.lifecycle.k_2;

import app.activity.BaseFragmentActivity;

import java.util.UUID;

public class q_2 implements i_2 {
	/** Fragment states, as FragmentManager's moveToState uses them. */
	static final int INITIALIZING = -1, ATTACHED = 0, CREATED = 1, VIEW_CREATED = 2,
			ACTIVITY_CREATED = 4, STARTED = 5, RESUMED = 7;

	int state = INITIALIZING;
	Bundle savedState;
	/** Arguments. */
	public Bundle i;
	/** The who: a unique id of this instance. */
	public String h_3 = UUID.randomUUID().toString();
	/** The tag, under both names the code reads. */
	public String A_2;
	public String mTag;
	/** Added to its manager. */
	public boolean n;
	/** Retained across configuration changes, and whether that changed while detached. */
	public boolean D;
	public boolean E;
	/** Set by every base lifecycle callback. */
	public boolean G;
	/** The fragment's view, under both names the code reads, and its container. */
	public View I;
	public View mView;
	public ViewGroup J;
	/** The fragment's lifecycle and its view's lifecycle owner (null without a view). */
	public k_2 P = new k_2(this);
	public N_2 Q;
	/** The manager holding this fragment, its host and its child manager. */
	public G_2 u;
	public t_2 v;
	public G_2 w;
	/** The parent fragment, for a child. */
	public q_2 x;
	int containerId;
	boolean removing, detached, hidden, menuVisible = true, userVisibleHint = true;

	@Override
	public k_2 j() {
		return P;
	}

	/** getActivity */
	public final BaseFragmentActivity m() {
		return v == null ? null : v.d;
	}

	public final BaseFragmentActivity getActivity() {
		return m();
	}

	/** requireActivity */
	public final BaseFragmentActivity S() {
		BaseFragmentActivity activity = m();
		if (activity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
		}
		return activity;
	}

	public final BaseFragmentActivity requireActivity() {
		return S();
	}

	public Context getContext() {
		return m();
	}

	/** requireContext */
	public final Context T() {
		Context context = getContext();
		if (context == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to a context.");
		}
		return context;
	}

	/** getChildFragmentManager */
	public final G_2 n() {
		if (v == null) {
			throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
		}
		return w;
	}

	/** getParentFragmentManager */
	public final G_2 r() {
		if (u == null) {
			throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
		}
		return u;
	}

	/** getResources */
	public final Resources s() {
		return S().getResources();
	}

	public final Resources getResources() {
		return s();
	}

	/** getString */
	public final String u(int resId) {
		return s().getString(resId);
	}

	public final String getString(int resId) {
		return u(resId);
	}

	public final String getString(int resId, Object... formatArgs) {
		return s().getString(resId, formatArgs);
	}

	/** getString(resId, formatArgs) */
	public final String v(int resId, Object... formatArgs) {
		return getString(resId, formatArgs);
	}

	/** requireView */
	public final View U() {
		if (I == null) {
			throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
		}
		return I;
	}

	public final LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(S());
	}

	/** isAdded */
	public final boolean w() {
		return v != null && n;
	}

	public final boolean isAdded() {
		return w();
	}

	public final boolean isResumed() {
		return state >= RESUMED;
	}

	public final boolean isVisible() {
		return w() && !hidden && I != null && I.getWindowToken() != null && I.getVisibility() == View.VISIBLE;
	}

	public final String getTag() {
		return mTag;
	}

	public View getView() {
		return I;
	}

	/** setArguments */
	public void W(Bundle args) {
		if (u != null && (u.y || u.z)) {
			throw new IllegalStateException("Fragment already added and state has been saved");
		}
		i = args;
	}

	public void setArguments(Bundle args) {
		W(args);
	}

	public final Bundle getArguments() {
		return i;
	}

	/** setMenuVisibility */
	public void X(boolean visible) {
		menuVisible = visible;
	}

	/** setUserVisibleHint */
	public void Y(boolean visible) {
		userVisibleHint = visible;
	}

	/** startActivity */
	public final void Z(Intent intent) {
		S().startActivity(intent);
	}

	/** startActivityForResult; the result comes back to onActivityResult. */
	public final void a0(int requestCode, Intent intent) {
		S().startActivityForResult(this, intent, requestCode);
	}

	public final void startActivityForResult(int requestCode, Intent intent) {
		a0(requestCode, intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// Obfuscated lifecycle callbacks: each calls the named one.

	public void z(Activity activity) {
		onAttach(activity);
	}

	public void B(Bundle savedInstanceState) {
		onCreate(savedInstanceState);
	}

	public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState);
	}

	public void D() {
		onDestroy();
	}

	public void E() {
		onDestroyView();
	}

	public void F() {
		onDetach();
	}

	public void H() {
		onPause();
	}

	public void I() {
		onResume();
	}

	public void J(Bundle outState) {
		onSaveInstanceState(outState);
	}

	public void K() {
		onStart();
	}

	public void L() {
		onStop();
	}

	public void M(Bundle savedInstanceState) {
		onViewStateRestored(savedInstanceState);
	}

	/** onConfigurationChanged, onLowMemory, onMultiWindowModeChanged, onPictureInPictureModeChanged */
	public void N() {
		G = true;
	}

	public void P() {
		G = true;
	}

	public void Q() {
		G = true;
	}

	public void R() {
		G = true;
	}

	// Named lifecycle callbacks.

	public void onAttach(Activity activity) {
		G = true;
	}

	public void onCreate(Bundle savedInstanceState) {
		G = true;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
		G = true;
	}

	public void onStart() {
		G = true;
	}

	public void onResume() {
		G = true;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
		G = true;
	}

	public void onStop() {
		G = true;
	}

	public void onDestroyView() {
		G = true;
	}

	public void onDestroy() {
		G = true;
	}

	public void onDetach() {
		G = true;
	}

	// Hooks the manager calls around the view; DialogFragment puts its view in a dialog instead.

	void placeView(View view, ViewGroup container) {
		if (container != null) {
			container.addView(view);
		}
		if (hidden) {
			view.setVisibility(View.GONE);
		}
	}

	void started() {
	}

	void stopped() {
	}

	void removeView() {
		if (J != null && I != null) {
			J.removeView(I);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + h_3 + (mTag != null ? " " + mTag : "") + "}";
	}
}
