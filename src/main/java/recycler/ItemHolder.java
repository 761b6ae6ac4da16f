package recycler;

import android.view.View;

/** A row of a recycler view: its view, its adapter position and its state flags. */
public class ItemHolder {
    public static final int FLAG_INVALID = 4;
    public static final int FLAG_REMOVED = 8;
    public static final int FLAG_NOT_RECYCLABLE = 16;
    public static final int FLAG_IGNORE = 128;
    /** Set while the row's view is detached from the list for a moment (a layout pass). */
    public static final int FLAG_TMP_DETACHED = 256;

    public final View itemView;
    public int position = -1;
    /** The position before the pending updates, kept for the pre-layout pass. */
    public int oldPosition = -1;
    public int flags;
    /** The item the row shows, once bound; null before. */
    public Object content;
    /** The accessibility importance to apply once the list allows it; -1 when none waits. */
    public int pendingAccessibilityState = -1;
    /** The view's accessibility importance before it was hidden, restored when it shows again. */
    public int wasImportantForAccessibilityBeforeHidden;

    public ItemHolder(View itemView) {
        this.itemView = itemView;
    }

    public final void addFlags(int flags) {
        this.flags |= flags;
    }

    public final boolean isIgnored() {
        return (flags & FLAG_IGNORE) != 0;
    }

    public final boolean isTmpDetached() {
        return (flags & FLAG_TMP_DETACHED) != 0;
    }

    public final boolean isInvalid() {
        return (flags & FLAG_INVALID) != 0;
    }

    public final boolean isRemoved() {
        return (flags & FLAG_REMOVED) != 0;
    }

    /** Moves the holder by offset positions; applyToPreLayout moves the pre-layout position too. */
    public final void offsetPosition(int offset, boolean applyToPreLayout) {
        if (oldPosition == -1) {
            oldPosition = position;
        }
        if (applyToPreLayout) {
            oldPosition += offset;
        }
        position += offset;
    }

    public final void setRecyclable(boolean recyclable) {
        if (recyclable) {
            flags &= ~FLAG_NOT_RECYCLABLE;
        } else {
            flags |= FLAG_NOT_RECYCLABLE;
        }
    }
}
