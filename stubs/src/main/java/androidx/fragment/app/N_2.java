// Stand-in for androidx.fragment.app.FragmentViewLifecycleOwner (obfuscated name): the lifecycle
// of a fragment's view.
package androidx.fragment.app;

import androidx.lifecycle.i_2;
import androidx.lifecycle.k_2;

public class N_2 implements i_2 {
	/** The view's lifecycle, made by c(). */
	public k_2 d;

	/** initialize */
	public void c() {
		if (d == null) {
			d = new k_2(this);
		}
	}

	@Override
	public k_2 j() {
		c();
		return d;
	}
}
