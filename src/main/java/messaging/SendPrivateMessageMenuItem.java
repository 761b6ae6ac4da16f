/*
 * A star menu item tagged SEND_PRIVATE_MESSAGE that shows the send_private_message string in both
 * text slots and never expands.
 */
package messaging;

import app.sprite2.ResourcePair;
import app.velnolix.StarMenuItem;

import com.lansano.pearldroid.R;

public final class SendPrivateMessageMenuItem extends StarMenuItem {
	public final int variant;

	public SendPrivateMessageMenuItem(ResourcePair parentCenter) {
		super(null, MessageActionType.SEND_PRIVATE_MESSAGE, R.string.send_private_message, -1, R.string.send_private_message,
				parentCenter);
		variant = 1;
	}

	@Override
	public final boolean isExpandable() {
		return false;
	}
	
	@Override
	public final String toString() {
		// Returns the class name, so every instance prints the same text.
		return SendPrivateMessageMenuItem.class.getName();
	}
	
}
