/*
 * Pops the owning VelnoLixFragment off the back stack when clicked. The stored method code is
 * ignored, because every value makes the same popBackStack call.
 */
package app.velnolix;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {

	public final VelnoLixFragment owner;
	public final int method;

	public ClickDelegate(VelnoLixFragment owner, int method) {
		this.method = method;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (method) {
		case 0:
			owner.popBackStack();
			break;
		default:
			owner.popBackStack();
			break;
		}
	}

}
