/*
 * Reports a chip to accessibility services as virtual views: id 0 for the chip body and id 1 for
 * its close icon. getVisibleVirtualViews decides which ids exist, and onPopulateNodeForVirtualView
 * fills each node, giving the close icon a description, a click action and the chip's enabled
 * state.
 */
package app.chip;

import app.accessibility.AccessibilityNodeInfoCompat;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.AccessibilityActionCompat;
import app.touch.ExploreByTouchHelper;

import com.google.android.material.chip.Chip;

import java.util.List;
import com.lansano.pearldroid.R;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    public final Chip chip;

    /**
     * The first chip is the one whose state is read; the second is only handed to the superclass
     * as host, so the two may differ.
     */
    public ChipAccessibilityHelper(Chip chip2, Chip chip3) {
        super(chip3);
        this.chip = chip2;
    }

    @Override
    public final void getVisibleVirtualViews(List arrayList) {
        // Id 0 is always listed; id 1 is added only when chip.c() holds, the ChipDrawable exists
        // with its close icon visible, and chip.i is non-null.
        arrayList.add(0);
        Rect rect = Chip.v;
        if (this.chip.c()) {
            ChipDrawable chipDrawable = this.chip.f;
            if (chipDrawable != null && chipDrawable.closeIconVisible && this.chip.i != null) {
                arrayList.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        if (virtualViewId == 1) {
            CharSequence closeIconContentDescription = this.chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                // With no explicit description, the chip text fills the format string; null or
                // empty text becomes "", and trim drops whitespace left at either end.
                CharSequence text = this.chip.getText();
                // Format string for the close icon's content description
                accessibilityNodeInfo.setContentDescription(this.chip.getContext().getString(R.string.chip_accessibility_text, !TextUtils.isEmpty(text) ? text : "").trim());
            }
            accessibilityNodeInfo.setBoundsInParent(Chip.a(this.chip));
            nodeInfo.addAction(AccessibilityActionCompat.ACTION_CLICK);
            accessibilityNodeInfo.setEnabled(this.chip.isEnabled());
            return;
        }
        accessibilityNodeInfo.setContentDescription("");
        accessibilityNodeInfo.setBoundsInParent(Chip.v);
    }
}
