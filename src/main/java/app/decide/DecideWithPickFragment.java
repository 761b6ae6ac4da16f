/*
 * Drives and shows the decision on a team request. onRefreshView switches on the controller's
 * step. At step 0 it shows a progress bar, finds the matching RequestState and sends a confirm or
 * refuse call for its owner. At step 1 it shows the error from the ResultCode in stepArgs, and at
 * step 2 the status text. bindStatusText picks title, message and icon ids and formats the message
 * with the parent tree title and the sender login.
 */
package app.decide;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import actions.ActionList;
import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.customize.DelayedPoster;
import app.database.PearlUtils;
import app.editor.NodeAction;
import app.profile.ClickHandler;
import app.result.RequestState;
import app.result.ResultCode;
import app.result.TeamRequestManager;
import app.tree.AssociationUser;
import app.tree.DecisionNode;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import panel.ReturnToGLActivityAction;
import app.runnable.ActionRunnable;
import app.util.BitUtils;

import java.util.Iterator;
import java.util.List;

public final class DecideWithPickFragment extends ControlledFragment<DecideWithPickController> {
  public DelayedPoster holder;

  @Override
  public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The holder keeps the inflated root with its title, message, icon and button views.
    // bindStatusText runs right away, so the first screen already shows status text.
    holder = new DelayedPoster(2131427469, inflater, container);
    bindStatusText(this.controller);
    return (ViewGroup) holder.root;
  }

  @Override
  public final void popBackStack() {
    // Back goes through ReturnToGLActivityAction.returnToGl, with no call to the parent behaviour.
    ReturnToGLActivityAction.returnToGl();
  }

  @Override
  public final void playAppearAnimation(View root, ActionList append) {
    // Animations target the child view with this id, not the whole root.
    super.playAppearAnimation(root.findViewById(2131231186), append);
  }

  @Override
  public final void playOpeningAnimation(View root) {
    super.playOpeningAnimation(root.findViewById(2131231186));
  }

  @Override
  public final void performAnimation(ActionList actionData, AnimationEndListener listener) {
    // A missing ActionList is replaced by an empty one so the performed check below can still run.
    if (actionData == null) {
      PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
      actionData = ActionList.empty();
    }
    // An ActionList runs once. If it was already performed, the listener ends at once with null,
    // so whatever waits on it still continues. Otherwise it is marked performed before the
    // animation starts.
    if (actionData.performed) {
      this.setAnimating(true);
      PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
      listener.onAnimationEnd(null);
    } else {
      this.setAnimating(true);
      actionData.performed = true;
      C_2.U(this.getHostActivity(), this.I.findViewById(2131231186), actionData, listener);
    }
  }

  @Override
  public final void onRefreshView(View view) {
    // Cases follow DecideStepCopy ordinals: 0 STEP_IDLE, 1 STEP_PROCESS_FAILURE and 2
    // STEP_PROCESS_SUCCESS; TREE_SELECTED (3) draws nothing.
    switch (this.controller.step.ordinal()) {
    case 0: {
      ViewUtils.showGenericProgressBar(view);
      DecideWithPickController controller = this.controller;
      TreeNode node = controller.node;
      int nodeType = c0_2.teamRequestType(node);
      TeamRequestManager store = SessionManager.instance.pollingManager.pendingNotifications;
      RequestState request = null;
      // BitUtils.matches is tested with 8, 9 and 10 in that order. The first match chooses the
      // source: the tree's best request, its active request or the first of its queued requests.
      if (BitUtils.matches(8, nodeType)) {
        PearlTree tree = ((SpaceProvider) node).getTree();
        request = TeamRequestManager.findBestRequest(tree);
      } else if (BitUtils.matches(9, nodeType)) {
        request = store.findActiveRequest(((SpaceProvider) node).getTree());
      } else if (BitUtils.matches(10, nodeType)) {
        request = store.findQueuedRequests(((SpaceProvider) node).getTree()).get(0);
      } else {
        // For any other type, the requests stored for the node's tree are searched, but only when
        // the tree's owner account reports isMyWorld. The labelled block lets a match leave both
        // the loop and the checks at once.
        label151: {
          PearlTree tree = ((SpaceProvider) node).getTree();
          NodeId nodeId = node.asSummaryNode().id;
          if (tree != null && nodeId != null) {
            List candidatesQueue = store.store.getRequestsFor(tree.getId());
            if (tree.getOwnerAccount().isMyWorld() && candidatesQueue != null) {
              Iterator iterator = candidatesQueue.iterator();

              while (iterator.hasNext()) {
                RequestState item = (RequestState) iterator.next();
                // A candidate needs type 2 and computeStatus 1. If its parent owner's userId
                // differs from itemId, that owner must also have an account and be a member, or
                // the item is skipped.
                if (item.type == 2 && item.computeStatus() == 1) {
                  if (!item.parentOwner.userId.equals(item.itemId)) {
                    AssociationUser parentOwner = item.parentOwner;
                    if (parentOwner.account == null || !parentOwner.isMember()) {
                      continue;
                    }
                  }
                  // The first remaining item whose pending owner is null or not isMyWorld, and
                  // whose targetId equals this node's id, is taken.
                  if ((item.pendingOwner == null || !item.pendingOwner.isMyWorld()) && item.targetId.equals(nodeId)) {
                    request = item;
                    break label151;
                  }
                }
              }
            }
          }
        }
      }
      // No request matched the node: nothing is sent, and the screen stays as it is until back.
      if (request == null) {
        return;
      }

      // The request's ownerId, not the node id, is what execute receives.
      NodeId senderId = request.ownerId;
      TeamRequestManager requests = SessionManager.instance.pollingManager.pendingNotifications;
      ActionRunnable spec = new ActionRunnable(controller, 6);
      // Both branches wrap the same ActionRunnable (code 6) in a task from the
      // pending-notification manager. Only the call name differs: "confirmTeamRequest" when
      // confirm is set, "refuseTeamRequest" otherwise.
      if (controller.confirm) {
        NavigationDispatcher callback = requests.createTask(spec);
        C_2.D("confirmTeamRequest", new MultiCallback(callback, 7), false).execute(senderId);
        return;
      }
      NavigationDispatcher callback = requests.createTask(spec);
      C_2.D("refuseTeamRequest", new MultiCallback(callback, 7), false).execute(senderId);
      return;
    }
    case 1: {
      DecideWithPickController controller = this.controller;
      // Both outcome steps reset the page type to TREE before changing the view.
      controller.host.setPageType(controller.node, NodeAction.TREE);
      PearlUtils.toLogString("process failure");
      // goToStep must pass a ResultCode as the first argument, or this index or cast fails.
      ResultCode result = (ResultCode) controller.stepArgs[0];
      Context context = this.getHostActivity();
      Resources res = context.getResources();
      int messageId = result.messageResId;
      String message;
      // A messageResId of 0 yields an empty message. That empty text, like an empty resource
      // string, falls back to resource 2131624055 below.
      if (messageId != 0) {
        message = res.getString(messageId);
      } else {
        message = "";
      }

      ViewUtils.hideGenericProgressBar(view);
      if (message.length() == 0) {
        message = this.getHostActivity().getResources().getString(2131624055);
      }
      ((TextView) this.holder.message).setText(message);
      this.holder.setIcon(2131165510);
      ((AutoResizeTextView) this.holder.title).setText(2131624057);
      view.findViewById(2131231178).setVisibility(View.VISIBLE);
      view.findViewById(2131231182).setVisibility(View.VISIBLE);
      break;
    }
    case 2: {
      DecideWithPickController controller = this.controller;
      PearlUtils.toLogString("process success");
      controller.host.setPageType(controller.node, NodeAction.TREE);
      ViewUtils.hideGenericProgressBar(view);
      view.findViewById(2131231178).setVisibility(View.VISIBLE);
      view.findViewById(2131231182).setVisibility(View.VISIBLE);
      // Success redraws the same status text as at creation, from the controller's nodeType,
      // nodeState and resultState.
      bindStatusText(this.controller);
    }
    }

  }

  /**
   * Chooses three resource ids, starting from a default icon and title and no text. For type 9,
   * RETRIEVED_CANDIDACY picks its own text; otherwise the state ordinal picks between two texts,
   * and ordinal 10 or 12 gives the second. Other types map ordinals 10 to 13 to one text, and 14
   * to 17 to another text and title. Any other ordinal clears the icon and title and leaves the
   * text at 0. Example: type 5 with ordinal 15 gives text 2131624973 and title 2131624974.
   */
  public final void bindStatusText(DecideWithPickController controller) {
    int text = 0;
    int icon = 2131165496;
    int title = 2131624951;
    switch(controller.nodeType) {
    case 9:
      if (controller.resultState == ResultCode.RETRIEVED_CANDIDACY) {
        text = 2131624949;
      } else {
        int state = BitUtils.ordinal(controller.nodeState);
        text = state != 10 && state != 12 ? 2131624947 : 2131624948;
      }
      break;
    default:
      switch(BitUtils.ordinal(controller.nodeState)) {
      case 10:
      case 11:
      case 12:
      case 13:
        text = 2131624950;
        break;
      case 14:
      case 15:
      case 16:
      case 17:
        text = 2131624973;
        title = 2131624974;
        break;
      default:
        icon = 0;
        title = 0;
      }
    }

    // A title id of 0 becomes an empty string rather than a resource lookup, yet the title view
    // stays visible.
    if (title != 0) {
      ((AutoResizeTextView) this.holder.title).setText(title);
    } else {
      ((AutoResizeTextView) this.holder.title).setText("");
    }
    ((AutoResizeTextView) this.holder.title).setVisibility(View.VISIBLE);
    TextView textView = (TextView) this.holder.message;
    Resources res = this.s();
    Object[] o4 = new Object[2];
    TreeNode controllerNode = this.controller.node;
    // The first format argument is the title of the parent tree of the node's pearl. It is empty
    // when the node is not a DecisionNode or any link on that path is null. The sender login below
    // is found the same way.
    label94: {
      if (controllerNode instanceof DecisionNode && ((DecisionNode)controllerNode).item != null && ((DecisionNode)controllerNode).item.pearl != null && ((DecisionNode)controllerNode).item.pearl.parentTree != null) {
        o4[0] = ((DecisionNode)controllerNode).item.pearl.parentTree.title;
        break label94;
      }
      o4[0] = "";
    }
    String sender = "";

    if (controllerNode instanceof DecisionNode && ((DecisionNode)controllerNode).item != null && ((DecisionNode)controllerNode).item.notif != null && ((DecisionNode)controllerNode).item.notif.user != null) {
      sender = ((DecisionNode)controllerNode).item.notif.user.login;
    }

    o4[1] = sender;
    // A text id of 0 gives an empty message and skips formatting. Otherwise the string receives
    // the tree title and the login as its two format arguments, in that order.
    String html = text != 0 ? res.getString(text, o4) : "";
    textView.setText(html);
    this.holder.setIcon(icon);
    // The button and, through AppUtils.setClickListeners, the root each get their own ClickHandler
    // with code 14.
    this.holder.button.setOnClickListener(new ClickHandler(14));
    AppUtils.setClickListeners((ViewGroup) this.holder.root, new ClickHandler(14));
  }
}
