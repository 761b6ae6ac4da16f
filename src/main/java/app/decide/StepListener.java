/*
 * Reacts to a tree picked in a tree list, once per listener. Kind 0 serves PickFreeFragment: it
 * refreshes the pick-free controller with empty args and starts a TreePickTask in mode 3 with the
 * current node and the picked tree. Any other kind serves PlaceTeamFragment. It copies or links
 * the node into the picked tree, and adds it to the deck when that tree is the user's root. It
 * then saves the tree as last selected and pushes a success screen.
 */
package app.decide;

import place.PlaceTeamFragment;

import place.PlaceTeamController;

import app.team.TreePickTask;

import app.activity.BaseFragmentActivity;
import app.animation4.DeckController;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.team.ActionHandler;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.ReorderItem;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.util2.AppUtils;
import androidx.fragment.app.q_2;
import controller.fragment.ControlledFragment;
import fragment.TreePickListener;
import dismiss.DismissHandler;
import nodeinfo.NodeInfoController;
import nodeinfo.NodeInfo;

public final class StepListener extends TreePickListener {
  public final BaseFragmentActivity context;
  public final ControlledFragment owner;
  /**
   * Set on the first pick and not cleared anywhere in this class, so later picks on the same
   * listener do nothing.
   */
  public boolean started;
  /**
   * 0 selects the PickFreeFragment path and any other value the PlaceTeamFragment path; owner is
   * cast to match.
   */
  public final int kind;

  public StepListener(ControlledFragment owner, BaseFragmentActivity context, int kind) {
    super();
    this.kind = kind;
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void onTreePicked(PearlTree focus) {
    switch(this.kind) {
      case 0: {
          PickFreeFragment pickFragment = (PickFreeFragment) owner;
          if (!this.started) {
            this.started = true;
            TreePickTask task = new TreePickTask();
            ActionHandler action = new ActionHandler(this, 3);
            DecidePickFreeController controller = pickFragment.controller;
            Object[] noArgs = new Object[0];
            // These steps repeat DecideWithPickController.goToStep inline for the pick-free
            // controller. The args are stored and the fragment refreshed only when it is found and
            // its w() check passes. The step itself is only logged, never stored.
            PearlUtils.toLogString("steping to ", DecideState.TREE_SELECTED);
            q_2 hostFragment = controller.findFragment();
            if (hostFragment != null && hostFragment.w()) {
              controller.args = noArgs;
              controller.refreshFragment();
            } else {
              PearlUtils.logObject("fragment detached");
            }
            // The task takes the controller's current node and the picked tree, and an
            // ActionHandler with code 3 wrapping this listener receives its result.
            task.node = pickFragment.controller.host.currentNode();
            task.tree = focus;
            task.mode = 3;
            task.listener = action;
            task.execute();
          }
          return;
      }
      default: {
          PlaceTeamFragment fragment = (PlaceTeamFragment) owner;
          if (!this.started) {
            this.started = true;
            SessionManager session = SessionManager.instance;
            VisualGraph graph = session.mediaManager;
            TreeNode node = fragment.controller.node;
            TreeNode newNode;
            // A node whose model owner is not a member, or any node placed into the user's root
            // tree, is copied. Otherwise a ReorderItem with the same id, tree and owner, the
            // node's modifiedAt and flags 0 is linked under the focus tree's root node and used as
            // the new node.
            if (!node.model.getOwnerAccount().isMember()) {
              newNode = NavigationDispatcher.copyNodeIntoTree(node, focus);
            } else {
              if (focus.isCurrentUserRoot()) {
                newNode = NavigationDispatcher.copyNodeIntoTree(node, focus);
              } else {
                NodeId id = node.model.getId();
                ReorderItem item = new ReorderItem(id);
                item.setTree(node.model);
                item.setNodeOwner(node.model.getNodeOwner(), false);
                item.sourceModifiedAt = node.modifiedAt;
                item.sourceFlags = 0;
                PearlUtils.toLogString("adding node ", item, " in unfocused tree ", focus);
                Object[] o4 = new Object[4];
                o4[0] = "linking node ";
                o4[1] = item;
                o4[2] = " to parent ";
                RootNode rootNode = focus.getRootNode();
                o4[3] = rootNode;
                PearlUtils.toLogString(o4);
                NavigationDispatcher.linkBusinessNode(rootNode, item, 0);
                PearlUtils.toLogString("link successful for node ", item);
                newNode = item;
              }
            }
            // Whichever branch made it, the new node is marked visible before it is shown.
            newNode.visible = true;

            // Only a pick into the current user's root tree adds the node to the deck and
            // refreshes it.
            if (focus.isCurrentUserRoot()) {
              DeckController deckController = graph.renderer;
              deckController.addItem(newNode);
              deckController.refreshItems(false);
            }
            PearlUtils.toLogString("node picked ", newNode);
            session.navigationController.saveLastSelectedTree(focus);
            NavigationDispatcher dispatcher = session.executor;
            int origin = fragment.controller.origin;
            // copyMode selects both the title and the text of the success screen, each resolved
            // through the activity context.
            int titleId = fragment.controller.copyMode ? 2131624859 : 2131624854;
            String title = context.getString(titleId);
            int textId = fragment.controller.copyMode ? 2131624858 : 2131624853;
            String text = context.getString(textId);

            NodeInfo info = new NodeInfo(title, text, 2131165496,
                                                 "PlaceTeamSuccessDimitriFragment",
                                                 fragment.controller.animParams);
            // The success screen gets a DismissHandler with code 4 as its callbacks and reuses the
            // place-team controller's animParams.
            info.callbacks = new DismissHandler(4);

            NodeInfoController fc = new NodeInfoController(null, info);
            dispatcher.pushFragmentController(context, fc);
            AppUtils.refreshCurrentView();
          }
          return;
      }
    }
  }
}
