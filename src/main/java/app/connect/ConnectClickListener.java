/*
 * Handles clicks on the connect screen's buttons. The kind picks the action: 0 goes back, 1
 * retries the status fetch or goes back, and any other kind sets the controller to state 5 and
 * fetches.
 */
package app.connect;

import android.view.View;

public final class ConnectClickListener implements View.OnClickListener {

	public final int kind;
	public final ConnectFragment fragment;

	public ConnectClickListener(ConnectFragment connectFragment, int i) {
		this.kind = i;
		fragment = connectFragment;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
		case 0:
			this.fragment.popBackStack();
			return;
		case 1:
			ConnectController controller = (ConnectController) this.fragment.controller;
			// Only state 3 moves on to state 4 with a new fetch; every other state leaves the
			// screen.
			if (controller.state == 3) {
				controller.state = 4;
				controller.fetchConnectionStatus();
			} else {
				this.fragment.popBackStack();
			}
			return;
		default:
			ConnectController controller2 = (ConnectController) this.fragment.controller;
			controller2.state = 5;
			controller2.fetchConnectionStatus();
			return;
		}
	}
}
