package app.amf.update;

import com.lansano.api.amf.tree.PearlAmf;

/**
 * Atomic updates on PearlAmf
 *
 */
public interface PearlAmfStep {

	/**
	 * Writes this update's value into the given pearl object in place.
	 */
	void applyToPearl(PearlAmf pearl);

}
