package app.errors;

import app.gesture.TreeMoveResult;
import app.ui.ViewUtils;

/**
 * The message shown when a move is refused, or -1 when the result has none.
 */
public final class MoveErrorMessages {

    public static int getErrorMessageResId(TreeMoveResult result) {
        return ViewUtils.getMoveErrorMessage(result);
    }
}
