/*
 * Handles a view click in one of two ways, fixed by the constructor used. The NodeActionHandler
 * constructor (mode 0) asks the NavigationDispatcher to show the node fragment for that handler's
 * controller. The MenuEntry constructor (mode 1) shows a MessageDialog when C_2.H() returns false.
 * Otherwise it closes an open ClientPromoDialog for kinds 6 and 7, and it either resets the data
 * store state and reuses or creates the GL controller (kind 7) or opens the picker fragment
 * through the session executor.
 */
package app.action;

import app.activity.BaseFragmentActivity;

import app.dispatch.Callback;

import app.tree.NavigationDispatcher;

import app.async.LinkRouter;

import app.core.SessionManager;

import app.menu.MenuEntry;

import app.promo.ClientPromoDialog;

import app.pincode.MessageDialog;
import pincode.ConfirmListener;

import app.runnable.ActionRunnable;

import com.google.android.gms.internal.play_billing.C_2;

import android.view.View;

import app.util.BitUtils;

public final class ClickHandler implements View.OnClickListener {

    /**
     * 0 for the node-handler constructor and 1 for the menu-entry constructor; onClick treats any
     * value other than 0 like 1.
     */
    public final int mode;

    /**
     * Held as Object because the concrete types depend on mode; onClick casts both back, so each
     * must match the constructor that set mode.
     */
    public final Object              source;
    public final Object              owner;

    public final BaseFragmentActivity host;
    public final int                  actionCode;

    public ClickHandler(NodeActionHandler source, NavigationDispatcher owner, BaseFragmentActivity host, int actionCode) {
        this.mode = 0;
        this.source = source;
        this.owner = owner;
        this.host = host;
        this.actionCode = actionCode;
    }

    public ClickHandler(Callback owner, BaseFragmentActivity host, MenuEntry source, int actionCode) {
        this.mode = 1;
        this.host = host;
        this.source = source;
        this.actionCode = actionCode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                 ((NavigationDispatcher) owner).showNodeFragment(
                         host, ((NodeActionHandler) source).controller, this.actionCode, actionCode == 8, false);
                break;
            default:
                MenuEntry      item      = (MenuEntry) source;
                int            action    = item.kind;
                SessionManager sm        = SessionManager.instance;
                if (!C_2.H()) {
                    // owner is cast to ConfirmListener here, so the Callback given to the
                    // menu-entry constructor must also implement it or the click throws
                    // ClassCastException.
                    MessageDialog diag = MessageDialog.newInstance(0,
                            2131624481, 2131624480, (ConfirmListener) owner);
                    diag.show(host.getSupportFragmentManager(), "ClientPromoDialog");
                } else {
                    if (BitUtils.equal(action, 6) || BitUtils.equal(action, 7)) {
                        ClientPromoDialog clpd = (ClientPromoDialog) item.dialog;
                        // Dismisses only a dialog that exists and is attached, so kinds 6 and 7
                        // with no dialog or a detached one pass through.
                        if (clpd != null && (clpd.isAdded()))
                            clpd.dismiss();
                    }

                    if (BitUtils.equal(7, action)) {
                        LinkRouter pi = sm.dataStore;
                        // The data store's state is replaced with a new ActionRunnable before the
                        // GL controller is reused or created.
                        pi.state = new ActionRunnable(null, null, null, 1);
                        sm.executor.reuseOrCreateGLController(host, true);
                    } else
                        sm.executor.showPickerFragment(action, this.actionCode, host);
                }
                break;
        }

    }

}
