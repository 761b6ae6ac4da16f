package pelnodor;

import com.lansano.pearldroid.ui.pelnodor.buttons.TextToolSwitchButton;

import toolbar.ToolbarViews;

import util.cache.JsCallback;

/**
 * Clicks on the editor's frame. Kind 0: a click around the editor's content (no child took it)
 * closes the editor, asking first when something changed. Kind 1: the text-tool switch shows the
 * formatting tools when it is toggled on and the spirit button when it is off.
 */
public final class ToolbarClickConsumer implements JsCallback {
    public final Object target;
    public final int kind;

    public ToolbarClickConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object clicked) {
        if (kind == 0) {
            ((PelnoDorFragment) target).popBackStack();
        } else {
            ((ToolbarViews) target).setToolsVisible(((TextToolSwitchButton) clicked).toggled);
        }
    }
}
