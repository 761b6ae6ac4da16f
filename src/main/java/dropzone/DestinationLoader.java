package dropzone;

import app.account.HomeNavigator;
import app.callbacks.TreeLoadCallback;
import app.core.SessionManager;
import app.database.PearlUtils;
import actions.Operation;
import commands.Command;
import panel.EnableOverlayAction;
import panel.ReturnToGLActivityAction;

public final class DestinationLoader implements Command, Operation {
    public final int kind;

    public DestinationLoader(int i) {
        kind = i;
    }

    /**
     * The loader of back's kind does its work, then back returns to the map (every screen over it
     * closed) and the overlay is enabled again, as launchReturnToGl ends: ClickHandler 3, the empty
     * dropzone screen's button.
     */
    public static void show(ReturnToGLActivityAction back) {
        new DestinationLoader(back.loaderKind).run();
        back.requestAction("DestinationLoader");
        new EnableOverlayAction(back.queue).requestAction("DestinationLoader");
    }

    @Override
    public final void run() {
        // Kind 0 empties the dropzone: it loads the user's dropzone, whose pages TreeLoadCallback 0
        // removes (the next sync sends it without them). Any other kind logs and falls back to the tree screen.
        switch (kind) {
            case 0:
                SessionManager sessionManager = SessionManager.instance;
                sessionManager.getNavigationManager().loadTree(sessionManager.currentUser.getWorldTree().id, sessionManager.currentUser.getSpaceTree().nodeId, new TreeLoadCallback(sessionManager, 0), true);
                return;
            default:
                PearlUtils.logSerializable("error loading destination");
                HomeNavigator.goToTree();
                return;
        }
    }
}
