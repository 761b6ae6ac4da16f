/*
 * A loader listener whose mode depends on the constructor used. The textbook constructor sets
 * titleView, and onSuccess then sets the title and runs onLoaded. The first constructor leaves
 * titleView null, so onSuccess redraws the page header through TextbookCallback.redrawHeader.
 * onSuccess never reads the object it is given.
 */
package app.database.table;

import android.view.View;
import android.widget.TextView;

import app.database.PearlUtils;
import app.dispatch.TaskRunnable;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.loader.Listener;
import app.loader.TextbookLoader;
import app.tree.EditablePage;

import com.lansano.api.amf.textbook.TextbookAmf;

/**
 * A value of a page loaded lazily. With a title view (textbook view): the textbook's title is set
 * and the view is put in place. Otherwise (kind 2): the page's author arrived and the header is
 * drawn again.
 */
public final class LazyValueCallback implements Listener {
    public final PageContentFragment fragment;
    public final int kind;
    public View rootView;
    public NodeItem item;
    public NodeInfoController controller;
    public EditablePage page;
    public TextView titleView;
    public TextbookLoader task;
    public TaskRunnable onLoaded;
    public TextbookAmf textbookAmf;

    public LazyValueCallback(View rootView, NodeItem item, NodeInfoController controller, PageContentFragment fragment, EditablePage page, int kind) {
        this.rootView = rootView;
        this.item = item;
        this.controller = controller;
        this.fragment = fragment;
        this.page = page;
        this.kind = kind;
    }

    /**
     * kind is always 0 here and the first constructor's fields stay null. onSuccess chooses its
     * branch by titleView, not by kind.
     */
    public LazyValueCallback(PageContentFragment fragment, TextView titleView, TextbookLoader task, TaskRunnable onLoaded, TextbookAmf textbookAmf) {
        this.fragment = fragment;
        this.titleView = titleView;
        this.task = task;
        this.onLoaded = onLoaded;
        this.textbookAmf = textbookAmf;
        this.kind = 0;
    }

    @Override
    public void onSuccess(Object obj) {
        if (titleView == null) {
            TextbookCallback.redrawHeader(fragment, rootView, item, controller);
            return;
        }
        // A textbook that is null or has no tree leaves the title unchanged, and onLoaded still
        // runs.
        if (textbookAmf != null && textbookAmf.tree != null)
            titleView.setText(textbookAmf.tree.title);
        // onLoaded runs only while fragment.w() is true; otherwise the load ends once the title is
        // set.
        if (fragment.w())
            onLoaded.run();
    }

    @Override
    public void onFailure(Exception exception) {
        // A failure is only logged: the views stay as they were and onLoaded never runs.
        PearlUtils.logTagged(exception, "lazy value not loaded");
    }
}
