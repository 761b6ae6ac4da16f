/*
 * Turns a picked add-menu item into an action. deal reads the item's type2 code and first lets two
 * checks replace the action with a promo dialog: a non-premium user under one condition, or a flag
 * computed per command. Otherwise it maps the same code through BitUtils.ordinal to a controller
 * pushed on the navigation dispatcher, or to a team-up confirmation. The dealer holds no fields.
 */
package com.lansano.pearldroid.ui.velnolix.add;

import app.data.ParcelableFactory;

import capture.AddItem;
import capture.AddOption;

import app.database.PearlUtils;

import app.promo.ClientPromoDialog;

import app.newtree.AddPearltreeController;
import app.newtree.NewTreeAction;
import app.newtree.TreeCreateAction;

import app.browser.AddPageState;

import app.note.edit.NoteEditorController;

import app.document.PickerState;

import photo.TakePhotoModel;

import controller.fragment.FragmentController;

import app.settings2.ShareContractController;

import actions.Action;
import actions.ActionList;

import app.tree.NavigationDispatcher;
import app.tree.RootNode;

import app.util2.AppUtils;

import app.audio.RecordAudioController;

import app.core.SessionManager;

import tracking.TrackingEvent;

import app.webeditor.EditorStep;

import app.activity.BaseFragmentActivity;

import app.velnolix.TreeNode;

import com.lansano.pearldroid.ui.velnolix.StarDealer;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayDeque;
import java.util.HashMap;

import app.util.BitUtils;

import android.os.Parcel;
import android.os.Parcelable;

public final class AddDealer extends StarDealer<AddOption> {


    public static final Parcelable.Creator<AddDealer> CREATOR = new ParcelableFactory(9);

    @Override
    public final void deal(TreeNode dealt, BaseFragmentActivity host) {
        // The cast expects each node passed in to be an AddItem; its type2 drives both the promo
        // check and the action.
        AddItem select = (AddItem) dealt;
        int command = select.type2;

        boolean premium = false;
        SessionManager sessionManager = SessionManager.instance;
        // When not premium and C_2.H() is false (as in ShareActivity), this records an offline edit
        // and shows the free promo instead of any action.
        if (!sessionManager.currentUser.isPremium() && !C_2.H()) {
            PearlUtils.runTrackable(TrackingEvent.OFFLINE_EDIT);
            ClientPromoDialog.showFreePromo(host, false);
            return;
        }
        // Both switches use the same case index, so a command's promo argument and its action must
        // stay in step. Cases 3, 5, 8 and 9 share argument 4, cases 6 and 7 never get the premium
        // promo, and unknown codes use argument 0 here but do nothing in the action switch.
        switch (BitUtils.ordinal(command)) {
            case 0:
                premium = android.support.v4.media.session.a_2.R(1);
                break;
            case 1:
                premium = android.support.v4.media.session.a_2.R(2);
                break;
            case 2:
                premium = android.support.v4.media.session.a_2.R(3);
                break;
            case 3:
            case 5:
            case 8:
            case 9:
                premium = android.support.v4.media.session.a_2.R(4);
                break;
            case 4:
                premium = android.support.v4.media.session.a_2.R(5);
                break;
            case 6:
            case 7:
                premium = false;
                break;
            default:
                premium = android.support.v4.media.session.a_2.R(0);
                break;
        }
        // A true flag ends the call with the premium promo, so no controller is pushed.
        if (premium) {
            ClientPromoDialog.showPremiumPromo(host, false);
            return;
        }

        NavigationDispatcher navigation = sessionManager.executor;

        switch (BitUtils.ordinal(command)) {
            case 0:
                navigation.pushFragmentController(host, new AddPearltreeController(new TreeCreateAction(), NewTreeAction.ADD_PEARL,
                        false, null));
                break;
            case 1: {
                // mode and extras are set before setUp, and setUp runs before the controller is
                // pushed.
                AddPageState addPageController = new AddPageState("AddPageBrowserFragment", ActionList.defaults());
                addPageController.extras = new HashMap<>();
                addPageController.mode = 1;
                addPageController.setUp();
                navigation.pushFragmentController(host, addPageController);
                break;
            }
            case 2: {
                NoteEditorController noteController = new NoteEditorController("AddNoteFragment", ActionList.defaults());
                // The editor's fields are reset to an idle, empty state; the html is then filled
                // from buildPageHtml before setUp, replacing the null assigned a few lines
                // earlier.
                noteController.pendingScripts = new ArrayDeque<>();
                noteController.pageLoaded = false;
                noteController.queueDrained = false;
                noteController.html = null;
                noteController.caretPosition = -1L;
                noteController.scrollPosition = -1L;
                noteController.bridgeReady = false;
                noteController.step = EditorStep.STEP_IDLE;
                noteController.html = NoteEditorController.buildPageHtml();
                noteController.setUp();
                navigation.pushFragmentController(host, noteController);
                break;
            }
            case 3:
                // Cases 3 and 5 push the same PickerState type and differ only in the second
                // constructor argument: false here, true in case 5.
                navigation.pushFragmentController(host, new PickerState(true, false));
                break;
            case 4: {
                TakePhotoModel takePhotoController = new TakePhotoModel("TakePhotoFragment", ActionList.empty());
                // Cases 4 and 9 build the same TakePhotoModel, with videoMode false during setUp
                // in both; only the value set afterwards, false here and true in case 9, tells
                // photo from video.
                takePhotoController.videoMode = false;
                takePhotoController.busy = false;
                takePhotoController.setUp();
                takePhotoController.videoMode = false;
                navigation.pushFragmentController(host, takePhotoController);
                break;
            }
            case 5:
                navigation.pushFragmentController(host, new PickerState(true, true));
                break;
            case 6: {
                FragmentController shareController = new ShareContractController("ShareContractHelperFragment",
                        ActionList.defaults());
                // The header action, with a fixed layout id, is appended to the controller's own
                // animParams list, which is then passed back through setActions.
                ActionList actions = shareController.animParams;
                Action header = new Action(4);
                header.layoutId = 2131231185;
                actions.add(header);
                shareController.setActions(actions);
                navigation.pushFragmentController(host, shareController);
                break;
            }
            case 7: {
                // No controller is pushed here; the team-up confirmation gets the root of the
                // event bus's current entry and an empty action list.
                RootNode root = sessionManager.eventBus.current().getRoot();
                AppUtils.confirmTeamUp(host, ActionList.empty(), root);
                break;
            }
            case 8:
                navigation.pushFragmentController(host, new RecordAudioController());
                break;
            case 9: {
                TakePhotoModel takeVideoController = new TakePhotoModel("TakePhotoFragment", ActionList.empty());
                takeVideoController.videoMode = false;
                takeVideoController.busy = false;
                takeVideoController.setUp();
                takeVideoController.videoMode = true;
                navigation.pushFragmentController(host, takeVideoController);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public final String toString() {
        return AddDealer.class.getName();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {}
}
