package accessibility;

import app.util.AppUtils;

/**
 * Empty abstract marker naming the argument type of the set-progress action.
 */
public abstract class SetProgressActionType extends AppUtils {
}
