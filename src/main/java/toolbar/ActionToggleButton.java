/*
 * Toggle button whose subclasses each name an EditorAction. Both activating and deactivating send
 * that action's string to the editor's toggleCommand, and the boolean it returns decides whether
 * EditorToggleButton.onClick flips the state. webviewMediator must be set before the first click.
 */
package toolbar;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ActionToggleButton extends EditorToggleButton {
    public abstract EditorAction getActionEnum();

    public final String getAction() {
        return getActionEnum().action;
    }

    @Override
    public final boolean tryDeactivate() {
        return webviewMediator.toggleCommand(getAction());
    }

    @Override
    public final boolean canActivate() {
        return webviewMediator.toggleCommand(getAction());
    }

    public final String getJsName() {
        return getActionEnum().jsName;
    }

    public ActionToggleButton(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }
}
