/*
 * Wraps a platform CollectionItemInfo. obtain builds one from a row and column position and their
 * spans, always sets the heading flag to false, and takes the selected flag from its first
 * argument.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionItemInfoCompat {
    public static CollectionItemInfoCompat obtain(boolean isSelected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new CollectionItemInfoCompat(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, isSelected));
    }

    public final Object collectionItemInfo;

    public CollectionItemInfoCompat(Object info) {
        this.collectionItemInfo = info;
    }
}
