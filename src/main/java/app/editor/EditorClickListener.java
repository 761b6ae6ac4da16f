/*
 * Opens the author medal dialog for the stored editor node when its view is clicked, using the
 * activity held from construction. Kind 0 and every other kind make the same ActionPolicy call,
 * with null as the third argument.
 */
package app.editor;

import android.view.View;

import app.activity.BaseFragmentActivity;
import app.tree.TreeNode;
import app.util2.ActionPolicy;

public final class EditorClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseFragmentActivity activity;
    public final TreeNode editor;

    public EditorClickListener(BaseFragmentActivity activity, TreeNode editor, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ActionPolicy.showAuthorMedalDialog(activity, editor, null);
                return;
            default:
                ActionPolicy.showAuthorMedalDialog(activity, editor, null);
        }
    }
}
