/*
 * Opens editing for a page when V is called with an activity, branching on the mode fixed at
 * construction. Mode 0 builds an action list for a new EditorsController and pushes that
 * controller through the session-wide navigation dispatcher.
 */
package app.editor;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import actions.Action;
import actions.ActionList;
import editors.EditorsController;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Mode 0 pushes an editors controller for the page. Any other mode calls C_2.openPageEditor with 2.
 */
public final class PremiumTask extends C_2 {
    /**
     * Read only in V: 0 selects the controller push, and any other value takes the default branch.
     */
    public final int mode;
    public final EditablePage page;

    public PremiumTask(EditablePage page, int mode) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final void V(BaseFragmentActivity activity) {
        switch (mode) {
            case 0:
                EditablePage editedPage = page;
                // SessionManager.instance must already hold its executor, since the push below
                // goes through it.
                NavigationDispatcher dispatcher = SessionManager.instance.executor;
                ActionList actionList = ActionList.empty();

                EditorsController returnFragment = new EditorsController(editedPage);
                boolean hasIsAdmin = false;

                // The list's items are cast to HashSet. The flag is set when any action has type
                // 2, and later matches leave it true.
                Iterator iterator = ((HashSet)actionList.items).iterator();
                for (; iterator.hasNext();) {
                    Action action = (Action) iterator.next();
                    if (action.type == 2) {
                        hasIsAdmin = true;
                    }
                }
                // A type-4 action with the share icon is appended only when a type-2 action was
                // found.
                if (hasIsAdmin) {
                    Action action = new Action(4);
                    action.iconRes = R.drawable.ic_action_share;
                    actionList.add(action);
                }
                // The action list is set on the controller before the controller is pushed.
                returnFragment.setAnimParams(actionList);
                dispatcher.pushFragmentController(activity, returnFragment);
                return;
            default:
                C_2.openPageEditor(2, page, activity);
        }
    }
}
