/*
 * Holds one string and a kind code, and writes the string into a pearl's thumbnail or into a user
 * field chosen by kind. As a request step, it copies itself with a remapped kind and passes the
 * copy to TreeStore.updateUser.
 */
package app.amf.update;

import app.storage.TreeStore;
import app.net2.DrawableUtils;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;

public final class AmfStringUpdate implements RequestStep, UserAmfStep, PearlAmfStep {

	/**
	 * Kind 2 has no constant, so it falls to the default branches below.
	 */
	static final int SET_FIRST_NAME = 0;
	static final int SET_LAST_NAME = 1;
	static final int SET_PERSONNAL_TEXT = 3;
	static final int SET_USER_NAME = 4;
	static final int SET_TITLE = 5;

	public final String value;
	public final int kind;

	public AmfStringUpdate(String value, int kind){
		this.kind = kind;
		this.value = value;
	}
	public void applyToPearl(PearlAmf pearlAmf) {
		pearlAmf.thumbnail = DrawableUtils.toBytes(value);

	}
	public void applyToUser(UserAmf currentUser) {
		switch (kind) {
		case SET_PERSONNAL_TEXT:
			currentUser.personalText = value;
			break;
		case SET_USER_NAME:
			currentUser.userName = value;
			break;
		// SET_TITLE, SET_FIRST_NAME, SET_LAST_NAME and any unknown kind all land here.
		default:
			currentUser.title = value;
			break;
		}

	}
	/**
	 * The request kind maps to a user kind: first name gives SET_USER_NAME, last name gives
	 * SET_TITLE, and anything else gives SET_PERSONNAL_TEXT. For example, kind 5 yields a
	 * personal-text update.
	 */
	public void apply(TreeStore store) {
		switch (kind) {
		case SET_FIRST_NAME:
			store.updateUser(new AmfStringUpdate(value,AmfStringUpdate.SET_USER_NAME));
			break;
		case SET_LAST_NAME:
			store.updateUser(new AmfStringUpdate(value,AmfStringUpdate.SET_TITLE));
			break;
		default:
			store.updateUser(new AmfStringUpdate(value,AmfStringUpdate.SET_PERSONNAL_TEXT));
		}


	}
}
