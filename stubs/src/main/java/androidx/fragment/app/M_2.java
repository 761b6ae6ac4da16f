// Stand-in for androidx.fragment.app.FragmentTransaction.Op (obfuscated name).
package androidx.fragment.app;

public class M_2 extends FragmentTransaction.Op {
	public M_2(int cmd, q_2 fragment) {
		super(cmd, fragment);
	}
}
