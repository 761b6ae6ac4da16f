/*
 * Wraps an accessibility action as a platform AccessibilityNodeInfo.AccessibilityAction, together
 * with an id, an optional ViewFilter and an optional argument class. It also builds a fixed set of
 * static instances for the standard actions. Each instance either adopts a platform action passed
 * in or builds one from its id and label, so platformAction is set in every case. Equality and
 * hashing depend on platformAction alone, and getId and toString read back through it after
 * casting it to the platform type.
 */
package accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import ui.ScrollInDirectionHelper;

public final class AccessibilityActionCompat {
    /**
     * Of the instances built in the static block, these eight are the ones held in fields.
     */
    public static final AccessibilityActionCompat ACTION_CLICK;
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionCompat ACTION_EXPAND;
    public static final AccessibilityActionCompat ACTION_COLLAPSE;
    public static final AccessibilityActionCompat ACTION_DISMISS;
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
    /**
     * This is the id given at construction; getId does not return it, since getId reads the id
     * from the platform action.
     */
    public final int actionId;
    /**
     * Typed as Object, but getId and toString cast it to AccessibilyNodeInfo.AccessibilityAction,
     * so any other type passed in makes those calls throw ClassCastException.
     */
    public final Object platformAction;
    /**
     * Every instance built in this class passes null here.
     */
    public final ViewFilter filter;
    /**
     * Marker type for the action's arguments, for example SetTextActionType for id 2097152; it is
     * null for the other actions.
     */
    public final Class requiredClass;

    static {
        // The first group uses the platform's bit-flag action ids, each a power of two, for
        // example 16 for click and 4096 and 8192 for scroll forward and backward.
        new AccessibilityActionCompat(1);
        new AccessibilityActionCompat(2);
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        ACTION_CLICK = new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);
        new AccessibilityActionCompat(256, NextAtMovementActionType.class);
        new AccessibilityActionCompat(512, NextAtMovementActionType.class);
        new AccessibilityActionCompat(1024, PreviousAtMovementActionType.class);
        new AccessibilityActionCompat(2048, PreviousAtMovementActionType.class);
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(4096);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(8192);
        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072, SetSelectionActionType.class);
        ACTION_EXPAND = new AccessibilityActionCompat(262144);
        ACTION_COLLAPSE = new AccessibilityActionCompat(524288);
        ACTION_DISMISS = new AccessibilityActionCompat(1048576);
        new AccessibilityActionCompat(2097152, SetTextActionType.class);
        // From here on, the platform supplies the action object and the resource id is passed as
        // actionId.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, null, null, ScrollToPositionActionType.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null, null, null);
        // The SDK level is read once; on older releases the ternaries below pass null, so the
        // constructor builds a plain action from the resource id instead of using a constant that
        // does not exist there.
        int sdkInt = Build.VERSION.SDK_INT;
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, null, null, SetProgressActionType.class);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.O ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null, android.R.id.accessibilityActionMoveWindow, null, null, MoveWindowActionType.class);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.TIRAMISU ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
        // The scroll-in-direction action is fetched through ScrollInDirectionHelper only on
        // UPSIDE_DOWN_CAKE or later.
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? ScrollInDirectionHelper.getAction() : null, android.R.id.accessibilityActionScrollInDirection, null, null, null);
    }

    /**
     * Builds its platform action from actionId with a null label.
     */
    public AccessibilityActionCompat(int actionId) {
        this(null, actionId, null, null, null);
    }

    /**
     * Like the one-argument form, but it also records the argument marker class.
     */
    public AccessibilityActionCompat(int actionId, Class requiredClass) {
        this(null, actionId, null, null, requiredClass);
    }

    public AccessibilityActionCompat(Object action, int actionId, String label, ViewFilter viewFilter, Class requiredClass) {
        this.actionId = actionId;
        this.filter = viewFilter;
        // A null action means no platform object was given, so one is built from actionId and
        // label; platformAction is therefore never null after construction.
        if (action == null) {
            this.platformAction = new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
        } else {
            this.platformAction = action;
        }
        this.requiredClass = requiredClass;
    }

    /**
     * Reads the id from the platform action, not from the actionId field.
     */
    public final int getId() {
        return ((AccessibilityNodeInfo.AccessibilityAction) platformAction).getId();
    }

    /**
     * Two instances are equal when their platform actions are equal; actionId, filter and
     * requiredClass are not compared, so two wrappers around one platform action with different
     * required classes are equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof AccessibilityActionCompat)) {
            return false;
        }
        Object otherAction = ((AccessibilityActionCompat) object).platformAction;
        if (this.platformAction == null) {
            if (otherAction != null) {
                return false;
            }
        } else if (!this.platformAction.equals(otherAction)) {
            return false;
        }

        return true;
    }

    /**
     * Consistent with equals, because it hashes only platformAction and uses 0 when that is null.
     */
    @Override
    public final int hashCode() {
        if (platformAction != null) {
            return platformAction.hashCode();
        }
        return 0;
    }

    /**
     * Names the action from actionId. When that gives ACTION_UNKNOWN, the platform label is used
     * instead if there is one, so a custom action labelled Archive prints as
     * "AccessibilityActionCompat: Archive".
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        String actionString = NoteViewHolder.getActionName(actionId);
        if (actionString.equals("ACTION_UNKNOWN")) {
            if (((AccessibilityNodeInfo.AccessibilityAction) platformAction).getLabel() != null) {
                actionString = ((AccessibilityNodeInfo.AccessibilityAction) platformAction).getLabel().toString();
            }
        }
        builder.append(actionString);
        return builder.toString();
    }
}
