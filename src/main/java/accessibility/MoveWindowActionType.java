/*
 * Empty abstract marker naming the argument type of the move-window action.
 */
package accessibility;

import app.util.AppUtils;

public abstract class MoveWindowActionType extends AppUtils {
}
