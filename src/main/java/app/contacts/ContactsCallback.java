/*
 * Handles the result of one request that covers several list rows at once, with mode choosing the
 * branch. On failure, mode 0 resets each row's entry in the owner's statusByUserId to IDLE,
 * redraws the rows whose button it holds and, only when fragment.w() is true, redraws the list and
 * shows a message dialog. Other modes hand each row to showConfirmPopup. On success every mode
 * calls setSuccess for each row and then redraws the list. Every failure branch clears the owner's
 * inviteInProgress flag.
 */
package app.contacts;

import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;

import app.net.ResultCallback;
import app.pincode.MessageDialog;

import com.lansano.api.amf.note.PrivateMsgAmf;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ContactsCallback implements ResultCallback {
	/**
	 * Only 0 has its own branch in each method; 1 and any other value reach the same code on
	 * failure, and differ on success only in the type the result is cast to.
	 */
	public final int mode;
	public final InviteController owner;
	/**
	 * Integer row positions, used as keys into buttons, imageViews and the owner's statusByUserId.
	 */
	public final LinkedList positions;
	public final ConnectionsListFragment fragment;
	public final SparseArray buttons;
	public final SparseArray imageViews;

	public ContactsCallback(InviteController owner, LinkedList positions, ConnectionsListFragment fragment, SparseArray buttons, SparseArray imageViews, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.positions = positions;
		this.fragment = fragment;
		this.buttons = buttons;
		this.imageViews = imageViews;
	}

	@Override
	public final void fail(Exception exception) {
		switch (this.mode) {
			case 0: {
				SparseArray statuses = this.owner.statusByUserId;
				this.owner.inviteInProgress = false;
				Iterator it = this.positions.iterator();
				while (it.hasNext()) {
					int intValue = ((Integer) it.next()).intValue();
					// Every position is reset to IDLE whether or not a button is held for it, so
					// no row keeps its old state in the shared map. Only rows with a button are
					// redrawn, because applyButtonState needs that button.
					if (this.buttons.get(intValue) != null) {
						Button button = (Button) this.buttons.get(intValue);
						ImageView imageView = (ImageView) this.imageViews.get(intValue);
						statuses.put(intValue, RequestState.IDLE);
						this.owner.applyButtonState(button, imageView, intValue);
					} else {
						statuses.put(intValue, RequestState.IDLE);
					}
				}
				// The list redraw and the dialog depend on w(); when it returns false, only the
				// statuses and any held buttons change.
				if (this.fragment.w()) {
					this.fragment.listView.invalidateViews();
					// The dialog tag is built from the owner's kind.
					MessageDialog.newInstance(2131624057, 2131624055, 2131624056, null).show(this.fragment.r(), ConnectionsListFragment.buildTag(this.owner.kind));
					return;
				}
				return;
			}
			case 1: {
				this.owner.inviteInProgress = false;
				Iterator it = this.positions.iterator();
				while (it.hasNext()) {
					int intValue = ((Integer) it.next()).intValue();
					// SparseArray.get returns null for a missing key, so rows without a held view
					// pass null for the button and image.
					this.owner.showConfirmPopup(this.fragment, (Button) this.buttons.get(intValue), (ImageView) this.imageViews.get(intValue), intValue);
				}
				this.fragment.listView.invalidateViews();
				return;
			}
			default: {
				this.owner.inviteInProgress = false;
				Iterator it = this.positions.iterator();
				while (it.hasNext()) {
					int intValue = ((Integer) it.next()).intValue();
					this.owner.showConfirmPopup(this.fragment, (Button) this.buttons.get(intValue), (ImageView) this.imageViews.get(intValue), intValue);
				}
				this.fragment.listView.invalidateViews();
				return;
			}
		}
	}

	@Override
	public final void onSuccess(Object obj) {
		switch (this.mode) {
			case 0: {
				// Mode 0 expects a Boolean result; any other type makes this cast throw
				// ClassCastException. The value is not read after the cast.
				Boolean bool = (Boolean) obj;
				Iterator it = this.positions.iterator();
				while (true) {
					if (!it.hasNext()) {
						this.fragment.listView.invalidateViews();
						return;
					}
					int intValue = ((Integer) it.next()).intValue();
					Button button = (Button) this.buttons.get(intValue);
					ImageView imageView = (ImageView) this.imageViews.get(intValue);
					// The last argument is false here, while the single-row callbacks pass true.
					this.owner.setSuccess(this.fragment, button, imageView, intValue, false);
				}
			}
			case 1: {
				// Mode 1 expects a List result.
				List list = (List) obj;
				Iterator it = this.positions.iterator();
				while (true) {
					if (!it.hasNext()) {
						this.fragment.listView.invalidateViews();
						return;
					}
					int intValue = ((Integer) it.next()).intValue();
					Button button = (Button) this.buttons.get(intValue);
					ImageView imageView = (ImageView) this.imageViews.get(intValue);
					this.owner.setSuccess(this.fragment, button, imageView, intValue, false);
				}
			}
			default: {
				// Every other mode expects a PrivateMsgAmf result.
				PrivateMsgAmf privateMsgAmf = (PrivateMsgAmf) obj;
				Iterator it = this.positions.iterator();
				while (true) {
					if (!it.hasNext()) {
						this.fragment.listView.invalidateViews();
						return;
					}
					int intValue = ((Integer) it.next()).intValue();
					Button button = (Button) this.buttons.get(intValue);
					ImageView imageView = (ImageView) this.imageViews.get(intValue);
					this.owner.setSuccess(this.fragment, button, imageView, intValue, false);
				}
			}
		}
	}
}
