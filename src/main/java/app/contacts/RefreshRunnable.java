/*
 * Redraws one row's button state through applyButtonState when run later, for example from a
 * delayed post. Nothing happens when the fragment is null or w() returns false. Mode 0 passes the
 * TextView as it is, while other modes cast it to Button, so in those modes a TextView that is not
 * a Button throws ClassCastException.
 */
package app.contacts;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class RefreshRunnable implements Runnable {
	public final int mode;
	public final InviteController owner;
	public final ConnectionsListFragment fragment;
	public final TextView textView;
	public final ImageView imageView;
	public final int position;

	public RefreshRunnable(InviteController owner, ConnectionsListFragment fragment, TextView textView, ImageView imageView, int position, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.fragment = fragment;
		this.textView = textView;
		this.imageView = imageView;
		this.position = position;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				if (this.fragment != null && this.fragment.w()) {
					this.owner.applyButtonState(this.textView, this.imageView, this.position);
					return;
				}
				return;
			}
			default: {
				if (this.fragment != null && this.fragment.w()) {
					Button button = (Button) this.textView;
					// A null view skips the redraw instead of passing null on.
					if (button != null) {
						this.owner.applyButtonState(button, this.imageView, this.position);
						return;
					}
					return;
				}
				return;
			}
		}
	}
}
