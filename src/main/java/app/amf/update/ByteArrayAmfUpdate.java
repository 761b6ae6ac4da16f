/*
 * Keeps one byte array, stored by reference, and writes it either as a pearl's thumbnail or as a
 * user's avatar, depending on which step interface the caller uses.
 */
package app.amf.update;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;

public final class ByteArrayAmfUpdate implements UserAmfStep , PearlAmfStep {

	public final byte[] bytes;

	public ByteArrayAmfUpdate(byte[] bytes){
		this.bytes = bytes;
	}
	public void applyToPearl(PearlAmf pearlAmf) {
		pearlAmf.thumbnail = bytes;
	}
	public void applyToUser(UserAmf currentUser) {
		currentUser.avatar = bytes;
	}
}
