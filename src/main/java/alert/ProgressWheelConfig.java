package alert;

import android.content.res.Resources;

/**
 * The settings that a StatusAlertDialog gives its progress wheel, and the wheel once the dialog
 * has found it.
 */
public final class ProgressWheelConfig {
    public Object progressWheel;
    public int circleRadius;
    public float progress;
    public int barColor;
    public int barWidth;
    public float spinSpeed = 0.75F;
    public int rimWidth;

    public ProgressWheelConfig() {
        // The wheel's own default radius, 28 dp.
        circleRadius = (int) (28 * Resources.getSystem().getDisplayMetrics().density);
    }
}
