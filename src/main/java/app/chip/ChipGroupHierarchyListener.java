/*
 * Wires chips into a ChipGroup as they are added or removed, then passes every event on to an
 * optional delegate listener. Added chips get an id, report a checked state to the group and
 * receive the group's internal check listener; removed chips lose that listener.
 */
package app.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.lang.reflect.Field;

import ui.ViewReflection;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    public ViewGroup.OnHierarchyChangeListener delegate;

    public ChipGroupHierarchyListener(ChipGroup chipGroup2) {
        this.chipGroup = chipGroup2;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (parent == this.chipGroup && (child instanceof Chip)) {
            // An id of -1 (View.NO_ID) is replaced with a generated one, since the group handles
            // chips by their ids.
            if (child.getId() == -1) {
                Field field = ViewReflection.cachedField;
                child.setId(View.generateViewId());
            }
            Chip chip = (Chip) child;
            if (chip.isChecked()) {
                ((ChipGroup) parent).b(chip.getId());
            }
            chip.setOnCheckedChangeListenerInternal(this.chipGroup.k);
        }
        // The delegate runs after the group's own handling, for every child, chip or not.
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        boolean isGroupChip = parent == this.chipGroup && (child instanceof Chip);
        if (isGroupChip) {
            ((Chip) child).setOnCheckedChangeListenerInternal(null);
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
