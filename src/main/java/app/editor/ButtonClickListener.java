/*
 * Click listener that always pops its host fragment's back stack; onClick never reads the stored
 * kind value.
 */
package app.editor;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final NodeInfoFragment host;
    public final int kind;

    public ButtonClickListener(NodeInfoFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        this.host.popBackStack();
    }
}
