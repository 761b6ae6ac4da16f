/*
 * Turns an animation input into a value from a fixed sample table: inputs at or past the ends
 * clamp to 0 and 1, and other inputs pick the two neighbouring samples and a weight for
 * c0_2.interpolate.
 */
package interpolator;

import android.view.animation.Interpolator;

import com.google.android.gms.internal.play_billing.c0_2;

public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        this.step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // With 5 values step is 0.25, so input 0.6 gives position 2, quantized 0.5 and weight 0.4;
        // Math.min keeps position + 1 inside the array.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantized = position * step;
        float diff = input - quantized;
        float weight = diff / step;

        return c0_2.interpolate(values[position + 1], values[position], weight, values[position]);
    }
}
