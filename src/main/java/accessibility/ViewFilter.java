package accessibility;

import android.view.View;

/**
 * A test on a View, held by AccessibilityActionCompat as its optional filter.
 */
public interface ViewFilter {
    boolean matches(View view);
}
