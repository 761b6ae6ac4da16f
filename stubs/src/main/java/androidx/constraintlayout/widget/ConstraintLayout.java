// Stand-in for androidx.constraintlayout.widget.ConstraintLayout.
package androidx.constraintlayout.widget;

public class ConstraintLayout extends android.view.ViewGroup {
}
