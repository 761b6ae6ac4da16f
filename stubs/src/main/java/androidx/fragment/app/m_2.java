// Stand-in for androidx.fragment.app.DialogFragment (obfuscated name); the work is in
// DialogFragment.
package androidx.fragment.app;

public class m_2 extends DialogFragment {
}
