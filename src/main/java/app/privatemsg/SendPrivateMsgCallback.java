/*
 * Reports the outcome of a private-message send back to its WritePrivateMsgFragment. On success it
 * clears the fragment's sending flag and sets sent; on failure it clears sending and sets failed;
 * either way it then asks the fragment to refresh. The view passes mode 0 for a single-recipient
 * send and 1 for a batch, and both branches do the same work.
 */
package app.privatemsg;

import app.database.PearlUtils;
import app.net.ResultCallback;

import com.lansano.api.amf.note.PrivateMsgAmf;

public final class SendPrivateMsgCallback implements ResultCallback  {

	public final int mode;
	public final WritePrivateMsgFragment fragment;
	
	public SendPrivateMsgCallback(WritePrivateMsgFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		switch (mode) {
		case 0:
			// The result is cast to PrivateMsgAmf, so a result of any other type throws
			// ClassCastException before any flag changes.
			PrivateMsgAmf msg = (PrivateMsgAmf) result;
			PearlUtils.toLogString("On Success sending private msg");
			// Both flags are set before refreshFragment, so whatever the refresh reads already
			// sees the final state.
			fragment.sending = false;
			fragment.sent = true;
			fragment.refreshFragment();
			break;
		default:
			PrivateMsgAmf msgs = (PrivateMsgAmf) result;
			PearlUtils.toLogString("On Success sending private msg");
			fragment.sending = false;
			fragment.sent = true;
			fragment.refreshFragment();
			break;
		}
	}

	@Override
	public void fail(Exception exception) {
		switch (mode) {
		case 0:
			PearlUtils.logSerializable("On failure sending private msg");
			// sent stays false on this path, so a refresh sees only failed set.
			fragment.sending = false;
			fragment.failed = true;
			fragment.refreshFragment();
			break;
		default:
			PearlUtils.logSerializable("On failure sending private msg");
			fragment.sending = false;
			fragment.failed = true;
			fragment.refreshFragment();
			break;
		}
	}

}
