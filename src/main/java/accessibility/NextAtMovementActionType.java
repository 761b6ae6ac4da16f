/*
 * Empty abstract marker for the argument type of action ids 256 and 512.
 */
package accessibility;

import app.util.AppUtils;

public abstract class NextAtMovementActionType extends AppUtils {
}
