/*
 * Click handler for the primary button that GaugeValuesCallback adds to its info panels. Whatever
 * its kind, a click opens the picker fragment with arguments 1 and 2 over the activity of the
 * owning PageActionRouter.
 */
package app.panel;

import app.tree.NavigationDispatcher;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
	public final int kind;
	public final NavigationDispatcher navigator;
	public final PageActionRouter owner;
	public ActionClickListener(PageActionRouter owner, NavigationDispatcher navigator, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.navigator = navigator;
	}
	
	@Override
	public final void onClick(View view) {
		switch(this.kind) {
			case 0: this.navigator.showPickerFragment(1, 2, this.owner.activity); return;
			default: this.navigator.showPickerFragment(1, 2, this.owner.activity);
		}
	}
}
