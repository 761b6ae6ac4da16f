// Stand-in for androidx.core.view.OnApplyWindowInsetsListener (obfuscated F.j_2).
package F;

public interface j_2 {
	S_2 d(S_2 insets);
}
