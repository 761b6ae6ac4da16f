// Stand-in for androidx.fragment.app.BackStackRecord (obfuscated name); the work is in
// BackStackRecord.
package androidx.fragment.app;

public class a_2 extends BackStackRecord {
	public a_2(G_2 manager) {
		super(manager);
	}
}
