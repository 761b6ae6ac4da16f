/*
 * Reacts to a chip's check change in one of two ways picked by kind: kind 0 keeps a ChipGroup's
 * recorded id in m consistent, and any other kind passes the new state to
 * NewPearltreeFragment.setPrivacy.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;

import fragment.NewPearltreeFragment;

public final class ChipCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public final Object target;

    public ChipCheckedChangeListener(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                ChipGroup chipGroup = (ChipGroup) this.target;
                // While the group's n flag is set, the change is ignored.
                if (!chipGroup.n) {
                    // If no chip is checked and j is set, the button is checked again through c
                    // and its id stored in m directly, instead of being recorded through a.
                    if (!chipGroup.getCheckedChipIds().isEmpty() || !chipGroup.j) {
                        int id = compoundButton.getId();
                        if (!isChecked) {
                            if (chipGroup.m == id) {
                                ChipGroup.a(chipGroup, -1);
                                return;
                            }
                            return;
                        }
                        // Example: chip 5 becomes checked while m is 3 and i is set; c(3, false)
                        // is called for chip 3, then a(group, 5) records 5.
                        if (chipGroup.m != -1 && chipGroup.m != id && chipGroup.i) {
                            chipGroup.c(chipGroup.m, false);
                        }
                        ChipGroup.a(chipGroup, id);
                    } else {
                        chipGroup.c(compoundButton.getId(), true);
                        chipGroup.m = compoundButton.getId();
                        return;
                    }
                }
                return;
            default:
                ((NewPearltreeFragment) this.target).setPrivacy(isChecked);
                return;
        }
    }
}
