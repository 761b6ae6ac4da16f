/*
 * Tree-load callback whose kind, fixed at construction, decides both how target is cast and what a
 * load or an error does. Kind 0 commits or removes each descendant for a SessionManager, and 1
 * stores the descendants in a Dispatcher. Kind 2 fills a TreeLoadRequest and notifies its
 * listener, and 3 pushes a private-messages controller from a SettingsFragment. Any other kind
 * marks an AccountLoader found or failed. A kind paired with the wrong target type throws
 * ClassCastException when the callback fires.
 */
package app.callbacks;

import app.account.AccountLoader;
import actions.Action;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch2.Dispatcher;
import app.privatemsg.PrivateMessagesModel;
import app.settings2.SettingsFragment;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.loading.TreeCallback;
import app.tree.loading.TreeLoadRequest;
import app.tree.view.SyncManager;
import actions.TreeAction;

import java.util.ArrayList;

public final class TreeLoadCallback implements TreeCallback {
   public final int kind;
   public final Object target;

   public TreeLoadCallback(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   private void ignoreError(Exception exception, NodeId nodeId) {
   }

   @Override
   public final void onTreeLoadError(Exception exception, NodeId nodeId) {
      switch(this.kind){
         case 0:{
            // Kinds 0 and 1 only log an error and leave their target untouched.
            PearlUtils.logObject("error loading dropzone tree");
            break;
         }
         case 1:{
            PearlUtils.logObject("error loading dropzone tree");
            break;
         }
         case 2:{
            TreeLoadRequest request = (TreeLoadRequest)this.target;
            // The flag is set before notifyListener so the listener sees the failure.
            request.loadFailed = true;
            TreeLoadRequest.notifyListener(request);
            break;
         }
         case 3:{
            // Kind 3 ignores errors, so no controller is pushed.
            break;
         }
         default:
            PearlUtils.logSerializablePair("onErrorLoadingTree ", nodeId);
            AccountLoader accountLoader = (AccountLoader)this.target;
            accountLoader.loadFailed = true;
            // The failure is recorded first so that checkLoaded evaluates the loader with it.
            AccountLoader.checkLoaded(accountLoader);
      }

   }

   @Override
   public final void onTreeLoaded(PearlTree tree) {
      switch(this.kind){
         case 0:{
            SessionManager sessionManager = (SessionManager)this.target;
            ArrayList descendants = tree.getRootNode().getAllDescendants();
            // The size is read once, before any node is detached below.
            int count = descendants.size();
            int index = 0;

            while(index < count) {
               TreeNode node = (TreeNode) descendants.get(index);
               // Nodes with a renderer are committed. Others are dispatched, detached from their
               // parent, and removed through NavigationDispatcher after their tree is marked dirty.
               if(node.getRenderer() != null) {
                  // A docked page leaves the deck first, as GraphAnimation takes a selected node out of it.
                  if(node.getRenderer().isSelected()) {
                     sessionManager.mediaManager.renderer.removeItem(node.getRenderer());
                  }
                  TreeAction.commitNode(node);
               } else {
                  com.lansano.pearldroid.service.upload.DocumentUploadService.dispatchPageEvent(node);
                  SessionManager session = SessionManager.instance;
                  // The storage counter is invalidated once per removed node.
                  session.storageCounter.invalidate();
                  PearlTree model = node.model;
                  SyncManager syncManager = session.contentManager;
                  ArrayList removed = new ArrayList();
                  // Each removal passes a one-node list.
                  removed.add(0, node);
                  node.parent.removeChild(node);
                  node.selectable = true;
                  syncManager.markTreeDirty(model);
                  NavigationDispatcher.removeNodesFromTree(removed, syncManager);
               }
               ++index;
            }
            break;
         }
         case 1:{
            Dispatcher dispatcher = (Dispatcher)this.target;
            // No caller makes kind 1 (Navigator's TreeLoadCallback is app.pearl.load's): the
            // nodes are only kept.
            dispatcher.nodes = tree.getRootNode().getAllDescendants();
            break;
         }
         case 2:{
            TreeLoadRequest request = (TreeLoadRequest)this.target;
            request.loadedTree = tree;
            // The tree is stored before the ready flag and the notification, so the listener reads
            // a complete request.
            request.treeReady = true;
            TreeLoadRequest.notifyListener(request);
            break;
         }
         case 3:{
            SettingsFragment fragment = (SettingsFragment)this.target;
            RootNode rootnode = tree.getRootNode();
            NavigationDispatcher treeeditor = SessionManager.instance.executor;
            BaseFragmentActivity baseFragmentActivity = fragment.getHostActivity();
            ActionList action = ActionList.empty();
            PrivateMessagesModel model = new PrivateMessagesModel(1, rootnode);
            boolean isShareAvailable = false;

            // This looks for an action of type 2 already in the list; if one exists or the model's
            // role is 1, a type 4 action is appended.
            for(Action existing : (java.util.Set<Action>) action.actions) {
               isShareAvailable |= existing.type == 2;
            }

            if(isShareAvailable || model.role == 1) {
               Action shareAction = new Action(4);
               shareAction.icon = 2131231185;
               action.add(shareAction);
            }

            model.setActions(action);
            // The controller opens on the settings fragment's host activity.
            treeeditor.pushFragmentController(baseFragmentActivity, model);
            break;
         }
         default:
            PearlUtils.toLogString("onTreeLoaded ", tree);
            AccountLoader accountLoader = (AccountLoader)this.target;
            // Success is recorded first so that checkLoaded sees the account as found.
            accountLoader.accountFound = true;
            AccountLoader.checkLoaded(accountLoader);
      }

   }
}
