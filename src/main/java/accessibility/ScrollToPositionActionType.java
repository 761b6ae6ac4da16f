package accessibility;

import app.util.AppUtils;

/**
 * Empty abstract marker naming the argument type of the scroll-to-position action.
 */
public abstract class ScrollToPositionActionType extends AppUtils {
}
