package accessibility;

import app.util.AppUtils;

/**
 * Empty abstract marker for the argument type of action id 2097152.
 */
public abstract class SetTextActionType extends AppUtils {
}
