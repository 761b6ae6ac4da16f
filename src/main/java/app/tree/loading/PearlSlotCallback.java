/*
 * Stores a pearl result on an AssociationTreeLoader: setResult puts it in pendingPearl and clears
 * pendingCallback, while clearState clears both. mode2 picks a switch case, and every case does
 * the same.
 */
package app.tree.loading;

import app.loader.MultiCallback;

import com.lansano.api.amf.tree.PearlAmf;

public final class PearlSlotCallback extends MultiCallback {
	public final int mode2;
	public final AssociationTreeLoader loader;

	public PearlSlotCallback(AssociationTreeLoader associationTreeLoader, int n) {
		this.mode2 = n;
		this.loader = associationTreeLoader;
	}

	@Override
	public final void setResult(Object result) {
		switch (this.mode2) {
			case 0: {
				PearlAmf pearlAmf = (PearlAmf) result;
				this.loader.pendingCallback = null;
				this.loader.pendingPearl = pearlAmf;
				return;
			}
			default: {
				PearlAmf pearlAmf = (PearlAmf) result;
				this.loader.pendingCallback = null;
				this.loader.pendingPearl = pearlAmf;
				return;
			}
		}
	}

	@Override
	public final void clearState() {
		switch (this.mode2) {
			case 0: {
				this.loader.pendingCallback = null;
				this.loader.pendingPearl = null;
				return;
			}
			default: {
				this.loader.pendingCallback = null;
				this.loader.pendingPearl = null;
				return;
			}
		}
	}
}
