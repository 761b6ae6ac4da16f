/*
 * Plays two indicators one after the other as one timed action whose duration is the sum of
 * theirs, and turns the overall progress into progress for whichever child is active.
 */
package app.animation;

import app.graphics.Entity;
import app.ui2.Indicator;

public final class SequenceAction extends TimedAction {
    public final Indicator[] children;
    public int activeIndex;
    /**
     * Fraction of the total duration that belongs to the first child; set on bind.
     */
    public float split;

    public SequenceAction(Indicator a, Indicator b) {
        super(a.scale + b.scale);
        children = new Indicator[2];
        children[0] = a;
        children[1] = b;
    }

    @Override
    public final void bind(Entity target) {
        super.bind(target);
        split = children[0].scale / super.scale;
        activeIndex = -1;
    }

    @Override
    public final void reset() {
        Indicator[] arr = children;
        arr[0].reset();
        arr[1].reset();
    }
    @Override
    public final void setOffset(float f) {
        float progress;
        int index;
        // Example: child scales 1 and 3 give split 0.25, and f 0.5 selects the second child with
        // progress (0.5 - 0.25) / 0.75 = 1/3. A zero-width part goes straight to progress 1.
        if (f >= split) {
            float splitRemaining = 1.0f - split;
            if (splitRemaining != 0.0f) {
                progress = (f - split) / splitRemaining;
                index = 1;
            } else {
                progress = 1.0f;
                index = 1;
            }
        } else {
            if (split != 0.0f) {
                float progressFraction = f / split;
                progress = progressFraction;
                index = 0;
            } else {
                progress = 1.0f;
                index = 0;
            }
        }
        // Jumping directly into the second child runs the first one to its end once, so its final
        // state is applied before the second starts.
        if (activeIndex == -1 && index == 1) {
            Indicator[] arr = children;
            arr[0].bind(source);
            arr[0].setOffset(1.0f);
            arr[0].reset();
        }
        // On a switch the previous child is finished at 1 and reset before the new child is bound
        // to the same source.
        if (activeIndex != index) {
            int idx = activeIndex;
            Indicator[] arr = children;
            if (idx != -1) {
                arr[idx].setOffset(1.0f);
                arr[activeIndex].reset();
            }
            arr[index].bind(source);
        }
        children[index].setOffset(progress);
        activeIndex = index;
    }
}
