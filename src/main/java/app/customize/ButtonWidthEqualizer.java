/*
 * Gives every button in a container the same width, the widest measured width among them, over two
 * global layout passes. On the first pass the listener records each button's measured width, sorts
 * the widths and sets all buttons to the largest. On the next layout the widths list is no longer
 * empty, which marks the second pass. The listener then unregisters itself and restores each
 * button's visibility from the parallel visibilities list.
 */
package app.customize;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import app.database.PearlUtils;
import app.ui.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ButtonWidthEqualizer implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ArrayList buttons;
    public final ViewGroup container;
    /**
     * Parallel to buttons: the entry at index i is the visibility value given back to button i on
     * the second pass.
     */
    public final ArrayList visibilities;
    /**
     * Empty until the first pass fills it; its size doubles as the flag that tells the two passes
     * apart.
     */
    public final ArrayList widths;

    public ButtonWidthEqualizer(ViewGroup viewGroup, ArrayList buttons, ArrayList visibilities) {
        this.container = viewGroup;
        this.buttons = buttons;
        this.visibilities = visibilities;
        this.widths = new ArrayList();
    }

    @Override
    public final void onGlobalLayout() {
        // Second pass: widths are already applied, restore the visibilities and stop listening
        if (widths.size() > 0) {
            PearlUtils.toLogString("set visibility");
            ViewUtils.removeGlobalLayoutListener(this.container, this);
            Iterator visibilityIterator = buttons.iterator();
            while (visibilityIterator.hasNext()) {
                Button button = (Button) visibilityIterator.next();
                // Visibility is looked up by the button's first index in buttons.
                button.setVisibility(((Integer) this.visibilities.get(buttons.indexOf(button))).intValue());
            }
            return;
        }
        // First pass: give every button the widest measured width
        PearlUtils.toLogString("measure widths");
        Iterator measureIterator = buttons.iterator();
        while (measureIterator.hasNext()) {
            widths.add(Integer.valueOf(((View) measureIterator.next()).getMeasuredWidth()));
        }
        // After an ascending sort the last entry is the maximum: measured widths 120, 96 and 140
        // leave 140 at the end. The buttons list must not be empty, because get(-1) would throw.
        Collections.sort(widths);
        Integer num = (Integer) widths.get(widths.size() - 1);
        Iterator widthIterator = buttons.iterator();
        while (widthIterator.hasNext()) {
            ((Button) widthIterator.next()).setWidth(num.intValue());
        }
    }
}
