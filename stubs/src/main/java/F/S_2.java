// Stand-in for androidx.core.view.WindowInsetsCompat (obfuscated F.S_2): a holds the insets, and
// a.f() their mandatory system gesture insets.
package F;

import android.view.WindowInsets;

public final class S_2 {
	public final Impl a;

	public S_2(WindowInsets insets) {
		this.a = new Impl(insets);
	}

	public static final class Impl {
		final WindowInsets insets;

		Impl(WindowInsets insets) {
			this.insets = insets;
		}

		/** The mandatory system gesture insets. */
		public Insets f() {
			android.graphics.Insets value = insets.getMandatorySystemGestureInsets();
			return new Insets(value.left, value.top, value.right, value.bottom);
		}
	}

	/** androidx.core.graphics.Insets: left, top, right and bottom (a, b, c, d). */
	public static final class Insets {
		public final int a;
		public final int b;
		public final int c;
		public final int d;

		public Insets(int left, int top, int right, int bottom) {
			this.a = left;
			this.b = top;
			this.c = right;
			this.d = bottom;
		}
	}
}
