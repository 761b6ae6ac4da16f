package app.amf.update;

import com.lansano.api.amf.user.UserAmf;

/**
 * Atomic updates on UserAmf
 *
 */
public interface UserAmfStep {

	/**
	 * Writes this update's value into the given user object in place.
	 */
	void applyToUser(UserAmf currentUser);

}
