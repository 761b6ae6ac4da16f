/*
 * Handles a click according to the action code given at construction. Code 0 hands the UserSpaces
 * to PearlUtils.scheduleAssociationSync. Every other code, 1 included, first calls
 * ReturnToGLActivityAction.returnToGl(). It then asks the session's Navigator to go to the user's
 * home space, passing the world tree id twice and the fixed point (3, 3).
 */
package app.actions;

import android.view.View;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2D;
import app.navigation2.Navigator;
import app.state.UserSpaces;
import panel.ReturnToGLActivityAction;

public final class ItemActionListener implements View.OnClickListener {
    public final int action;
    public final UserSpaces userSpaces;

    public ItemActionListener(UserSpaces userSpaces, int i) {
        this.action = i;
        this.userSpaces = userSpaces;
    }

    @Override
    public final void onClick(View view) {
        // Case 1 and the default run the same steps, so any unknown code behaves like 1.
        switch (this.action) {
            case 0:
                PearlUtils.scheduleAssociationSync(this.userSpaces);
                break;
            case 1: {
                ReturnToGLActivityAction.returnToGl();
                Navigator navigator = SessionManager.instance.eventBus;
                navigator.navigateTo(this.userSpaces.getWorldTree().id, this.userSpaces.getWorldTree().id, this.userSpaces.homeSpaceId, new Point2D(3, 3));
                break;
            }
            default: {
                ReturnToGLActivityAction.returnToGl();
                Navigator navigator = SessionManager.instance.eventBus;
                navigator.navigateTo(this.userSpaces.getWorldTree().id, this.userSpaces.getWorldTree().id, this.userSpaces.homeSpaceId, new Point2D(3, 3));
                break;
            }
        }
    }
}
