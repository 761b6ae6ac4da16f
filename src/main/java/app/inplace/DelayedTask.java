/*
 * Runnable posted with a delay by InplaceEditManager; its id picks one step of starting or ending
 * an in-place edition. Id 0 shows the keyboard for the active editor, 1 hides the manager's gone
 * and invisible view lists, 2 hides the keyboard for every editor, and any other id makes both
 * lists visible again. The lists and the active editor are read when the task runs, not when it is
 * posted.
 */
package app.inplace;

import android.view.View;

import com.lansano.pearldroid.view.inplace.EditTextInPlace;

import java.util.Iterator;

import app.net2.DrawableUtils;

public final class DelayedTask implements Runnable {

    /**
     * Any value other than 0, 1 or 2 falls to the default branch; endEdition posts 3 for it.
     */
    public final int myId;
    public final InplaceEditManager manager;

    public DelayedTask(InplaceEditManager manager, int type) {
        this.myId = type;
        this.manager = manager;
    }

    @Override
    public final void run() {
        EditTextInPlace edittextinplace;
        switch (myId) {
            case 0: // run after the edition has started
                edittextinplace = manager.activeEditor;
                DrawableUtils.showKeyboard(edittextinplace);
                break;

            case 2: // run after the edition has ended
                Iterator iterator = manager.editors.iterator();
                while (iterator.hasNext()) {
                    DrawableUtils.hideKeyboard((EditTextInPlace) iterator.next());
                }
                break;

            // Both lists end up VISIBLE here, including views that case 1 made INVISIBLE, and null
            // entries are skipped. This label comes before case 1, but label order does not change
            // which branch runs.
            default: // show ViewGroup(s) and edit after ending the edition
                Iterator iterator4 = manager.goneViews.iterator();
                while (iterator4.hasNext()) {
                    View view = (View) iterator4.next();
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                Iterator iterator5 = manager.invisibleViews.iterator();
                while (iterator5.hasNext()) {
                    View view2 = (View) iterator5.next();
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 1: // hide ViewGroup(s) and edit when starting the edition
                Iterator iterator2 = manager.goneViews.iterator();
                View view;
                while (iterator2.hasNext()) {
                    view = (View) iterator2.next();
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                Iterator iterator3 = manager.invisibleViews.iterator();
                while (iterator3.hasNext()) {
                    View view2 = (View) iterator3.next();
                    if (view2 != null) {
                        view2.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }
}
