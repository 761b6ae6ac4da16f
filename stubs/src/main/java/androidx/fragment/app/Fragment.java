// Stand-in for androidx.fragment.app.Fragment, under its own name; the work is in q_2 (the
// obfuscated name the rest of the code uses).
package androidx.fragment.app;

public class Fragment extends q_2 {
}
