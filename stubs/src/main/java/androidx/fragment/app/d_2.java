// Stand-in for androidx.fragment.app.FragmentController (obfuscated name).
package androidx.fragment.app;

public class d_2 {
	/** The host. */
	public final t_2 d;

	public d_2(t_2 host, int unused) {
		d = host;
	}

	/** noteStateNotSaved: the manager and its fragments' managers may change state again. */
	public void a() {
		noteStateNotSaved(d.f);
	}

	private static void noteStateNotSaved(FragmentManager fm) {
		fm.y = false;
		fm.z = false;
		fm.F.h = false;
		for (q_2 fragment : fm.added()) {
			if (fragment.w != null) {
				noteStateNotSaved(fragment.w);
			}
		}
	}
}
