package drag;

import app.graph.VisualGraph;
import app.pearl.layout.PearlDropTarget;
import scene.section.ControllerNode;

/**
 * Follows the pearl a dragged node hovers over and tells the listener when the drag comes over a
 * pearl that accepts it (onDragStarted) and when it leaves it (onDragEnded).
 */
public class DropTargetTracker {
    /** Nothing more to do once the hover animations end. */
    public static final DropCompletion NO_COMPLETION = () -> { };

    public final VisualGraph graph;
    public final ControllerNode draggedNode;
    public final DragListener listener;
    /** The accepting pearl under the drag, or null. */
    public ControllerNode targetNode;
    /** A drop point nearer than this to the hovered pearl's centre counts as over it. */
    public final float dragThreshold;
    public boolean visible;
    public boolean highlighted;
    /** A drop target's tracker (the superpose's) takes the drop only once the target's hover animation ended: the finger held there. */
    public boolean heldDrop;

    public DropTargetTracker(VisualGraph graph, ControllerNode draggedNode, DragListener listener) {
        this.graph = graph;
        this.draggedNode = draggedNode;
        this.listener = listener;
        this.dragThreshold = graph.treeLayout.defaultPearlHeight() * 0.5F;
    }

    /** Tracks the drag for a drop target: its canDrop, beginDrop and endDrop answer as the listener. */
    public DropTargetTracker(VisualGraph graph, ControllerNode draggedNode, DropTarget target) {
        this(graph, draggedNode, new DragListener() {
            @Override
            public boolean onDragMoved(PearlDropTarget dropTarget) {
                return target.canDrop(dropTarget);
            }

            @Override
            public void onDragStarted(DropCompletion completion) {
                target.beginDrop(completion::run);
            }

            @Override
            public void onDragEnded(DropCompletion completion) {
                target.endDrop(completion::run);
            }
        });
        heldDrop = true;
    }

    public boolean hasTarget() {
        return targetNode != null;
    }

    public boolean isDropAccepted() {
        return targetNode != null && highlighted;
    }

    /** Takes the pearl under the drag as target when the listener accepts it, else leaves the old one. */
    public void update(PearlDropTarget dropTarget) {
        ControllerNode over = dropTarget.nextPearl;
        boolean accepted = over != null && over != draggedNode && listener.onDragMoved(dropTarget);
        if (accepted && over == targetNode) {
            return;
        }
        if (visible) {
            hide();
        }
        if (accepted) {
            targetNode = over;
            visible = true;
            highlighted = !heldDrop;
            listener.onDragStarted(() -> highlighted = visible && targetNode == over);
        } else {
            reset();
        }
    }

    /** The drag leaves the target: the listener undoes its hover. */
    public void hide() {
        visible = false;
        listener.onDragEnded(NO_COMPLETION);
    }

    /** A hidden tracker forgets its target; one that stays visible keeps it for the drop (DistantDragEditInteractor.onTick). */
    public void reset() {
        if (!visible) {
            targetNode = null;
            highlighted = false;
        }
    }
}
