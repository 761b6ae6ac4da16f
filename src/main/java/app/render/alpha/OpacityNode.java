/*
 * Keeps an opacity from 0 to 255 and caches its effective value, scaled by any Opacity ancestor.
 * setOpacity and a parent change mark the node and its Opacity children dirty; getComputedOpacity
 * then recomputes lazily up the parent chain.
 */
package app.render.alpha;

import app.graphics.Entity;

import java.util.Iterator;
import java.util.List;

public class OpacityNode extends Entity implements Opacity {
    public int opacity;

    public int computedOpacity;

    /**
     * Set whenever this node or an ancestor changed; while false, the cached computedOpacity is
     * returned as is.
     */
    public boolean dirty;

    /** The node is its own entity. */
    public final Entity getEntity() {
        return this;
    }

    public OpacityNode() {
        // Starts fully opaque and clean, so 255 is reported until the first invalidation.
        this.opacity = 255;
        this.computedOpacity = 255;
        this.dirty = false;
    }

    @Override
    public void setOpacity(int opacity) {
        if (opacity != this.opacity) {
            this.opacity = opacity;
            invalidate();
        }
    }

    @Override
    public void invalidate() {
        // Invalidation travels down the tree so each descendant recomputes on its next read.
        dirty = true;
        List childList = this.children;
        if (childList != null) {
            for (Iterator iterator = childList.iterator(); iterator.hasNext(); ) {
                Object child = iterator.next();
                if (child instanceof Opacity) {
                    ((Opacity) child).invalidate();
                }
            }
        }
    }

    @Override
    public final void setParent(Entity parent) {
        boolean changed = false;

        // Re-setting the same parent skips invalidation and keeps the cached value.
        if (parent != this.parent) {
            changed = true;
        }
        this.parent = parent;
        if (changed) {
            invalidate();
        }
    }

    @Override
    public final int getComputedOpacity() {
        int opacity;
        Entity parentOpacity;
        // For example, own opacity 128 under a parent computing 128 gives 128 * 128 / 255 = 64
        // after integer division.
        if (dirty) {
            opacity = this.opacity;
            parentOpacity = this.parent;
            // Scale by the parent's opacity, treating 255 as fully opaque
            computedOpacity = parentOpacity != null && parentOpacity instanceof Opacity ? ((Opacity) parentOpacity).getComputedOpacity() * opacity / 255 : opacity;
            dirty = false;
        }

        return computedOpacity;
    }

    @Override
    public final int getOpacity() {
        return opacity;
    }
}
