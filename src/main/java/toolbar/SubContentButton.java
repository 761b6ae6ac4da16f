/*
 * Image button that, when clicked, logs its tree node, hides the keyboard and 300 ms later posts a
 * DispatchRunnable built with this button and 7. Subclasses implement addSubContent. The node and
 * an ImageInsertCommand callback are set from outside.
 */
package toolbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import app.net2.DrawableUtils;
import app.database.LogUtils;
import app.tasks.DispatchRunnable;
import app.tree.TreeNode;

public abstract class SubContentButton extends ImageButton implements View.OnClickListener {
    public TreeNode node;
    public ImageInsertCommand callback;

    public abstract void addSubContent();

    public SubContentButton(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        LogUtils.toLogString("opening sub content picker for node " + this.node);
        DrawableUtils.hideKeyboard(view);
        // The no-argument Handler binds to the clicking thread's looper, so the delayed runnable
        // runs on that same UI thread.
        new Handler().postDelayed(new DispatchRunnable(this, 7), 300);
    }

    public void setNode(TreeNode treenode) {
        node = treenode;
    }

    public void setOnAddSubContentCallback(ImageInsertCommand imageinsertcommand) {
        callback = imageinsertcommand;
    }
}
