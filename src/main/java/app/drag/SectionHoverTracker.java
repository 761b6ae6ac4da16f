package app.drag;

import android.os.Handler;

import app.anim.AnimationQueue;
import app.callback.Callback;
import app.gesture.DragState;
import app.gesture.InteractionManager;
import app.gesture.PurchaseReceiverManager;
import app.pearl.layout.HoverInfo;
import app.pearl.layout.PearlInsertion;
import app.pearl.layout.PearlRow;
import app.sprite.SpriteUtils;
import app.sprite2.BitmapSprite;
import scene.section.ControllerNode;

/**
 * Highlights the pearls around the hover point and shows a separator while a section is dragged
 */
public final class SectionHoverTracker {
    public boolean active;
    public boolean pending;
    public Callback delayedRunnable;
    public HoverInfo pendingHover;
    public Handler handler;
    public PearlRow prevPearl;
    public HoverInfo currentHover;
    public PurchaseReceiverManager hoverState;
    public BitmapSprite separator;
    public boolean visible;
    public PearlRow nextPearl;
    public PearlRow lastPearl;

    public InteractionManager context;

    public int dropIndex;


    public ControllerNode node;

    public PearlRow startPearl;

    /** Whether the drag carries several nodes. */
    public boolean multiSelection;
    /** The insertion shown by show, while showingInsertion is true. */
    public PearlInsertion insertion;
    public boolean showingInsertion;
    /** A second insertion place and its row; only read while showingAlternate is true. */
    public PearlInsertion alternateInsertion;
    public PearlRow alternateRow;
    public boolean showingAlternate;

    /**
     * Shows the separator at an insertion between two pearls, or hides it when visible is false
     * (insertion may then be null).
     */
    public final void show(boolean visible, PearlInsertion insertion) {
        if (visible) {
            this.insertion = insertion;
        }
        this.showingInsertion = visible;
        updateHover(visible, visible ? new HoverInfo(insertion.previous, insertion.next, insertion.bounds) : null);
    }

    /**
     * Cancels any delayed reset and returns the last highlighted pair through zero-duration move
     * actions. It then clears that pair, hides the separator and stores newHover, which may be
     * null. hoverState.dispatcher must be an AnimationQueue.
     */
    public final void reset(HoverInfo newHover) {
        this.pending = false;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.delayedRunnable);
        }
        this.handler = null;
        PurchaseReceiverManager state = this.hoverState;
        final ControllerNode primary = (ControllerNode) state.lastPrimarySelected;
        final AnimationQueue queue = (AnimationQueue) state.dispatcher;
        if (primary != null) {
            queue.add(state.buildMoveAction(primary, 0.0f), (ControllerNode) state.lastPrimarySelected);
        }
        final ControllerNode secondary = (ControllerNode) state.lastSecondarySelected;
        if (secondary != null) {
            queue.add(state.buildMoveAction(secondary, 0.0f), (ControllerNode) state.lastSecondarySelected);
        }
        state.lastPrimarySelected = null;
        state.lastSecondarySelected = null;

        if (this.separator != null) {
            this.separator.setVisible(false);
        }
        this.currentHover = newHover;
        queue.start();
    }

    public final void updateHover(boolean newValue, HoverInfo newHover) {
        boolean mute = false;
        final InteractionManager context = this.context;
        final DragState d = context.dragState;

        // Only a change of active allows the delayed reset below, so repeated inactive calls
        // schedule nothing.
        if (this.active != newValue) {
            this.active = newValue;
            mute = true;
        }
        if (newValue) {
            // A scheduled reset is cancelled first so it cannot wipe the highlight being set now.
            // newHover must be non-null when active.
            if (this.pending) {
                // has a task to reset, stop it.
                reset(null);
            }

            ControllerNode prevNode = newHover.first;
            ControllerNode nextNode = newHover.second;
            // Don't let selection states appear on the dragged nodes
            if (d.manipulatedNodes.contains(prevNode)) {
                prevNode = null;
            }
            if (d.manipulatedNodes.contains(nextNode)) {
                nextNode = null;
            }

            // show the selection state on the pearls near the hover point
            this.hoverState.updateSelectionMove(
                    prevNode,
                    nextNode,
                    null);

            final float width = newHover.bounds.size.x;
            // recreate the separator if it is missing or its width has changed
            if (this.separator == null || (int) this.separator.getScale().x != (int) (width + SpriteUtils.shadowRadius * 2)) {
                if (this.separator != null) {
                    this.separator.detachSelf(true);
                }
                this.separator = null;
                final String key = "section_separator" + width;
                this.separator = BitmapSprite.createFromBitmap(SpriteUtils.createShadowBitmap(width), key);
                context.context.view.graphLayer.attachChild(this.separator, 4);
            }
            // Centred horizontally on the hover bounds, at their y.
            this.separator.setPosition(newHover.bounds.origin.x + newHover.bounds.size.x * 0.5f, newHover.bounds.origin.y);
            this.separator.setVisible(true);
            this.currentHover = newHover;
            return;
        }
        if (mute) {
            // schedule a delayed reset of the hover state
            if (this.handler != null) {
                this.handler.removeCallbacks(this.delayedRunnable);
            }
            this.handler = null;
            this.pending = true;
            this.handler = new Handler();
            // The reset fires 250 ms later; pendingHover keeps the hover that was shown before it.
            this.delayedRunnable = new Callback(this, newHover, 16, false);
            this.handler.postDelayed(this.delayedRunnable, 250);

            this.pendingHover = this.currentHover;
            this.lastPearl = this.nextPearl;
        }
    }
}
