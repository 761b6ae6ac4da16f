/*
 * When run, turns on the renderer of the session's VisualGraph if one exists, and otherwise does
 * nothing. toString returns the class name.
 */
package panel;

import actions.ActionQueue;
import actions.SimpleAction;

import app.core.SessionManager;
import app.graph.VisualGraph;

public final class EnableOverlayAction
extends SimpleAction {
    public EnableOverlayAction(ActionQueue actionQueue) {
        super(actionQueue);
    }

    @Override
    public final void execute() {
        VisualGraph visualGraph = SessionManager.instance.mediaManager;
        if (visualGraph != null) {
            visualGraph.renderer.setEnabled(true);
        }
    }

    @Override
    public final String toString() {
        return EnableOverlayAction.class.getName();
    }
}
