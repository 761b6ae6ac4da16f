package app.database.table;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a premium user edit the title of a page whose parent may be modified: releasing a touch on
 * the title starts editing it.
 */
public final class TitleTouchListener implements View.OnTouchListener {
    public final PageContentFragment fragment;

    public TitleTouchListener(PageContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.editManager != null) {
            fragment.editManager.activeEditor = fragment.titleEdit;
            fragment.editManager.startEdition();
        }
        return false;
    }
}
