/*
 * Passes each of the four selection callbacks straight to the wrapped one. Only
 * onPrepareActionMode does more: it first drops every item whose intent has the PROCESS_TEXT
 * action, then adds one item per activity that answers a plain-text PROCESS_TEXT query, looked up
 * through the text view's context.
 */
package app.scroll;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.List;

/**
 * Wraps a text view's selection callback on API 26 and 27, whose text-processing menu items can
 * be stale: before each prepare they are rebuilt from the activities that handle PROCESS_TEXT.
 */
public final class ActionModeCallbackWrapper implements ActionMode.Callback {
    // The menu order of the first text-processing item, as the framework gives it.
    private static final int FIRST_ORDER = 100;

    public final ActionMode.Callback callback;
    public final TextView textView;

    public ActionModeCallbackWrapper(ActionMode.Callback callback, TextView textView) {
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The rebuild comes first so that the wrapped callback prepares a menu that already holds
        // the fresh items.
        rebuildProcessTextItems(menu);
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }

    private void rebuildProcessTextItems(Menu menu) {
        // Walks from the end because each removal shifts the later items down by one; a forward
        // walk would skip the item that follows a removed one.
        for (int i = menu.size() - 1; i >= 0; i--) {
            Intent intent = menu.getItem(i).getIntent();
            if (intent != null && Intent.ACTION_PROCESS_TEXT.equals(intent.getAction())) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }
        PackageManager packageManager = textView.getContext().getPackageManager();
        Intent query = new Intent().setAction(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
        List<ResolveInfo> activities = packageManager.queryIntentActivities(query, 0);
        // A disabled view, or one that is not a text editor, marks each added intent read-only.
        boolean readOnly = !(textView.onCheckIsTextEditor() && textView.isEnabled());
        for (int i = 0; i < activities.size(); i++) {
            ResolveInfo info = activities.get(i);
            String permission = info.activityInfo.permission;
            // An activity guarded by a permission this app does not hold is left out, unless it
            // belongs to this app's own package.
            if (permission != null
                    && !textView.getContext().getPackageName().equals(info.activityInfo.packageName)
                    && textView.getContext().checkSelfPermission(permission)
                            != PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            Intent intent = new Intent().setAction(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                    .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly)
                    .setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // The order follows the query index, not the count of items added: with the second
            // result skipped, the third still gets order 102.
            menu.add(Menu.NONE, Menu.NONE, FIRST_ORDER + i, info.loadLabel(packageManager))
                    .setIntent(intent)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }
}
