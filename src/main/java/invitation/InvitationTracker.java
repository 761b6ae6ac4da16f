package invitation;

import android.content.Context;

import java.util.HashSet;

import app.database.PearlUtils;
import app.state.UserSpaces;

/**
 * Notes the invitations that were shown to the user, each once.
 */
public final class InvitationTracker {
	public static final HashSet shown = new HashSet();

	public static void track(Context context, UserSpaces user, Object invitation) {
		if (shown.add(invitation)) {
			PearlUtils.toLogString("invitation shown", invitation, "to", user);
		}
	}
}
