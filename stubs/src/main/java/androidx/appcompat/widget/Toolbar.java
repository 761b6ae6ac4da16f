// Stand-in for androidx.appcompat.widget.Toolbar.
package androidx.appcompat.widget;

public class Toolbar extends android.widget.Toolbar {
}
