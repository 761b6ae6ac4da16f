/*
 * Drives three separate jobs, and the constructor used decides which one works: lifting selected
 * pearls on a graph, passing Google Play services connection failures to an API manager, or
 * registering billing purchase broadcast receivers. The fields are typed Object and hold different
 * types in each mode, so each method casts them and only works on an instance built by its
 * matching constructor. In graph mode, updateSelectionMove queues NodeAnimator moves built by
 * buildMoveAction and then starts the queue. In billing mode, registerReceivers uses the Context
 * and the two receivers created in the constructor.
 */
package app.gesture;

import support.ContextHelper;

import runnable.ResultRunnable;

import app.anim.AnimationQueue;

import app.animation3.ActionWrapper;

import app.animation3.Action;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;

import app.animation2.NodeAnimator;
import billing.PurchaseBroadcastReceiver;
import com.google.android.gms.common.ConnectionResult;
import app.database.PearlUtils;
import app.dispatch4.ActionDispatcher;
import app.geometry.Point2;
import gmsapi.ApiKey;
import gmsapi.ApiConnection;
import gmsapi.ApiManager;
import gms.connection.GmsClient;
import app.connection.Preconditions;
import app.graph.VisualGraph;
import app.pearl.layout.PearlLayout;
import app.animation.LinearMove;
import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import app.dispatch2.Dispatcher;
import app.render.alpha.GlOpacityLayer;
import app.dispatch3.MultiTypeWorker;

public final class PurchaseReceiverManager {

  public final Object dispatcher;
  public final Object receiver;
  public Object client;
  public Object lastPrimarySelected;
  public Object lastSecondarySelected;
  public boolean isLocalRegistered;
  /** Whether pearls may be highlighted again; a cancelled section drag turns it back on. */
  public boolean active;

  /**
   * Connection mode: client holds the ApiManager, lastPrimarySelected the GmsClient and
   * lastSecondarySelected the ApiKey, which is the layout onConnectionFailed and onSignInFailed
   * cast back to.
   */
  public PurchaseReceiverManager(ApiManager apiManager,
                                 GmsClient apiClient, ApiKey apiKey) {
    client = apiManager;
    dispatcher = null;
    receiver = null;
    isLocalRegistered = false;

    this.lastPrimarySelected = apiClient;
    this.lastSecondarySelected = apiKey;
  }

  /**
   * The move runs for 0.15 s to the node's current position with y reduced by offset, so offset -5
   * from (100, 200) ends at (100, 205), and offset 0 puts the node back where it is.
   */
  public NodeAnimator buildMoveAction(ControllerNode i, float offset) {

    float duration = 0.15f;

    NodeAnimator animation = new
            NodeAnimator(((FollowerSectionApi) i.viewState.sectionRef).asEntity(),
            duration,
            new ActionDispatcher(this, 12));

    Point start = i.viewState.position;

    float x = start.x;
    float y = start.y - offset;

    LinearMove m =
            new LinearMove(2, duration);
    m.origin = Point2.create();
    m.destination = new Point2(x, y);
    m.offset = Point2.create();

    // The tween is attached after the wrapper is built, and the wrapper takes the move's scale.
    Action action = new ActionWrapper(0, m.scale);
    action.tween = m;

    animation.addAction(action, ((FollowerSectionApi) i.viewState.sectionRef).asEntity());

    return animation;
  }

  /**
   * Nodes that lose the primary or secondary role are sent back with offset 0, and new ones are
   * shifted by 13% of the pearl height split evenly both ways.
   */
  public void updateSelectionMove(ControllerNode primary, ControllerNode secondary, GlOpacityLayer l) {

    VisualGraph belravo = (VisualGraph) this.receiver;
    AnimationQueue dispatch = (AnimationQueue) this.dispatcher;

    client = l;
    isLocalRegistered = false;

    // The old nodes must be released before the fields are overwritten below; otherwise the old
    // reference is lost and that node keeps its shift.
    if (primary != lastPrimarySelected) {

      if (lastPrimarySelected != null) {
        NodeAnimator m1 = buildMoveAction((ControllerNode) lastPrimarySelected, 0);
        dispatch.add(m1, (ControllerNode) lastPrimarySelected);
      }
    }
    if (secondary != lastSecondarySelected) {

      if (lastSecondarySelected != null) {
        NodeAnimator m2 = buildMoveAction((ControllerNode) lastSecondarySelected, 0);
        dispatch.add(m2, (ControllerNode) lastSecondarySelected);
      }
    }

    if( primary != lastPrimarySelected) {
      lastPrimarySelected = primary;

      if (lastPrimarySelected != null) {
        PearlLayout l2 = belravo.treeLayout;
        // With a pearl height of 100 this is -6.5, so the primary's target y becomes start.y +
        // 6.5.
        float y = l2.pearlHeightFor(l2.viewWidth())*.13f*-.5f;
        NodeAnimator m1 = buildMoveAction((ControllerNode) lastPrimarySelected, y);
        dispatch.add(m1, (ControllerNode) lastPrimarySelected);
      }
    }

    if( secondary != lastSecondarySelected) {
      lastSecondarySelected = secondary;

      if (lastSecondarySelected != null) {
        PearlLayout l2 = belravo.treeLayout;
        // The same height gives +6.5, so the secondary's target y becomes start.y - 6.5, the
        // opposite way from the primary.
        float y = l2.pearlHeightFor(l2.viewWidth())*.13f*.5f;
        NodeAnimator m2 = buildMoveAction((ControllerNode) lastSecondarySelected, y);
        dispatch.add(m2, (ControllerNode) lastSecondarySelected);
      }
    }

    if (primary != null || secondary != null)
      PearlUtils.toLogString("moveUp", primary, secondary);

    // Starts the queue once, after every move for this change has been added.
    dispatch.start();
  }

  /**
   * Hands the failure to the manager's handler as code 10 instead of handling it on the calling
   * thread.
   */
  public void onConnectionFailed(ConnectionResult connectionResult) {
    ((ApiManager) client).handler.post(new ResultRunnable(10, this, connectionResult));
  }

  public void onSignInFailed(ConnectionResult connectionResult) {
    ApiConnection connection =
            (ApiConnection) ((ApiManager) client).connections.get((ApiKey) lastSecondarySelected);
    if (connection != null) {
      // The connection's client and state are only touched on the manager's handler thread, which
      // this check enforces.
      Preconditions.checkHandlerThread(connection.manager.handler);
      GmsClient apiClient = connection.client;
      apiClient.disconnect("onSignInFailed for " + apiClient.getClass().getName() + " with " + connectionResult);
      connection.handleFailure(connectionResult, null);
    }
  }

  /**
   * Billing mode: receiver is built with true and client with false, and registerReceivers uses
   * the first for purchase updates and the second for local broadcasts.
   */
  public PurchaseReceiverManager(Context context, MultiTypeWorker purchaseHandler, Dispatcher dispatcher) {
    super();

    this.lastPrimarySelected = context;
    this.lastSecondarySelected = purchaseHandler;
    this.dispatcher = dispatcher;

    this.receiver = new PurchaseBroadcastReceiver(this, true);
    this.client = new PurchaseBroadcastReceiver(this, false);
  }

  /**
   * Graph mode: the queue is created here and reused by each updateSelectionMove call.
   */
  public PurchaseReceiverManager(VisualGraph belravo) {
    super();

    this.receiver = belravo;
    dispatcher = new AnimationQueue();

  }

  /**
   * The local receiver is registered on every call; local decides whether the purchase receiver is
   * registered directly here or through its own register method.
   */
  public void registerReceivers(boolean local) {

    IntentFilter purchasesUpdatedIntentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
    IntentFilter localIntentFilter = new IntentFilter("com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED");
    localIntentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
    isLocalRegistered = local;
    ((PurchaseBroadcastReceiver) this.client).register((Context) this.lastPrimarySelected, localIntentFilter);
    if (isLocalRegistered) {
      PurchaseBroadcastReceiver purchasesReceiver = (PurchaseBroadcastReceiver) this.receiver;
      Context context = (Context) this.lastPrimarySelected;
      // Checking and setting registered under the receiver's lock keeps two callers from
      // registering it twice; a second call does nothing.
      synchronized (purchasesReceiver) {
        if (!purchasesReceiver.registered) {
          if (Build.VERSION.SDK_INT >= 33) {
            // Flag 2 registers the receiver as exported, 4 as not exported
            ContextHelper.registerReceiver(context, purchasesReceiver, purchasesUpdatedIntentFilter,
                    purchasesReceiver.exported ? 2 : 4);
          } else {
            // Before API 33 the permission string limits delivery to senders that hold it.
            context.registerReceiver(purchasesReceiver, purchasesUpdatedIntentFilter,
                    "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null);
          }
          purchasesReceiver.registered = true;
          return;
        }
      }
      // Both returns skip the fallback registration below, so the receiver is never registered
      // twice on this path.
      return;
    }
    ((PurchaseBroadcastReceiver) this.receiver).register((Context) this.lastPrimarySelected, purchasesUpdatedIntentFilter);
  }

}
