/*
 * One shared click listener picks its behaviour from actionId and casts the stored target to
 * whatever type that behaviour needs. The behaviours cover promo dialogs, customizers, settings,
 * navigation bar buttons, text field icons, team history and downloads. The constructor must pair
 * each id with the matching target type, or the click fails with a ClassCastException. Many
 * branches end by navigating through SessionManager.instance's eventBus or executor, sometimes
 * after ReturnToGLActivityAction.returnToGl(). Ids without a case of their own, including any
 * above 28, fall through to the download-cancel default.
 */
package app.promo;

import app.textfield.PasswordToggleHolder;

import app.textfield.EndIconHolder;

import app.textfield.DropdownHolder;

import app.image.ImageDecoder;

import app.menu.MenuEntry;

import amf.service.AmfBridge;

import app.customize.ZoomCustomizer;
import app.customize.ZoomGridFragment;
import app.avatar.CustomizeBackgroundAlphaController;
import app.avatar.CustomizeBackgroundAlphaFragment;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import controller.fragment.FragmentController;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.view.SyncManager;
import app.tree.view2.ExpandedMenuPresenter;
import recycler.ItemHolder;
import app.settings2.PlanNoticeFragment;
import app.settings2.WorkspaceFragment;
import app.settings2.WorkspaceScreen;
import app.resource.SharePanelController;
import app.resource.SharePanelInfoFragment;
import app.activity.BaseFragmentActivity;
import app.selector.SpaceSelectionController;
import app.panel.SettingsMenuController;
import app.actions.DispatchTask;
import app.core.SessionManager;
import app.navigation.ActionButtonHolder;
import app.navigation.DeferredClickTask;
import app.navigation.NavigationBar;
import app.navigation2.Navigator;
import app.navigation2.NavigationEntry;
import app.state.UserSpaces;
import app.account.LastVisitedTreeManager;
import app.search.ui.TabletSearchController;
import app.privatemsg.WritePrivateMsgView;
import app.velnolix.VelnoLixController;
import app.fragments.ChangePrivacyCongratsController;
import app.fragments.ChangePrivacyCongratsFragment;
import app.dispatch3.MultiTypeWorker;
import app.action.MultiCallback;
import app.newtree.NewTreeAction;
import app.newtree.TreeCreateAction;
import app.newtree.AddPearltreeController;
import app.collection2.CollectionFullController;
import app.collection2.CollectionFullFragment;
import app.sync.NodeExciteListener;
import app.sync.SyncController;
import app.sync.SyncTask;
import app.util2.AppUtils;
import app.background.BackgroundTask;
import app.download.DownloadDialog;
import app.database.PearlUtils;
import app.document.DocumentPickerFragment;
import app.document.PickerState;
import app.geometry.Point2D;
import actions.ActionQueue;
import controller.fragment.ControlledFragment;
import teamhistory.TeamHistoryCallback;
import teamhistory.TeamHistoryController;
import teamhistory.TeamHistoryFragment;
import teamhistory.TeamHistoryItem;
import teamhistory.TeamHistoryRecoverController;
import teamhistory.TeamHistoryRecoverFragment;
import panel.NodeDisplayTask;
import panel.ReturnToGLActivityAction;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

public final class ViewActionListener implements View.OnClickListener
{
    /**
     * Set once at construction, this id alone decides the onClick branch.
     */
    public final int actionId;

    /**
     * Typed as Object so that one class can serve every branch; each case casts it to the type it
     * expects.
     */
    public final Object target;

    public ViewActionListener(Object obj, int i)
    {
        actionId = i;
        target = obj;
    }

    /**
     * Binds an item holder to action 22 without the caller passing an id.
     */
    public ViewActionListener(ItemHolder itemHolder) {
        this.actionId = 22;
        this.target = itemHolder;
        itemHolder.itemView.getContext();
    }

    @Override
    public final void onClick(View v)
    {
        switch(actionId) {
        
            case 0 : {
            
        ((ClientPromoDialog) this.target).b0(false, false);
                return;
                
            }
            
            case 1 : {
            
        final ZoomGridFragment zoomGridFragment0 = (ZoomGridFragment) this.target;
        ZoomCustomizer zoomCustomizer0 = zoomGridFragment0.controller;
        // Persists first and pops afterwards; case 2 keeps the same order for the background
        // alpha.
        zoomCustomizer0.persistZoom();
        zoomGridFragment0.popBackStack();
                return;
                
            }
            
            case 2 : {
            
        final CustomizeBackgroundAlphaFragment customizeBackgroundAlphaFragment0 = (CustomizeBackgroundAlphaFragment) this.target;
        customizeBackgroundAlphaFragment0.controller.persistAlpha();
        customizeBackgroundAlphaFragment0.popBackStack();
                return;
                
            }
            
            case 3 : {
            
        // The new controller's selected kind comes from the workspace state's member count, and
        // the space is then resolved against the fragment's host from m().
        SpaceSelectionController spaceSelectionController0 = new SpaceSelectionController(7, 2, null);
        WorkspaceFragment workspaceFragment0 = (WorkspaceFragment) this.target;
        spaceSelectionController0.selectedKind = workspaceFragment0.controller.state.memberCount;
        spaceSelectionController0.resolveSpace(workspaceFragment0.m(), null);
                return;
                
            }
            
            case 4 : 
            {
                PlanNoticeFragment planNoticeFragment0 = (PlanNoticeFragment) this.target;
                // The host must be a GLActivity, since its menuController is read through a cast.
                // The DispatchTask with code 13 is handed to runWhenClosed on that controller.
                SettingsMenuController settingsMenuController0 = ((GLActivity) planNoticeFragment0.m()).menuController;
                BaseFragmentActivity baseFragmentActivity0 = planNoticeFragment0.m();
                settingsMenuController0.runWhenClosed(new DispatchTask(baseFragmentActivity0, 13));
                return;
            }
            
            case 5 : {
            
        SharePanelInfoFragment sharePanelInfoFragment0 = (SharePanelInfoFragment) this.target;
        SharePanelController sharePanelController0 = (SharePanelController) sharePanelInfoFragment0.controller;
        // Forwards the controller's share controller, panel type, action and callback unchanged to
        // the static dispatcher. The fragment's controller must be a SharePanelController.
        SharePanelController.dispatchAction(sharePanelInfoFragment0.m(), sharePanelController0.shareController, sharePanelController0.panelType, sharePanelController0.action, sharePanelController0.callback);
                return;
                
            }
            
            case 6 : {
            
        ((SignupFormActivity) this.target).checkUsernameAvailability();
                return;
                
            }
            
            case 7 : {
            
        // Returns to the GL screen first and then navigates to the pearl. The tree owner id, the
        // pearl version and the pearl id become the three node ids, in that order.
        ReturnToGLActivityAction.returnToGl();
        PearlAmf pearlAmf0 = (PearlAmf) this.target;
                NodeId nodeOfTree = new NodeId(pearlAmf0.tree.ownerId);
                NodeId nodeOfAssociation = new NodeId(pearlAmf0.version);
                NodeId nodeOfNode = new NodeId(pearlAmf0.id);
                Point2D point2D = new Point2D(1, 5);
                Navigator navigator0 = SessionManager.instance.eventBus;
                NodeDisplayTask nodeDisplayTask0 = new NodeDisplayTask(point2D, 1);
                // The display task listens to both the success event and the forbidden navigation
                // event. It is registered before navigate so that it catches whichever one fires.
                navigator0.addListener("navigationEvent", nodeDisplayTask0);
                navigator0.addListener("navigationForbiddenEvent", nodeDisplayTask0);
                navigator0.navigate(c0_2.treeNavigation(4, nodeOfTree, nodeOfAssociation, nodeOfNode, true));
                return;
                
            }
            
            case 8 : {
            
        ((WritePrivateMsgView) this.target).sendMessage();
                return;
                
            }
            
            case 9 : {
            
        // Closes any open search panel before choosing where the home button leads.
        ActionButtonHolder actionButtonHolder0 = (ActionButtonHolder) this.target;
        ((NavigationBar) actionButtonHolder0.payload).closeSearchPanelIfNeeded();

        // Example: a home association paired with a home tree whose value is 0 clears both ids, so
        // the world tree root id fills both slots.
        SessionManager sessionManager0 = SessionManager.instance;
        UserSpaces userSpaces0 = sessionManager0.currentUser;
        LastVisitedTreeManager lastVisitedTreeManager0 = sessionManager0.worldManager;
        NodeId nodeId0 = lastVisitedTreeManager0.homeAssociationId;
        NodeId nodeOfTree4;
        // The user's last own tree (the manager's home pair, kept from his author pages) is only used with a valid
        // secondary id
        if (nodeId0 == null || (nodeOfTree4 = lastVisitedTreeManager0.homeTreeId) == null || (int) nodeOfTree4.value <= 0) {
            nodeOfTree4 = null;
            nodeId0 = null;
        }
        Navigator primaryFragmentNavigator3 = sessionManager0.eventBus;
        // && binds tighter than ||, so this reads (tree page with an author page) || no
        // home pair. Either way both ids become the world tree root.
        if (primaryFragmentNavigator3.description.isTree() && primaryFragmentNavigator3.getCurrentPage() != null && primaryFragmentNavigator3.getCurrentPage().isAuthor() || nodeId0 == null) {
            nodeOfTree4 = userSpaces0.getWorldTree().id;
            nodeId0 = nodeOfTree4;
        }

        // Past the checks above, both ids are set: either the valid home pair or the root
        // id twice.
        NavigationBar.selectTab(c0_2.treeNavigation(2, nodeId0, (nodeOfTree4 == null ? nodeId0 : nodeOfTree4), null, true), (View) actionButtonHolder0.view);
                return;
                
            }
            
            case 10 : {
            
        NavigationBar navigationBar1 = (NavigationBar) this.target;
        navigationBar1.getClass();
        NavigationDispatcher navigationDispatcher0 = SessionManager.instance.executor;
        FragmentController currentFragment0 = navigationDispatcher0.getCurrentFragmentController();

        // The search screen toggles on the controller tag. The TabletSearchController pushed below
        // uses "TabletSearchFragment", the string this check compares against, so the two must
        // stay equal.
        if ((currentFragment0 != null && currentFragment0.tag.equals("TabletSearchFragment") ? currentFragment0 : null) != null) {
            PearlUtils.toLogString(new Object[]{"Search buttons are now hidden"});
            // Closing removes every fragment, not only the search one.
            navigationDispatcher0.removeAllFragments();
        }
        else {
            navigationBar1.searchPanel.setVisible(true);
            GLActivity gLActivity0 = navigationBar1.activity;
            navigationDispatcher0.pushFragmentController(gLActivity0, new TabletSearchController("TabletSearchFragment"));
        }

                return;
                
            }
            
            case 11 : {
            
        ActionButtonHolder actionButtonHolder1 = (ActionButtonHolder) this.target;
        ((NavigationBar) actionButtonHolder1.payload).closeSearchPanelIfNeeded();
        NavigationEntry navigatorEntry0 = SessionManager.instance.eventBus.description;
        NodeId nodeOfTree1 = navigatorEntry0.primaryNode;
        NodeId nodeOfTree2 = navigatorEntry0.secondaryNode;
        // Nothing happens when the current entry has no primary node. A missing secondary node is
        // replaced by the primary one.
        if (nodeOfTree1 != null) {     
            NavigationBar.selectTab(
                    c0_2.treeNavigation(2, nodeOfTree1, ((nodeOfTree2 == null) ? nodeOfTree1 : nodeOfTree2), null, true),
                    (View) actionButtonHolder1.view);
        }

                return;
                
            }
            
            case 12 : {
            
        ActionButtonHolder actionButtonHolder2 = (ActionButtonHolder) this.target;
        ((NavigationBar) actionButtonHolder2.payload).closeSearchPanelIfNeeded();
        SessionManager sessionManager1 = SessionManager.instance;
        PearlTree pearlTree0 = sessionManager1.eventBus.getCurrentPage();
        // Without a current page there is no root node to hand to the deferred task, so the click
        // only closes the search panel.
        if(pearlTree0 != null) {
            RootNode rootNode0 = pearlTree0.getRootNode();
            ActionQueue actionQueue0 = sessionManager1.mediaManager.animations;
            new DeferredClickTask(actionButtonHolder2, actionQueue0, rootNode0, 3).requestAction("AddButtonHandler");
        }
 
                return;
                
            }
            
            case 13 : 
            {
                ((ActionButtonHolder) this.target).togglePanel();
                return;
            }
            
            case 14 : {
            
        NavigationDispatcher navigationDispatcher1 = SessionManager.instance.executor;
        // Flow type 3 leaves for the GL screen; every other flow pops one fragment from the
        // dispatcher.
        if(((ChangePrivacyCongratsFragment) this.target).controller.flowType == 3) {
            ReturnToGLActivityAction.returnToGl();
        }
        else {
            int velnoLixMode = VelnoLixController.DEFAULT_VALUE;
            String fragmentKey = c0_2.prefix("VelnoLixFragment", "");
            if (navigationDispatcher1.controllersByTag.containsKey(fragmentKey)) {
                navigationDispatcher1.popBackFragment(false);
            }
            else {
                navigationDispatcher1.popBackFragment(false);
            }
        }
 
                return;
                
            }
            
            case 15 : {
            
        com.google.android.material.datepicker.i_2 calendar0 = (com.google.android.material.datepicker.i_2) this.target;
        int selector = calendar0.Z;
        // Only the values 2 and 1 trigger a call, and each passes the other value. Any other value
        // leaves the click without effect.
        if(selector == 2) {
            calendar0.c0(1);
        }
        else {
            if(selector == 1) {
                calendar0.c0(2);
            }
        }

                return;
                
            }
            
            case 16 : {
            
        com.google.android.material.datepicker.j_2 picker0 = (com.google.android.material.datepicker.j_2) this.target;
        Button button0 = picker0.x0;
        throw null;
                
            }
            
            case 17 : {
            
        // The user's id is read before navigating, so that the sync listener can mark it once the
        // world tree root has been opened with its id in both slots.
        NodeId nodeId0 = ((AssociationUser) this.target).id;
        ReturnToGLActivityAction.returnToGl();
        SessionManager sessionManager2 = SessionManager.instance;
        Navigator primaryFragmentNavigator4 = sessionManager2.eventBus;
        NodeId nodeOfTree6 = sessionManager2.currentUser.getWorldTree().id;
        primaryFragmentNavigator4.navigateToWithFlag(nodeOfTree6, nodeOfTree6, null, false);

        ImageDecoder imageDecoder0 = new ImageDecoder();
        SyncController syncController0 = SyncManager.syncController;
        NodeExciteListener syncClientListener0 = new NodeExciteListener(syncController0, imageDecoder0);
        syncClientListener0.excitedNode = nodeId0;
        // If a sync request is already running, the listener is attached to its synchronizeEvent
        // so the new work waits for it. Otherwise the listener starts its own sync at once.
        if (syncController0.currentRequest != null) {
            syncController0.addListener("synchronizeEvent", syncClientListener0);
        }
        else {
            syncClientListener0.startSyncCreate();
        }

                return;
                
            }
            
            case 18 : {
            
        TextInputLayout textInputLayout0 = ((EndIconHolder) this.target).textInputLayout;
        Editable editable0 = textInputLayout0.getEditText().getText();
        // The text is cleared only when the field has an Editable; the layout call afterwards runs
        // in both cases.
        if(editable0 != null) {
            editable0.clear();
        }

        textInputLayout0.k(textInputLayout0.g0, textInputLayout0.i0);
                return;
                
            }
            
            case 19 : {
            
        DropdownHolder dropdownHolder0 = (DropdownHolder) this.target;
        // The layout's edit text must be an AutoCompleteTextView, as the cast requires.
        DropdownHolder.bindEditText(dropdownHolder0, (AutoCompleteTextView) dropdownHolder0.textInputLayout.getEditText());
                return;
                
            }
            
            case 20 : {
            
        PasswordToggleHolder passwordToggleHolder0 = (PasswordToggleHolder) this.target;
        TextInputLayout textInputLayout1 = passwordToggleHolder0.textInputLayout;
        EditText editText0 = textInputLayout1.getEditText();
        if(editText0 != null) {
            // getSelectionEnd returns -1 when there is no selection. The cursor position is saved
            // before the transformation swap and restored only if it was non-negative.
            int i0 = editText0.getSelectionEnd();
            // A masked password is shown, a shown one is masked again.
            if(PasswordToggleHolder.isPasswordVisible(passwordToggleHolder0)) {
                editText0.setTransformationMethod(null);
            }
            else {
                editText0.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if(i0 >= 0) {
                editText0.setSelection(i0);
            }           
            textInputLayout1.k(textInputLayout1.g0, textInputLayout1.i0);
        }

                return;
                
            }
            
            case 21 : {
            
        Toolbar toolbar0 = (Toolbar) this.target;
        ExpandedMenuPresenter expandedMenuPresenter0 = toolbar0.K;
        // A toolbar without a presenter, or a presenter without a current item, makes the click a
        // no-op.
        MenuEntry menuEntry0 = (expandedMenuPresenter0 == null) ? null : expandedMenuPresenter0.currentItem;
        if(menuEntry0 != null) {
            menuEntry0.collapseActionView();
        }

                return;
                
            }
            
            case 22 : {
            
        ItemHolder itemHolder0 = (ItemHolder) this.target;
        if(itemHolder0.content != null) {
            itemHolder0.getClass();
        }

                return;
                
            }
            
            case 23 : {
            
        // This listener itself is passed, with code 2, into the sync task that launchReturnToGl
        // runs.
        ReturnToGLActivityAction.launchReturnToGl(new SyncTask(this, 2));
                return;
                
            }
            
            case 24 : {
            
        TeamHistoryFragment teamHistoryFragment0 = (TeamHistoryFragment) this.target;
        TeamHistoryController teamHistoryController0 = teamHistoryFragment0.controller;
        // loadingMore is set before the request and the view is refreshed after it, so the refresh
        // already sees the loading state. The history's primary entry is passed as the page list.
        teamHistoryController0.loadingMore = true;
        teamHistoryController0.loadTeamHistory(new TeamHistoryCallback(teamHistoryController0, 0), (PaginatedListAmf) teamHistoryController0.history.primary);
        teamHistoryFragment0.refreshView();
                return;
                
            }
            
            case 25 : {
            
        TeamHistoryItem teamHistoryItem0 = (TeamHistoryItem) this.target;
        int i1 = teamHistoryItem0.kind;
        TreeAmf treeAmf0 = teamHistoryItem0.tree;
        AssociationAmf associationAmf0 = teamHistoryItem0.association;
        PearlAmf pearlAmf1 = teamHistoryItem0.pearl;
        AssociationAmf associationAmf1 = teamHistoryItem0.newAssociation;
        NodeId node0;
        NodeId nodeOfTree7;
        NodeId pearlModel0;
        // Picks the association, tree and pearl ids from whichever objects each history kind
        // carries. Kind 1 with display type 1, 4, 5, 7, 9, 10 or 12 uses the last association and
        // the other tree; kind 2 uses its own association and tree. Kinds 9, 15 and 4 use the new
        // association id twice, and kinds 12 and 13 put the tree depth in the third slot.
        if (i1 == 1 && (teamHistoryItem0.computeDisplayType() == 1 || teamHistoryItem0.computeDisplayType() == 4
                || teamHistoryItem0.computeDisplayType() == 5 || teamHistoryItem0.computeDisplayType() == 7
                || teamHistoryItem0.computeDisplayType() == 9 || teamHistoryItem0.computeDisplayType() == 10
                || teamHistoryItem0.computeDisplayType() == 12)) {
            node0 = new NodeId(teamHistoryItem0.lastAssociation.id);
            nodeOfTree7 = new NodeId(teamHistoryItem0.otherTree.treeId);
            pearlModel0 = new NodeId(pearlAmf1.id);
        }
        else {
            if (i1 == 2) {
                node0 = new NodeId(associationAmf0.id);
                nodeOfTree7 = new NodeId(treeAmf0.treeId);
                pearlModel0 = new NodeId(pearlAmf1.id);
            }
            else {
                if (i1 == 9) {
                    node0 = new NodeId(associationAmf1.id);
                    nodeOfTree7 = new NodeId(associationAmf1.id);
                    pearlModel0 = new NodeId(-1L);
                }
                else {
                    if(i1 != 12 && i1 != 13) {
                        if(i1 == 15 || i1 == 4) {
                            node0 = new NodeId(associationAmf1.id);
                            nodeOfTree7 = new NodeId(associationAmf1.id);
                            pearlModel0 = new NodeId(-1L);
                        }
                        else {
                            // Every other kind, including kind 1 with a different display type,
                            // uses the item's node for both ids and -1 for the pearl.
                            nodeOfTree7 = node0 = teamHistoryItem0.node;
                            pearlModel0 = new NodeId(-1L);
                        }
                    }
                    else {
                        node0 = new NodeId(associationAmf0.id);
                        nodeOfTree7 = new NodeId(treeAmf0.treeId);
                        pearlModel0 = new NodeId(treeAmf0.depth);
                    }
                }
            }
        }

        // Kinds 16, 3, 15, 8, 7 and 11 never navigate. Example: kind 14 takes the fallback ids
        // (node, node, -1), registers a display task with point (6, 5) on both navigation events,
        // navigates, and then also calls navigateToWithFlag.
        if(i1 != 16 && i1 != 3 && i1 != 15 && i1 != 8 && i1 != 7 && i1 != 11) {
            ReturnToGLActivityAction.returnToGl();
            if(i1 == 2) {
                Point2D point2D0 = new Point2D(5, 5);
                Navigator primaryFragmentNavigator = SessionManager.instance.eventBus;
                NodeDisplayTask nodeDisplayTask1 = new NodeDisplayTask(point2D0, 2);
                primaryFragmentNavigator.addListener("navigationEvent", nodeDisplayTask1);
                primaryFragmentNavigator.addListener("navigationForbiddenEvent", nodeDisplayTask1);
                primaryFragmentNavigator.navigate(c0_2.treeNavigation(4, node0, nodeOfTree7, pearlModel0, true));
            }

            if(i1 == 14) {
                Point2D point2D1 = new Point2D(6, 5);
                Navigator primaryFragmentNavigator4 = SessionManager.instance.eventBus;
                NodeDisplayTask nodeDisplayTask2 = new NodeDisplayTask(point2D1, 2);
                primaryFragmentNavigator4.addListener("navigationEvent", nodeDisplayTask2);
                primaryFragmentNavigator4.addListener("navigationForbiddenEvent", nodeDisplayTask2);
                primaryFragmentNavigator4.navigate(c0_2.treeNavigation(4, node0, nodeOfTree7, pearlModel0, true));
            }

            // Every kind that navigates ends here, including kinds 2 and 14 after their own
            // navigate call above.
            SessionManager.instance.eventBus.navigateToWithFlag(node0, nodeOfTree7, pearlModel0, false);
        }

                return;
                
            }
            
            case 26 : {
            
        // Sets the recover controller's state to 4, then builds a three-argument request: the
        // current user as a UserAmf, a count list and a node id.
        TeamHistoryRecoverController teamHistoryRecoverController0 = ((TeamHistoryRecoverFragment)this.target).controller;
        teamHistoryRecoverController0.state = 4;
        UserAmf userAmf0 = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
        ArrayList counts = new ArrayList();
        MultiCallback multiCallback0 = new MultiCallback(teamHistoryRecoverController0, 5);
        TeamHistoryItem teamHistoryItem1 = teamHistoryRecoverController0.item;
        // Available items send an empty count list with the new association's id. Other items send
        // their count in the list and node id 0.
        if (teamHistoryItem1.isAvailable()) {
            Object[] arr_object1 = new Object[3];
            arr_object1[0] = userAmf0;
            arr_object1[1] = counts;
            arr_object1[2] = new NodeId(teamHistoryItem1.newAssociation.id);
            C_2.D("recoverPearlEvents", multiCallback0, false).execute(arr_object1);
        }
        else {
            counts.add(Long.valueOf(teamHistoryItem1.count));
            Object[] arr_object2 = new Object[3];
            arr_object2[0] = userAmf0;
            arr_object2[1] = counts;
            arr_object2[2] = new NodeId(0L);
            C_2.D("recoverPearlEvents", multiCallback0, false).execute(arr_object2);
        }

        // finishRecover is called right after execute returns, not from multiCallback0.
        teamHistoryRecoverController0.finishRecover();
                return;
                
            }
            
            case 27 : {
            
        CollectionFullFragment collectionFullFragment0 = (CollectionFullFragment) this.target;
        // A full collection turns back navigation off. Otherwise the add-tree screen opens with
        // the FULL_COLLECTION action and a fresh TreeCreateAction.
        if(collectionFullFragment0.controller.full) {
            ControlledFragment.setBackNavigation(false);
        }
        else {
            NavigationDispatcher navigationDispatcher2 = SessionManager.instance.executor;
            navigationDispatcher2.pushFragmentController(collectionFullFragment0.m(), new AddPearltreeController(new TreeCreateAction(), NewTreeAction.FULL_COLLECTION, false, null));
        }

                return;
                
            }
            
            case 28 : {
            
        DocumentPickerFragment documentPickerFragment0 = (DocumentPickerFragment) this.target;
        // The flag is set before scheduling, so the delayed action already sees the pending start.
        documentPickerFragment0.controller.pendingStart = true;
        documentPickerFragment0.scheduleDelayedAction();
                return;
                
            }
            
            default : {
            
        // Every id without its own case reaches this branch, so the target must then be a
        // DownloadDialog. The shared download task is flagged as cancelled before its store is
        // cancelled, and the static DownloadDialog.instance is cleared along with its progress
        // bar.
        DownloadDialog downloadDialog0 = (DownloadDialog) this.target;
        PearlUtils.toLogString("cancelCurrentDownload");
        BackgroundTask backgroundTask0 = AppUtils.downloadTask;
        backgroundTask0.cancelled.set(true);
        backgroundTask0.store.cancel(true);
        downloadDialog0.mProgressDialog.animateDismiss(true);
        DownloadDialog downloadDialog1 = DownloadDialog.instance;
        if(downloadDialog1 != null) {
            downloadDialog1.mProgressBar = null;
        }

        DownloadDialog.instance = null;
        downloadDialog0.mProgressDialog.animateDismiss(true);
                return;
                
            }
            
            
            
        }
    }
}
