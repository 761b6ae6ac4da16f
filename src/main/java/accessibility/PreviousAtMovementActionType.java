package accessibility;

import app.util.AppUtils;

/**
 * Empty abstract marker for the argument type of action ids 1024 and 2048.
 */
public abstract class PreviousAtMovementActionType extends AppUtils {
}
