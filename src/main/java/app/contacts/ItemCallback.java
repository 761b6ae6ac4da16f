/*
 * Handles the result of a request for a single list row. Any failure hands the row to
 * showConfirmPopup. Any success marks the row through setSuccess with true. Mode 0 expects a List
 * result and also adds one connection to the current user, while other modes expect a
 * PrivateMsgAmf.
 */
package app.contacts;

import android.widget.Button;
import android.widget.ImageView;

import app.core.SessionManager;
import app.net.ResultCallback;

import com.lansano.api.amf.note.PrivateMsgAmf;

import java.util.List;

public final class ItemCallback implements ResultCallback {
	public final int mode;
	public final InviteController owner;
	public final ConnectionsListFragment fragment;
	public final Button button;
	public final ImageView imageView;
	public final int position;

	public ItemCallback(InviteController owner, ConnectionsListFragment fragment, Button button, ImageView imageView, int position, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.fragment = fragment;
		this.button = button;
		this.imageView = imageView;
		this.position = position;
	}

	@Override
	public final void fail(Exception exception) {
		switch (mode) {
			case 0:
				this.owner.showConfirmPopup(this.fragment, this.button, imageView, position);
				return;
			default:
				this.owner.showConfirmPopup(this.fragment, this.button, imageView, position);
				return;
		}
	}

	@Override
	public final void onSuccess(Object obj) {
		switch (this.mode) {
			case 0: {
				List list = (List) obj;
				// Only the mode 0 success raises the stored connections count; the failure path
				// leaves it unchanged.
				SessionManager.instance.currentUser.addConnections(1);
				this.owner.setSuccess(this.fragment, this.button, this.imageView, position, true);
				return;
			}
			default: {
				PrivateMsgAmf privateMsgAmf = (PrivateMsgAmf) obj;
				this.owner.setSuccess(this.fragment, this.button, this.imageView, position, true);
				return;
			}
		}
	}
}
