// Stand-in for the saved state provider that androidx.fragment.app.FragmentActivity registers
// under "android:support:fragments" (obfuscated name): on saving, the fragments are marked saved
// and stopped. Fragments are not rebuilt from this state; the controllers rebuild them.
package androidx.fragment.app;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import app.activity.BaseFragmentActivity;

import ui.button.SavedStateProvider;

public class r_2 implements SavedStateProvider {
	private final BaseFragmentActivity activity;

	public r_2(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bundle saveState() {
		while (BaseFragmentActivity.stopFragmentLoaders(activity.getSupportFragmentManager())) {
		}
		activity.lifecycleRegistry.d(Lifecycle.Event.ON_STOP);
		G_2 fm = activity.getSupportFragmentManager();
		fm.u(true);
		fm.y = true;
		fm.F.h = true;
		return new Bundle();
	}
}
