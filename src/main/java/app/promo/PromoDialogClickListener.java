/*
 * Handles clicks on PromoDialog buttons: actionId chooses the effect, and every branch first calls
 * b0(false, false) on the dialog before acting. Action 1 opens a picker fragment with codes 6 and
 * 1. Action 2 pushes the contacts invite screen tagged with the promo-dialog entry point. Action 0
 * does nothing further, and 3 or any other id sends the host task to the back.
 */
package app.promo;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.invite.ContactsEntryPoint;
import app.invite.InviteController;
import app.invite.InviteOptions;
import app.tree.NavigationDispatcher;
import actions.ActionList;

import android.view.View;

public final class PromoDialogClickListener implements View.OnClickListener
{
    public final int actionId;

    public final PromoDialog dialog;

    public PromoDialogClickListener(PromoDialog promoDialog, int i)
    {
        actionId = i;
        dialog = promoDialog;
    }

    @Override
    public final void onClick(View v)
    {
        switch(actionId) {

            case 0 : {
            
        dialog.b0(false, false);
                return;

            }

            case 1 : {
            
        dialog.b0(false, false);
        BaseFragmentActivity baseFragmentActivity0 = dialog.m();
        NavigationDispatcher navigationDispatcher0 = SessionManager.instance.executor;
        navigationDispatcher0.showPickerFragment(6, 1, baseFragmentActivity0);
                return;

            }

            case 2 : {
            
        dialog.b0(false, false);
        BaseFragmentActivity baseFragmentActivity1 = dialog.m();
        NavigationDispatcher navigationDispatcher1 = SessionManager.instance.executor;
        navigationDispatcher1.pushFragmentController(baseFragmentActivity1, new InviteController(ContactsEntryPoint.PROMO_DIALOG, new InviteOptions(new InviteOptions(ActionList.empty()))));
                return;

            }

            default : {
            
        dialog.b0(false, false);
        // moveTaskToBack(true) moves the whole task to the background whether or not this activity
        // is its root.
        dialog.m().moveTaskToBack(true);
                return;

            }

        }
    }
}
