/*
 * Handles clicks on the candidacy screen's buttons, with action chosen when
 * TeamCandidacyFragment.createView attaches the listener. Action 0 shows the default star for the
 * controller's node, 1 sends confirmTeamRequest, 2 returns to the GL view and navigates to the
 * request's id, and any other value sends refuseTeamRequest.
 */
package app.team;

import android.view.View;

import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.dispatch2.Dispatcher;
import app.geometry.Point2D;
import app.notification2.TaggedDispatcher;
import panel.ReturnToGLActivityAction;
import app.result.TeamRequestManager;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;

import com.google.android.gms.internal.play_billing.C_2;

public final class TeamActionClickListener implements View.OnClickListener {
    public final int action;
    public final TeamCandidacyFragment fragment;

    public TeamActionClickListener(TeamCandidacyFragment teamCandidacyFragment, int action) {
        this.action = action;
        this.fragment = teamCandidacyFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                NavigationDispatcher executor = SessionManager.instance.executor;
                executor.showDefaultStar(this.fragment.m(), this.fragment.controller.node);
                return;
            case 1:
                // The button shows its progress state even when a request is already running,
                // though only the first click sends one.
                this.fragment.setButtonState(2131231786, true);
                TeamAcceptCandidacyFragment teamAcceptCandidacyFragment = this.fragment.controller;
                BaseFragmentActivity m2 = this.fragment.m();
                // busy guards against a second confirm or refuse; it is set and the fragment
                // refreshed before the call so the change shows at once.
                if (!teamAcceptCandidacyFragment.busy) {
                    teamAcceptCandidacyFragment.busy = true;
                    teamAcceptCandidacyFragment.refreshFragment();
                    TeamRequestManager teamRequestManager = SessionManager.instance.pollingManager.pendingNotifications;
                    // Only the request's owner id is sent; a Dispatcher of kind 18 is wrapped by
                    // createTask and handed to the call through a MultiCallback of kind 7.
                    Object[] objArr = {teamAcceptCandidacyFragment.request.ownerId};
                    Dispatcher dispatcher = new Dispatcher(18, teamAcceptCandidacyFragment, m2);
                    AmfBridge amfBridge = teamRequestManager.analytics;
                    NavigationDispatcher task = teamRequestManager.createTask(dispatcher);
                    amfBridge.getClass();
                    C_2.D("confirmTeamRequest", new MultiCallback(task, 7), false).execute(objArr);
                    return;
                }
                return;
            case 2:
                ReturnToGLActivityAction.returnToGl();
                AssociationUser request = this.fragment.controller.getRequest();
                // getRequest gives the pending owner or the author's world tree, and that user's
                // id is the navigation target.
                SessionManager.instance.eventBus.navigateTo(request.id, null, null, new Point2D(3, 3));
                return;
            default:
                this.fragment.setButtonState(2131231789, true);
                TeamAcceptCandidacyFragment teamAcceptCandidacyFragment2 = this.fragment.controller;
                BaseFragmentActivity m3 = this.fragment.m();
                if (!teamAcceptCandidacyFragment2.busy) {
                    teamAcceptCandidacyFragment2.busy = true;
                    teamAcceptCandidacyFragment2.refreshFragment();
                    TeamRequestManager teamRequestManager2 = SessionManager.instance.pollingManager.pendingNotifications;
                    Object[] objArr2 = {teamAcceptCandidacyFragment2.request.ownerId};
                    // Same steps as the confirm branch, but with a TaggedDispatcher of kind 19 and
                    // refuseTeamRequest.
                    TaggedDispatcher taggedDispatcher = new TaggedDispatcher(teamAcceptCandidacyFragment2, m3, 19, false);
                    AmfBridge amfBridge2 = teamRequestManager2.analytics;
                    NavigationDispatcher task2 = teamRequestManager2.createTask(taggedDispatcher);
                    amfBridge2.getClass();
                    C_2.D("refuseTeamRequest", new MultiCallback(task2, 7), false).execute(objArr2);
                    return;
                }
                return;
        }
    }
}
