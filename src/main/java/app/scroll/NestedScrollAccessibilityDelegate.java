/*
 * Accessibility delegate whose kind picks the behaviour. Kind 0 describes a NestedScrollView to
 * accessibility services as a ScrollView: it reports scroll position and range, offers scroll
 * actions only in directions where movement is possible, and performs forward and backward scrolls
 * one visible page at a time. Kind 1 and any other kind forward node info to the wrapped delegate
 * and then clear collection info; kinds other than 0 use the base class for events and actions.
 */
package app.scroll;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import accessibility.AccessibilityActionCompat;
import accessibility.NodeInfoWrapper;
import androidx.core.widget.NestedScrollView;
import ui.AccessibilityDelegateBase;

public final class NestedScrollAccessibilityDelegate extends AccessibilityDelegateBase {

    public final int kind;

    public NestedScrollAccessibilityDelegate(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        switch (kind) {
            case 0:
                super.onInitializeAccessibilityEvent(view, event);
                NestedScrollView scrollView = (NestedScrollView) view;
                event.setClassName(ScrollView.class.getName());
                // A view whose content fits, with a scroll range of 0, is reported as not
                // scrollable.
                event.setScrollable(scrollView.getScrollRange() > 0);
                event.setScrollX(scrollView.getScrollX());
                event.setScrollY(scrollView.getScrollY());
                event.setMaxScrollX(scrollView.getScrollX());
                event.setMaxScrollY(scrollView.getScrollRange());
                return;
        }
        super.onInitializeAccessibilityEvent(view, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper wrapper) {
        switch (kind) {
            case 0:
                AccessibilityNodeInfo info = wrapper.platformNode;
                this.delegate.onInitializeAccessibilityNodeInfo(view, info);
                NestedScrollView scrollView = (NestedScrollView) view;
                wrapper.setClassName("android.widget.ScrollView");
                // A disabled view, or one with nothing to scroll, gets neither the scrollable flag
                // nor any scroll action.
                if (scrollView.isEnabled()) {
                    int scrollRange = scrollView.getScrollRange();
                    if (scrollRange > 0) {
                        info.setScrollable(true);
                        // At the top only forward and down are offered, and at the bottom only
                        // backward and up; in between all four are offered.
                        if (scrollView.getScrollY() > 0) {
                            wrapper.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                            wrapper.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP);
                        }
                        if (scrollView.getScrollY() < scrollRange) {
                            wrapper.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                            wrapper.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN);
                        }
                    }
                }
                return;
            case 1:
                AccessibilityNodeInfo info1 = wrapper.platformNode;
                this.delegate.onInitializeAccessibilityNodeInfo(view, info1);
                // Collection info is cleared after the wrapped delegate has filled the node, so
                // whatever it set there is dropped.
                info1.setCollectionInfo(null);
                return;
        }
        AccessibilityNodeInfo info1 = wrapper.platformNode;
        this.delegate.onInitializeAccessibilityNodeInfo(view, info1);
        info1.setCollectionInfo(null);
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        switch (kind) {
            case 0:
                // Actions the base class handles win; kind 0 adds its own scrolling only when the
                // base returns false.
                boolean base = super.performAccessibilityAction(view, action, bundle);
                if (base) {
                    return true;
                }
                NestedScrollView scrollView = (NestedScrollView) view;
                if (!scrollView.isEnabled()) {
                    return false;
                }
                int height = scrollView.getHeight();
                Rect rect = new Rect();
                // Uses the on-screen visible height when the view is untransformed and at least
                // partly visible, and its full height otherwise.
                int height2 = scrollView.getMatrix().isIdentity() && scrollView.getGlobalVisibleRect(rect) ? rect.height() : height;
                int targetY;
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                    case android.R.id.accessibilityActionScrollDown: {
                        // One page is the visible height minus vertical padding. Example: a
                        // visible height of 800 with 16 px padding top and bottom gives 768. From
                        // scrollY 1000 with range 1500, min(1768, 1500) = 1500, so t receives a
                        // vertical offset of 500.
                        height2 = height2 - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
                        targetY = Math.min(scrollView.getScrollY() + height2, scrollView.getScrollRange());
                        // Already at the end, the target equals the current position and the
                        // method returns false.
                        if (targetY == scrollView.getScrollY()) {
                            break;
                        }
                        scrollView.t(0 - scrollView.getScrollX(), targetY - scrollView.getScrollY(), true);
                        return true;
                    }
                    case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                    case android.R.id.accessibilityActionScrollUp: {
                        height2 = height2 - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
                        // Backward mirrors this with a floor of 0: from scrollY 500, a 768 px page
                        // gives max(-268, 0) = 0.
                        targetY = Math.max(scrollView.getScrollY() - height2, 0);
                        if (targetY == scrollView.getScrollY()) {
                            break;
                        }
                        scrollView.t(0 - scrollView.getScrollX(), targetY - scrollView.getScrollY(), true);
                        return true;
                    }
                }
                break;
            default:
                return super.performAccessibilityAction(view, action, bundle);
        }
        return false;
    }
}
