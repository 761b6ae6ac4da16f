// Stand-in for androidx.appcompat.widget.Toolbar, on the framework's Toolbar (obfuscated member:
// K the presenter of the expanded action view).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.tree.view2.ExpandedMenuPresenter;

public class Toolbar extends android.widget.Toolbar {
	public ExpandedMenuPresenter K;

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
