/*
 * Keeps the graph view's background in step with the tree being shown. Navigation events from the
 * session event bus and BACKGROUND_CHANGED events from the user's world tree lead to
 * displayBackgroundForTree. That method works out the image url and opacity and starts a download
 * unless both match what is already shown. The result comes back through onBackgroundDownloaded,
 * which builds a BackgroundImageRequest for the graph view, or through onBackgroundDownloadFailed,
 * which forgets the remembered url and opacity.
 */
package app.background2;

import app.graphics.LabelSprite;

import app.avatar.CustomizeBackgroundAlphaFragment;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Size;
import app.navigation2.NavigationEvent;
import app.navigation2.NavigationEntry;
import app.navigation2.Navigator;
import app.promo.Dispatcher;
import app.state.UserSpaces;
import app.tree.PearlTree;
import app.tree.TreeException;
import app.ui.ViewUtils;
import app.belravo.VisualGraphView;
import actions.ActionQueue;
import events.Event;
import events.Listener;
import events.SimpleEvent;
import app.util2.ActionPolicy;

import android.graphics.Bitmap;

import java.net.URL;
import java.util.Objects;

public final class BackgroundManager implements Listener, BackgroundListener {
   /**
    * Static, so shared by all instances: the first background shown is not animated, later ones
    * are.
    */
   public static boolean firstTime = true;
   public PearlTree tree;
   /**
    * Set once a BACKGROUND_CHANGED event has been handled; from then on displayBackgroundForTree
    * no longer subscribes to any tree.
    */
   public boolean treeChanged;
   public String currentUrl;
   public int opacity;
   public BackgroundDownloadCallback pendingCallback;
   public boolean downloading;
   public Size imageSize;
   public final Navigator settings;

   public BackgroundManager() {
      this.currentUrl = "";
      this.settings = SessionManager.instance.eventBus;
      this.settings.subscribe("navigationEvent", this);
   }

   public final void displayBackgroundForTree(PearlTree tree) {
      if(tree == null) {
         PearlUtils.toLogString("displayBackgroundForTree null tree");
      } else {
         PearlUtils.toLogString(new Object[]{"displayBackgroundForTree", tree});
         SessionManager sessionManager = SessionManager.instance;
         UserSpaces userSpaces = sessionManager.currentUser;
         // Subscribes only to the user's world tree, and only when it differs from the tree
         // already watched. It moves the subscription rather than adding a second one.
         if(!this.treeChanged && userSpaces.getUserWorld() != null && tree == userSpaces.getUserWorld().getTree() && !tree.equals(this.tree)) {
            if(this.tree != null) {
               this.tree.unsubscribe("BACKGROUND_CHANGED", this);
            }

            tree.subscribe("BACKGROUND_CHANGED", this);
            this.tree = tree;
         }

         // Opacity defaults to 35 when the tree has no name or has the fixed identifier below.
         // Otherwise the tree's alpha, mapped through progress and size factor, is scaled by 100
         // and truncated, e.g. a factor of 0.456 gives 45.
         int opacity = 35;
         String url = ActionPolicy.getTreeName(tree);
         if(url != null && !url.equalsIgnoreCase("e5df880effa4b8654890746b16f657e2")) {
            opacity = (int)(ActionPolicy.getSizeFactor(CustomizeBackgroundAlphaFragment.alphaToProgress(ActionPolicy.getHashAlpha(tree))) * 100.0F);
         }

         Object[] opacityRequest = new Object[]{"using opacity", Integer.valueOf(opacity)};
         PearlUtils.toLogString(opacityRequest);
         // After a failure currentUrl is null and opacity is -1, so for any non-null url this
         // comparison fails and the image is fetched again.
         if(Objects.equals(this.currentUrl, url) && opacity == this.opacity) {
            PearlUtils.toLogString(new Object[]{"background is the same"});
         } else {
            // Detaching the old callback's listener turns a late result or failure from the
            // superseded fetch into a no-op.
            BackgroundDownloadCallback previousCallback = this.pendingCallback;
            if(previousCallback != null) {
               previousCallback.listener = null;
               this.pendingCallback = null;
            }

            Integer boxedOpacity = Integer.valueOf(opacity);
            this.pendingCallback = new BackgroundDownloadCallback(url, boxedOpacity, this);
            // The opacity as text, e.g. "35", names the queue the fetch goes to.
            String downloadQueue = "" + boxedOpacity;
            int scale = 2;
            if(ViewUtils.useScaledOffset) {
               scale = 1;
            }

            URL url1 = ActionPolicy.buildImageUrl(url, scale, false);
            Object[] urlRequest = new Object[]{"using background url", url1};
            PearlUtils.toLogString(urlRequest);
            sessionManager.downloadQueue.fetch(url1, this.pendingCallback, true, downloadQueue);
            this.downloading = true;
         }
      }
   }

   @Override
   public final void onBackgroundDownloaded(Bitmap bitmap, String url, Integer opacity) {
      Object[] forwarderRequest = new Object[]{"backgroundDownloaded", url};
      PearlUtils.toLogString(forwarderRequest);
      this.currentUrl = url;
      this.opacity = opacity.intValue();
      boolean animate;
      if(!firstTime) {
         animate = true;
      } else {
         animate = false;
      }

      // redraw is true only while downloading is false. It becomes the request's opaque flag, and
      // the same test below decides whether the request is queued or applied at once.
      boolean redraw;
      if(!this.downloading) {
         redraw = true;
      } else {
         redraw = false;
      }

      VisualGraphView graph = SessionManager.instance.mediaManager.view;
      Bitmap scaledBitmap = ActionPolicy.scaleBitmapDown(bitmap, true);
      ActionQueue handler = graph.controller.actionQueue;
      LabelSprite primarySprite = graph.belowLabel;
      LabelSprite secondarySprite = graph.aboveLabel;
      Dispatcher particle = new Dispatcher(graph, 19);
      BackgroundImageRequest request = new BackgroundImageRequest(handler);
      request.onLoaded = particle;
      request.bitmap = scaledBitmap;
      request.key = url;
      request.primaryImage = primarySprite;
      request.secondaryImage = secondarySprite;
      request.opacity = opacity.intValue();
      request.animate = animate;
      request.opaque = redraw;
      // When the primary sprite is in draw mode 0 it gets the new image itself (mode 2). Otherwise
      // the image goes on the secondary sprite (mode 1) and the primary fades out.
      if(primarySprite.drawMode == 0) {
         request.mode = 2;
      } else {
         request.mode = 1;
      }

      // While a request is already pinned left, the new one is only parked in pinnedRight,
      // replacing any request parked earlier, and is neither attached nor started here.
      if(graph.pinnedLeft != null) {
         graph.pinnedRight = request;
      } else {
         graph.pinnedLeft = request;
         if(!this.downloading) {
            // attachToCanvas must precede both paths because apply starts the animator it builds.
            // The queued path runs perform, while the direct apply call skips the releasePending
            // mark.
            request.attachToCanvas(graph);
            graph.pinnedLeft.requestAction("VisualGraphView");
         } else {
            request.attachToCanvas(graph);
            graph.pinnedLeft.apply();
         }
      }

      firstTime = false;
      this.pendingCallback = null;
   }

   @Override
   public final void onBackgroundDownloadFailed() {
      PearlUtils.logSerializable("backgroundDownloadFailed");
      this.currentUrl = null;
      this.opacity = -1;
      this.pendingCallback = null;
   }

   @Override
   public final void onEvent(Event event) {
      if(event instanceof NavigationEvent) {
         NavigationEvent navigationEvent = (NavigationEvent)event;
         NavigationEntry navigation = navigationEvent.navigation;
         // A tree navigation that changes location shows that tree's background; the return keeps
         // it out of the checks below.
         if(navigation.isTree() && navigationEvent.hasLocationChanged()) {
            PearlTree tree = (PearlTree)navigationEvent.locationState.second;
            if(tree.getLabel() != null) {
               tree.getBackgroundUrl();
            }

            this.displayBackgroundForTree(tree);
            return;
         }

         // The user's interest, activity and last-adds views use the background of the user's
         // world tree.
         if(navigation.isMyInterest() || navigation.isMyActivity() || navigation.isMyLastAdds()) {
            this.displayBackgroundForTree(SessionManager.instance.currentUser.getUserWorld().getTree());
         }
      } else if(event instanceof TreeException && "BACKGROUND_CHANGED".equals(((SimpleEvent)event).type)) {
         // A background change redisplays the changed tree, then sets treeChanged and drops the
         // watched subscription, so later BACKGROUND_CHANGED events on that tree no longer arrive.
         Object[] treeExceptionPearlTree = new Object[]{"backgroundChangedForTree", ((TreeException)event).model};
         PearlUtils.toLogString(treeExceptionPearlTree);
         PearlTree changedTree = ((TreeException)event).model;
         this.displayBackgroundForTree(changedTree);
         this.treeChanged = true;
         if(this.tree != null) {
            this.tree.unsubscribe("BACKGROUND_CHANGED", this);
         }
      }

   }
}
