/*
 * Writes one int into a pearl field chosen by kind, or into a user's lastSeen whatever the kind.
 */
package app.amf.update;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;

public final class IntAmfUpdate implements PearlAmfStep, UserAmfStep {


	static final int SET_REVISION = 0;
	static final int SET_ORDINAL = 1;
	static final int SET_SPACE_ID = 2;
	public final int value;
	public final int kind;
	public IntAmfUpdate(int value,int kind){
		this.kind = kind;
		this.value = value;
	}
	public void applyToPearl(PearlAmf pearlAmf) {
		switch (kind) {
		case SET_REVISION:
			pearlAmf.revision = value;
			break;
		case SET_ORDINAL:
			pearlAmf.ordinal = value;
			break;
		// SET_SPACE_ID and every unknown kind write spaceId, so kind 7 also sets spaceId.
		case SET_SPACE_ID:
		default:
			pearlAmf.spaceId = value;
			break;
		}

	}
	public void applyToUser(UserAmf currentUser) {
		currentUser.lastSeen = value;

	}
}
