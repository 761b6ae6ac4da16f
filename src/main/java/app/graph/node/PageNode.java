/*
 * An abstract scene layer for one graph node that works out on each frame whether the node is
 * visible, and queues a sprite redraw on the render surface when its redraw state is dirty. It
 * also keeps its scale, opacity, overlay and progress indicator in step with the node. draw sets
 * visibility and outOfView, then moves a dirty, unlocked RedrawState into
 * RenderSurface.pendingTasks, while update and markDirty set it dirty again. Subclasses supply
 * renderThread and createRedrawCommand. refreshImage, setState, draw and drawFirstImageAndLoadLogo
 * all dereference renderThread, so it must be set before they run.
 */
package app.graph.node;

import app.sprite2.RedrawTask;
import app.render.surface.RenderSurface;
import app.dispatch.StateRunnable;
import app.animation4.PearlDeck;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.dispatch.Callback;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.geometry.Point2;
import app.log.AppLog;
import app.overlay.ExcitedPearlOverlay;
import app.overlay.task.OverlayTask;
import app.pearl.layout.PearlLayout;
import app.promo.Dispatcher;
import app.background.BaseTask;
import app.render.alpha.GlOpacityLayer;
import app.render.alpha.OpacityNode;
import app.render.RenderLoop;
import app.sprite2.BitmapSprite;
import app.sprite2.RedrawState;
import app.tree.TreeNode;
import app.touch.TouchDispatcher;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import app.belravo.VisualGraphView;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;
import ui.button.CheckableButtonController;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public abstract class PageNode extends GlOpacityLayer implements FollowerSectionApi {

   /**
    * Sets the range of titleDelay: nextInt(120) + 120 gives 120 to 239 frames.
    */
   private static final int DELTA_FRAMES = 5;
   public final VisualGraph scene;
   public final ViewState viewNode;
   public BaseTask renderThread;
   public Point2 defaultPosition;
   public final Dispatcher mover;
   public boolean selected = false;
   public boolean highlighted = false;
   public ProgressTimer progressIndicator;
   public ExcitedPearlOverlay drawable;
   public CheckableButtonController buttonController;
   public boolean fixedSize = false;
   public boolean firstImageShown;
   /**
    * Counts draw calls and is reset to 0 on the first visible frame, so it measures frames since
    * the placeholder was shown.
    */
   public int frameCounter;
   public boolean titleDrawn;
   /**
    * Fixed per node, so nodes created together reach their title frame at different times.
    */
   public final int titleDelay;
   /**
    * Latched by draw and never recomputed by it once true.
    */
   public boolean hasPosition;
   /**
    * Written by draw; update reads it to drop the image of a node that has left the view.
    */
   public boolean outOfView = false;
   /**
    * Holds the dirty and lock flags that draw and markDirty coordinate, and is handed whole to
    * each RedrawTask.
    */
   public final RedrawState redrawState;
   public NodeState state = NodeState.NORMAL_STATE;
   /** The controller that shows the node's item while its details are open, and that item. */
   public control.NodeController controller;
   public scene.NodeItem item;

   public PageNode(VisualGraph scene, ViewState vnode) {
      this.scene = scene;
      this.viewNode = vnode;
      dirty = true;
      this.setScale(1.0f);
      defaultPosition = Point2.zero();

      redrawState = new RedrawState();
      redrawState.view = this;
      // Starts clean, so nothing is queued until markDirty or update asks for a sprite.
      redrawState.dirty = false;
      // registerTouchHandler reads the redraw surface from this animator.
      redrawState.animator = scene;

      mover = new Dispatcher(this, 27);
      frameCounter = 0;
      // Example: nextInt(120) returning 30 gives a delay of 150 frames.
      titleDelay = new Random().nextInt(DELTA_FRAMES * 24) + DELTA_FRAMES * 24;
      outOfView = false;
   }

   public static PageNode asPageNode(FollowerSectionApi nodeContent) {
      // Also returns null for a null argument, because instanceof is false for null.
      return nodeContent instanceof PageNode ? (PageNode) nodeContent : null;
   }

   /** The section's layer as a page node, or null for another kind of layer. */
   public static PageNode asPageNode(OpacityNode layer) {
      return layer instanceof PageNode ? (PageNode) layer : null;
   }

   @Override
   public final void registerTouchHandler() {
      // The controller is created once and reused on later registrations, including the one after
      // onDetached.
      if (this.buttonController == null) {
         buttonController = new CheckableButtonController(this, scene.presenter);
      }
      buttonController.registerSavedState();

      // draw passes this surface to requestRender, so redraws go to the surface taken at the last
      // registration.
      redrawState.surface = redrawState.animator.arrivalUrls;
   }

   public final boolean isNotReady() {
      // The null checks come before the casts, so a missing owner or content yields true instead
      // of an exception. Nodes not at tree depth 2, and decision nodes, also count as not ready.
      return viewNode == null
         || viewNode.owner == null
         || viewNode.owner.content == null
         || isDeleted()
         || ((TreeNode) viewNode.owner.content).depth != 2
         || ((TreeNode) viewNode.owner.content).isDecisionNode();
   }

   public abstract Dispatcher createRedrawCommand();

   public void refreshImage() {
      // The Callback is queued on renderThread; UploadNode replaces renderThread before this runs.
      AppLog.toLogString("refreshImage", this);
      this.renderThread.process(
         new Callback(this, 13));
   }

   @Override
   public final VisualGraph getVisualGraph() {
      return this.scene;
   }

   public final void setState(NodeState state, boolean refreshSprite) {
      AppLog.toLogString("set state", state, refreshSprite);
      // The field changes at once, and the sprite change is queued on renderThread through
      // StateRunnable.
      this.state = state;
      this.renderThread.process(
         new StateRunnable(this, state, refreshSprite));

   }

   public final void animateTo(boolean isHighlighted, Point2 scaleOrigin) {
      // The scale comes from the highlighted field, so callers set it first, as setSmallStyle
      // does.
      final float scale = this.computeScale(this.highlighted);
      mover.setScale(scale, isHighlighted, scaleOrigin, 0.1f);
   }

   @Override
   public final void onDetached() {
      super.onDetached();
      // Registering again also refreshes redrawState.surface.
      registerTouchHandler();
   }

   @Override
   public final ExcitedPearlOverlay getOverlay() {
      return this.drawable != null ? this.drawable : null;
   }

   @Override
   public final Point2 getSelectedPosition() {
      return Point2.zero();
   }

   @Override
   public final void unregisterTouchHandler() {
      // The controller object is kept so a later registerTouchHandler can reuse it.
      if (buttonController != null) {
         buttonController.stateSaved = false;
         TouchDispatcher.INSTANCE.removeHandler(buttonController);
      }
   }

   /** Nothing to start: the first visible frame shows the placeholder and loads the logo. */
   @Override
   public final void start() {
   }

   @Override
   public final boolean isNotBookmarked() {
      return !isDeleted();
   }

   @Override
   public final void setOpacity(int opacity) {
      // The progress indicator follows the node's opacity.
      super.setOpacity(opacity);
      if (this.progressIndicator != null) {
         this.progressIndicator.setOpacity(opacity);
      }
   }

   /** Asks for a new sprite bitmap; GlOpacityLayer.invalidate is the opacity's, not this. */
   public final void markDirty() {
      // While lock is set, the request is dropped rather than deferred, so a change made during a
      // queued redraw needs another call after the lock is released.
      final RedrawState state = this.redrawState;
      if (!state.lock) {
         AppLog.toLogString("markDirty");
         state.dirty = true;
      }
   }

   @Override
   public final float getSmallScale() {
      return this.computeScale(true);
   }

   @Override
   public final Entity asEntity() {
      return this;
   }

   @Override
   public final ViewState getViewState() { // NOPMD
      return this.viewNode;
   }

   @Override
   public final void setScaleY(float scaleY) {
      // The overlay gets the world scale, the parent's uniform scale times scaleY: a parent at 0.5
      // and scaleY 0.8 give 0.4, and no parent counts as 1.
      setScale(scaleY);
      final ExcitedPearlOverlay overlay = this.drawable;
      if (overlay != null) {
         Entity nodeParent = this.parent;
         float targetScale = (nodeParent == null ? 1 : nodeParent.getUniformScale()) * scaleY;
         overlay.handler.post(new OverlayTask(overlay, targetScale, 1));
      }
   }

   @Override
   public final FollowerSection getFollowerSection() {
      return null;
   }

   @Override
   public final void draw(GL10 gl) {
      // Coordinates are truncated, so a position of (0.6, 0.3) still counts as no position.
      if (!this.hasPosition) {
         final Point2 p = this.position;
         this.hasPosition = (int) p.x != 0 || (int) p.y != 0;
      }
      // A dragged or hidden node is hidden, and outOfView keeps its last value.
      if (viewNode.dragging || viewNode.hidden) {
         this.visible = false;
      }
      else {
         boolean newVisible, newOutOfView;
         // A selected node is visible only while its width overlaps the deck's visible horizontal
         // range, using half the default pearl height as its half-width.
         if (selected) {
            if (this.hasPosition) {
               // visible when the pearl overlaps the deck's visible horizontal range
               PearlDeck deck = (PearlDeck) scene.renderer.deck;
               if (selected) {
                  float x = this.position.x;
                  float halfWidth = deck.graph.treeLayout.defaultPearlHeight() / 2.0f;
                  // Example: x = 100, half-width 20, range 110 to 300: 120 >= 110 and 80 <= 300,
                  // so it is visible.
                  newVisible = halfWidth + x >= deck.visibleStartX && x - halfWidth <= deck.visibleEndX;
               }
               else {
                  newVisible = false;
               }
            }
            else {
               newVisible = false;
            }
            newOutOfView = !newVisible;
         }
         else {
            // A root node tests a square of its image width centred on its position. It is
            // outOfView only when the square is outside both contentBounds and viewBounds, so a
            // node outside the content but inside the view is neither visible nor outOfView.
            if (this.parent == null) {
               final float size = this.getImageWidth();
               final float halfSize = size / 2.0f;
               newVisible = this.hasPosition
                  && VisualGraphView.contentBounds.hitTestRect(this.position, -halfSize,
                  -halfSize, size, size);
               newOutOfView = !newVisible && !VisualGraphView.viewBounds.hitTestRect(this.position,
                  -halfSize, -halfSize, size, size);
            }
            else {
               // A child node is tested through its parent against the same two bounds.
               newVisible = this.hasPosition && VisualGraphView.contentBounds.hitTest(parent,
                  position);
               newOutOfView = !newVisible && !VisualGraphView.viewBounds.hitTest(this.parent,
                  this.position);
            }
         }
         this.visible = newVisible;
         this.outOfView = newOutOfView;
         if (visible) {
            if (redrawState.dirty && !redrawState.lock) {
               AppLog.toLogString("visited dirty redrawable");
               // Clearing dirty and taking the lock before queuing stops later frames and
               // markDirty from queuing a second task.
               redrawState.dirty = false;
               redrawState.lock = true;
               final RenderSurface surface = redrawState.surface;
               final RedrawTask task = new RedrawTask(redrawState);
               if (!RenderSurface.paused) {
                  // The pending list is shared with the render side, so it is only changed under
                  // its lock.
                  synchronized (RenderSurface.pendingTasks) {
                     RenderSurface.pendingTasks.add(task);
                  }
                  RenderLoop.getInstance().requestRender(surface);
               }
               else {
                  // While rendering is paused, the flags are restored so the first visible frame
                  // after the pause queues the task.
                  redrawState.dirty = true;
                  redrawState.lock = false;
               }
            }
         }
      }
      // Runs once per showing: update clears firstImageShown, and then the next visible frame
      // draws the placeholder again.
      if (visible && !firstImageShown) {
         this.firstImageShown = true;
         this.frameCounter = 0;
         this.drawFirstImageAndLoadLogo();
      }

      // Counts every draw call, including frames where the node is hidden.
      ++frameCounter;

      // Latches titleDrawn once titleDelay frames have passed since the first image; here it only
      // logs.
      if (firstImageShown && !titleDrawn && frameCounter > titleDelay) {
         titleDrawn = true;
         AppLog.toLogString("drawTitleIfNoImage", (PageNode) renderThread.value);
      }
      super.draw(gl);
   }

   @Override
   public void setPosition(float x, float y) {
      // Moves the overlay with the node after the base position changes.
      super.setPosition(x, y);
      if (this.drawable != null) {
         this.drawable.updateOverlay(x, y);
      }
   }

   @Override
   public final void update() {
      // Once an out-of-view node has shown its image, it is reset so it starts again from the
      // placeholder when it comes back into view.
      if (this.outOfView && this.firstImageShown) {
         this.dirty = true;
         this.firstImageShown = false;
         this.markDirty();
      }
   }

   @Override
   public final void setOverlay(ExcitedPearlOverlay drawable) {
      this.drawable = drawable;
   }

   public void drawFirstImageAndLoadLogo() {
      AppLog.toLogString("drawFirstImageAndLoadLogo");
      // Reads the node from renderThread.value. That node is excited only when it is selected and
      // not already in either excited state.
      PageNode owner = (PageNode) renderThread.value;
      boolean mustExcite = owner.selected
         && owner.state != NodeState.EXCITED_STATE
         && owner.state != NodeState.MULTIPLE_EXCITED_STATE;
      PlaceholderBitmap placeholder = AppUtils.getPlaceholderBitmap();
      Bitmap drawn = placeholder.bitmap;
      String declaredKey = placeholder.id;
      // The placeholder sprite is set at once, and the real image is requested through the same
      // Callback as refreshImage.
      this.setTexture(new BitmapSprite(drawn, declaredKey, mustExcite));

      this.renderThread.process(
         new Callback(this, 13));
   }

   @Override
   public final String toString() {
      return this.getClass().getName();
   }

   @Override
   public final boolean isSelectable() {
      return this.selected;
   }

   @Override
   public final void setSmallStyle(boolean isHighlighted, Point2 scaleOrigin) {
      // Stored before animateTo, which reads it.
      this.highlighted = isHighlighted;
      if (this.progressIndicator != null) {
         // The progress indicator shows only while the node is neither highlighted nor selected.
         if (isHighlighted || this.selected) {
            this.progressIndicator.visible = false;
         }
         else {
            this.progressIndicator.visible = true;
         }
      }
      this.animateTo(true, scaleOrigin);
   }

   public final float getImageScale() {
      float imageScale;
      if (selected) {
         // Selected nodes use a fixed scale that depends on ViewUtils.useScaledOffset; others
         // follow the layout's zoom ratio.
         imageScale = ViewUtils.useScaledOffset ? 0.8f : 0.82f;
      }
      else {
         imageScale = scene.treeLayout.zoomRatio();
      }
      return imageScale;
   }

   public final int getImageWidth() {
      final VisualGraph sc = this.scene;
      Assertions.checkNotNull(sc);

      final PearlLayout graph = sc.treeLayout;
      // A fixed-size node uses its current x scale, truncated; otherwise it uses the layout's
      // default pearl width, or 0 when there is no layout.
      return fixedSize ? (int) getScale().x :
         (graph != null ? graph.getDefaultPearlWidth() : 0);
   }

   public final float computeScale(boolean scaleModel) {
      // Example: an unselected node at zoom ratio 1.2 gives 1.2 * 0.55 = 0.66 for the small scale
      // and 1.2 otherwise.
      float multiplier = scaleModel ? 0.550f : 1.0f;
      // every state uses the same factor
      multiplier *= 1.0f;

      AppLog.toLogString("targetScale", getImageScale() * multiplier);
      return getImageScale() * multiplier;
   }

   public final boolean isDeleted() {
      // A missing owner or content counts as deleted; otherwise the content's placeholder flag
      // decides.
      if (viewNode != null
         && viewNode.owner != null) {
         TreeNode pNode = (TreeNode) viewNode.owner.content;
         if (pNode != null) {
            return pNode.placeholder;
         }
      }
      return true;
   }

   public String getLabel() {
      // Reads owner before the deleted check, so owner must be set. A deleted node gets a string
      // resource from the current activity, and the method returns "" instead of null.
      String label = viewNode.owner.getLabel();
      if (isDeleted()) {
         Context context = SessionManager.instance.currentActivity;
         label = context != null ? context.getResources().getString(2131624879) : null;
      }
      return label != null ? label : "";
   }

   /** The title of the pearl that the node shows, drawn under its image. */
   public final String getCaption() {
      TreeNode pearl = (TreeNode) this.viewNode.getOwnerNode().content;
      // Null when the owner has no content, which makes hasCaption false.
      return pearl != null ? pearl.getDisplayName() : null;
   }

   public final boolean hasCaption() {
      return getCaption() != null;
   }
}
