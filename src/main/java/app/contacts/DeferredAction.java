/*
 * Carries out a contact click after returning to the GL screen. Mode 0 wraps this action in a
 * DispatchTask (mode 1) that the current GLActivity's menu controller runs once its menu closes.
 * Any other mode schedules an association sync for the owner's user.
 */
package app.contacts;

import actions.Operation;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.actions.DispatchTask;
import amf.service.AmfBridge;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

public final class DeferredAction implements Operation {
	public final int mode;
	public final ItemClickListener owner;

	public DeferredAction(ItemClickListener owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				DispatchTask p = new DispatchTask(this, 1);
				((GLActivity) SessionManager.instance.currentActivity).menuController.runWhenClosed(p);
				break;
			default:
				// owner.data must be a UserAmf, as in ItemClickListener mode 0.
				PearlUtils.scheduleAssociationSync(AmfBridge.fromUserAmf((UserAmf) this.owner.data, 0));
				break;
		}
	}
}
