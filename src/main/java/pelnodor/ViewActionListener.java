package pelnodor;

import android.view.View;

/**
 * A click listener of the share screens; EditorClickListener's branch of the same kind does the
 * work (4: the button copies the URL once).
 */
public final class ViewActionListener implements View.OnClickListener {
    private final EditorClickListener handler;

    public ViewActionListener(int kind, Object target, Object extra) {
        handler = new EditorClickListener(kind, target, extra);
    }

    @Override
    public void onClick(View view) {
        handler.onClick(view);
    }
}
