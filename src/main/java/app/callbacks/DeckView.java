/*
 * Lays out a horizontal strip: optional buttons on the left, a scrollable PearlDeck in the middle
 * and a trash sprite on the right, all sized from the total width times VisualGraphView.scale2.
 * refreshDeck is the layout pass: it places the buttons, recomputes the widths from the last
 * button's right edge and the trash width, redraws the background and resizes and moves the deck.
 * A SyncEvent rebuilds the buttons and reruns that pass. Hit tests split the strip at totalWidth -
 * trashWidth/2 - TRASH_RIGHT_MARGIN*scale2.
 */
package app.callbacks;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.animation4.PearlDeck;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.sprite2.BitmapSprite;
import app.garvivan.BaseStarSprite;
import app.garvivan.GoPremiumTextSprite;
import app.garvivan.ToolbarButtonSprite;
import app.garvivan.TrashSprite;
import sync.SyncEvent;
import app.ui.ViewUtils;
import app.net2.DrawableUtils;
import app.util2.ActionPolicy;
import app.belravo.VisualGraphView;
import events.Event;
import events.Listener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class DeckView extends Entity implements Listener {
   /**
    * Unscaled units, multiplied by scale2 where used: 6+10+0 = 16 when useScaledOffset is set,
    * 6+0+5 = 11 otherwise.
    */
   public static final float ICON_TOP_MARGIN = 10.0F - 4.0F + (ViewUtils.useScaledOffset?10:0) + (ViewUtils.useScaledOffset?0:5);
   /**
    * 50 with useScaledOffset, else 35, in unscaled units; it is the trash's distance from the
    * right end of the strip.
    */
   public static final float TRASH_RIGHT_MARGIN = 0.0F + (float) (ViewUtils.useScaledOffset?50:35);
   /**
    * Holds NodePair entries in left-to-right order; the last entry decides where the deck begins.
    */
   public final ArrayList buttons = new ArrayList();
   public final PearlDeck deck;
   public boolean showTrash;
   public BitmapSprite background;
   public TrashSprite trash;
   public GoPremiumTextSprite trashText;
   /**
    * These widths are already scaled, and updateWidths recomputes them; deckOffset is the x at
    * which the deck is placed.
    */
   public float backgroundWidth;
   public float deckWidth;
   public float trashWidth;
   public float totalWidth;
   public float deckOffset;
   public float backgroundHeight;

   public DeckView(VisualGraph graph, float width) {
      // Widths come first because deckWidth sizes the new deck; with no trash or buttons yet,
      // trashWidth is 0 and deckOffset takes its 25*scale2 default.
      this.updateWidths(width);
      Size deckSize = new Size(this.deckWidth, 90.0F * VisualGraphView.scale2);
      this.deck = new PearlDeck(deckSize, graph);
      this.attachChildWithTag(this.deck, 1, this.deck.tag);
   }

   /**
    * Swaps in a new trash sprite for the given empty state, copies showTrash into its visibility
    * and then places it through updateTrashPosition.
    */
   public static void createTrashNodes(DeckView view, boolean isTrashEmpty) {
      PearlUtils.toLogString("createTrashNodes, isTrashEmpty =", Boolean.valueOf(isTrashEmpty));
      TrashSprite newTrash = new TrashSprite(view);
      newTrash.trashEmpty = isTrashEmpty;
      newTrash.initFrames();
      view.trash = newTrash;
      view.trash.visible = view.showTrash;
      if(ViewUtils.useScaledOffset) {
         // The label exists only under useScaledOffset, which is the same condition
         // updateTrashPosition checks before moving trashText.
         view.trashText = new GoPremiumTextSprite(view, 3);
         view.trashText.visible = view.showTrash;
      }

      view.updateTrashPosition();
   }

   /**
    * Example with scale2 2, useScaledOffset set, width 1000, trashWidth 60 and no buttons:
    * trashSpace = 30 + 100 + 20 + 20 = 170, deckOffset = 50, so deckWidth = 1000 - 170 - 50 = 780.
    */
   public final void updateWidths(float width) {
      this.totalWidth = width;
      float density = VisualGraphView.scale2;
      this.backgroundWidth = width - 0.0F * density;
      TrashSprite currentTrash = this.trash;
      if(currentTrash != null) {
         Entity texture = currentTrash.texture;
         // The trash's on-screen width is its texture's uniform scale times its x scale.
         this.trashWidth = texture.getUniformScale() * texture.scale.x;
      } else {
         this.trashWidth = 0.0F;
      }

      float margin = 10.0F * density;
      float extraMargin = (float)(ViewUtils.useScaledOffset?10:0) * density;
      float trashSpace = this.trashWidth / 2.0F + TRASH_RIGHT_MARGIN * density + margin + extraMargin;
      if(this.buttons.isEmpty()) {
         this.deckOffset = 25.0F * VisualGraphView.scale2;
      } else {
         // The deck starts one margin past the last button's right edge, which is its center x
         // plus half its icon width, so the buttons must already be positioned, as refreshDeck
         // ensures by calling layoutButtons first.
         NodePair last = (NodePair)this.buttons.get(this.buttons.size() - 1);
         BaseStarSprite node = last.node;
         float nodeX = node.position.x;
         Entity icon = node.normalFrame;
         this.deckOffset = icon.getUniformScale() * icon.scale.x / 2.0F + nodeX + margin;
      }

      this.deckWidth = this.totalWidth - trashSpace - this.deckOffset;
   }

   /**
    * Adds up to three pairs, in the order 1, 2, 0, and only under useScaledOffset; pair 2 also
    * needs ActionPolicy.isSpiritEnabled. Without useScaledOffset the list stays empty.
    */
   public final void createButtons() {
      ArrayList list = this.buttons;
      // Old pairs are only dropped here, not disposed; onEvent disposes them before it calls this.
      list.clear();
      if(ViewUtils.useScaledOffset) {
         ToolbarButtonSprite button = new ToolbarButtonSprite(this, 1);
         GoPremiumTextSprite label = new GoPremiumTextSprite(this, 1);
         list.add(new NodePair(button, label));
      }

      if(ViewUtils.useScaledOffset && ActionPolicy.isSpiritEnabled()) {
         ToolbarButtonSprite button = new ToolbarButtonSprite(this, 2);
         GoPremiumTextSprite label = new GoPremiumTextSprite(this, 2);
         list.add(new NodePair(button, label));
      }

      if(ViewUtils.useScaledOffset) {
         ToolbarButtonSprite button = new ToolbarButtonSprite(this, 0);
         GoPremiumTextSprite label = new GoPremiumTextSprite(this, 0);
         list.add(new NodePair(button, label));
      }
   }

   /**
    * Unlike isInTrashArea this ignores showTrash, so while the trash is hidden the part right of
    * the boundary belongs to neither area; a point exactly on the boundary is never in either
    * area.
    */
   public final boolean isInDeckArea(Point2 point) {
      boolean inside;
      if(point.y < 90.0F * VisualGraphView.scale2 && point.x < this.totalWidth - this.trashWidth / 2.0F - TRASH_RIGHT_MARGIN * VisualGraphView.scale2) {
         inside = true;
      } else {
         inside = false;
      }

      return inside;
   }

   /** Over the trash: the drag's trash test (DistantDragEditInteractor.isPearlNearEdge). */
   public final boolean containsPoint(Point2 point) {
      return isInTrashArea(point);
   }

   public final boolean isWithinNodeBounds(Point2 point) {
      return isInTrashArea(point);
   }

   public final void updateTrashVisibility() {
      clearTrashHighlight();
   }

   public final void clearTrashHighlight() {
      // Only an existing trash that is shown gets its excited state reset.
      if(this.showTrash) {
         TrashSprite currentTrash = this.trash;
         if(currentTrash != null) {
            currentTrash.setExcited(false);
         }
      }

   }

   public final boolean isInTrashArea(Point2 point) {
      boolean inside;
      if(this.showTrash && point.y < 90.0F * VisualGraphView.scale2 && point.x > this.totalWidth - this.trashWidth / 2.0F - TRASH_RIGHT_MARGIN * VisualGraphView.scale2) {
         inside = true;
      } else {
         inside = false;
      }

      return inside;
   }

   /**
    * Each button's center lies 48*scale2 right of the previous button's right edge, or right of 0
    * for the first. Example with scale2 2 and a 40-wide icon: the first center is at 96 and its
    * edge at 116, so the second center is at 212.
    */
   public final void layoutButtons() {
      int index = 0;

      float nextX;
      for(float offset = 0.0F; index < this.buttons.size(); offset = nextX) {
         NodePair pair = (NodePair)this.buttons.get(index);
         float density = VisualGraphView.scale2;
         nextX = offset + 48.0F * density;
         float top = ICON_TOP_MARGIN * density;
         BaseStarSprite node = pair.node;
         // The button sits 3*scale2 above its label, and both share the same x.
         node.setPosition(nextX, top + -3.0F * density);
         pair.view.setPosition(nextX, top);
         float nodeX = node.getPosition().x;
         Entity icon = node.normalFrame;
         nextX = nodeX + icon.getUniformScale() * icon.scale.x / 2.0F;
         ++index;
      }

   }

   @Override
   public final void onEvent(Event event) {
      // Other events are ignored.
      if(event instanceof SyncEvent) {

         for(int i = 0; i < this.buttons.size(); ++i) {
            NodePair pair = (NodePair)this.buttons.get(i);
            pair.node.dispose(true);
            pair.view.dispose(true);
         }

         this.createButtons();
         // Relayout at the unchanged total width, so the deck grows or shrinks to fit the new set
         // of buttons.
         this.refreshDeck(this.totalWidth);
      }
   }

   /**
    * Order matters: the buttons are placed before updateWidths reads the last one's position, and
    * the widths are final before the scale, the trash position and the background use them.
    */
   public final void refreshDeck(float width) {
      this.layoutButtons();
      this.updateWidths(width);
      this.setScale(this.backgroundWidth, 90.0F * VisualGraphView.scale2);
      this.updateTrashPosition();
      // The previous background is replaced on every call. The bitmap is backgroundWidth by the
      // drawable's minimum height, both truncated to int, and Bitmap.createBitmap throws
      // IllegalArgumentException if either is 0.
      this.detachChild(this.background, false);
      Drawable drawable = DrawableUtils.getDrawableCompat(SessionManager.instance.application, 2131165457);
      float height = (float)drawable.getMinimumHeight();
      this.backgroundHeight = height;
      Bitmap bitmap = Bitmap.createBitmap((int)this.backgroundWidth, (int)height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      // The name carries the width, for example "Deck780.0".
      BitmapSprite sprite = BitmapSprite.createFromBitmap(bitmap, "Deck" + this.backgroundWidth);
      this.background = sprite;
      sprite.setPosition(new Point2(this.totalWidth / 2.0F, 10.0F * VisualGraphView.scale2));
      this.attachChild(this.background, 0);
      PearlUtils.toLogString("setDeckPositionAndWidth", this.deckWidth, this.deckOffset);
      if(ViewUtils.useScaledOffset) {
         Assertions.checkNotNullWithMessage(this.deck, "deck is null");
      }

      // Resize the deck, then keep its scroll position inside the content
      PearlDeck currentDeck = this.deck;
      float newWidth = this.deckWidth;
      PearlUtils.toLogString("changeWidth", newWidth);
      // When the width is unchanged, resizing and rescrolling are skipped and only the deck's
      // position is set below.
      if(newWidth != currentDeck.scale.x) {
         float deckHeight = currentDeck.deckSize.y;
         currentDeck.deckSize = new Size(newWidth, deckHeight);
         currentDeck.setScale(newWidth, deckHeight);
         currentDeck.content.resize(currentDeck.deckSize);
         float scaledWidth = newWidth / currentDeck.getScaleFactor();
         // The slot count is the floor of the width over MIN_SLOT_WIDTH, for example 780 over 100
         // gives 7, and the unscaled width is then split evenly among those slots.
         float slots = currentDeck.visibleSlots = (int)(newWidth / PearlDeck.MIN_SLOT_WIDTH);
         currentDeck.visibleWidth = slots * (currentDeck.slotWidth = scaledWidth / slots);
         currentDeck.clipArea.clipRect = new Rectangle(0.0F, 0.0F, currentDeck.deckSize.x, currentDeck.deckSize.y + PearlDeck.EXTRA_HEIGHT);
         currentDeck.clipArea.resize(currentDeck.deckSize);
         currentDeck.layoutItems();
         // The content is never narrower than the visible slots, even when there are fewer items.
         currentDeck.contentWidth = Math.max(currentDeck.model.items.size(), currentDeck.visibleSlots) * currentDeck.slotWidth;
         float scroll = -currentDeck.content.position.x;
         float visibleWidth = currentDeck.visibleWidth;
         float contentWidth = currentDeck.contentWidth;
         // The scroll is the negated content x. Example: with content 700, visible 500 and scroll
         // 300, the window would end at 800, so it scrolls back to 200.
         if(scroll + visibleWidth > contentWidth) {
            currentDeck.scrollTo(contentWidth - visibleWidth);
         }

         currentDeck.refreshVisibleItems(false);
      }

      Entity deckEntity = this.deck;
      deckEntity.setPosition(this.deckOffset, 0.0F);
   }

   /**
    * Puts the trash at totalWidth - TRASH_RIGHT_MARGIN*scale2, on the icon row, and does nothing
    * while there is no trash; the label shares that point.
    */
   public final void updateTrashPosition() {
      float x = this.totalWidth - TRASH_RIGHT_MARGIN * VisualGraphView.scale2;
      float y = ICON_TOP_MARGIN * VisualGraphView.scale2;
      TrashSprite currentTrash = this.trash;
      if(currentTrash != null) {
         currentTrash.setPosition(x, y);
         if(ViewUtils.useScaledOffset) {
            GoPremiumTextSprite label = this.trashText;
            label.setPosition(x, y);
         }
      }

   }
}
