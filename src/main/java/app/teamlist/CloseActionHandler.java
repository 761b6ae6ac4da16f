/*
 * On V, returns to the GL activity through ReturnToGLActivityAction. When the held AssociationUser
 * and its id are both non-null, it then navigates to that node through the session's event bus;
 * otherwise only the return happens.
 */
package app.teamlist;

import com.google.android.gms.internal.play_billing.C_2;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.geometry.Point2D;
import panel.ReturnToGLActivityAction;
import app.tree.AssociationUser;
import app.tree.NodeId;

public final class CloseActionHandler extends C_2 {
    public final AssociationUser pendingAction;

    public CloseActionHandler(AssociationUser associationUser) {
        this.pendingAction = associationUser;
    }

    @Override
    public final void V(BaseFragmentActivity baseFragmentActivity) {
        ReturnToGLActivityAction.returnToGl();
        AssociationUser associationUser = this.pendingAction;
        if (associationUser != null) {
            NodeId nodeId = associationUser.id;
            if (nodeId != null) {
                SessionManager.instance.eventBus.navigateTo(nodeId, null, null, new Point2D(3, 3));
            }
        }
    }
}
