package accessibility;

import app.util.AppUtils;

/**
 * Empty abstract marker for the argument type of action id 131072.
 */
public abstract class SetSelectionActionType extends AppUtils {
}
