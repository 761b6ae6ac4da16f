package app.database.table;

import android.view.View;
import android.view.ViewGroup;

import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.loader.Listener;
import app.tree.EditablePage;
import app.ui.ViewUtils;

import com.lansano.api.amf.textbook.TextbookAmf;
import com.lansano.pearldroid.R;

/**
 * Loads of a previewed page. Kind 1: its textbook arrived; it is kept on the fragment and, inline,
 * shown at once. Kind 0: its author arrived; the page header is drawn again with it.
 */
public final class TextbookCallback implements Listener {
    public final View rootView;
    public final NodeItem item;
    public final NodeInfoController controller;
    public final PageContentFragment fragment;
    public final EditablePage page;
    public final int kind;

    public TextbookCallback(View rootView, NodeItem item, NodeInfoController controller, PageContentFragment fragment, EditablePage page, int kind) {
        this.rootView = rootView;
        this.item = item;
        this.controller = controller;
        this.fragment = fragment;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 1) {
            fragment.textbookAmf = (TextbookAmf) result;
            if (fragment.inlineMode && fragment.w())
                fragment.showTextbookView(fragment.S(), fragment.textbookAmf);
            return;
        }
        redrawHeader(fragment, rootView, item, controller);
    }

    @Override
    public void onFailure(Exception exception) {
        PearlUtils.logTagged(exception, kind == 1 ? "textbook not loaded for " + page : "author not loaded for " + page);
    }

    /**
     * Draws the page header (logo, author) again, once the fragment is still attached. Only a large
     * screen's page draws its logo (PageContentFragment.bindNode); a phone's window draws its shown
     * page's at every opening with all it needs (NodeInfoFragment.updateElementInfo).
     */
    public static void redrawHeader(PageContentFragment fragment, View rootView, NodeItem item, NodeInfoController controller) {
        if (!fragment.w() || !ViewUtils.useScaledOffset)
            return;
        ViewGroup logoContainer = (ViewGroup) rootView.findViewById(R.id.logocontainerpageinfo);
        android.support.v4.media.session.a_2.showLogo(fragment.m(), logoContainer, item, controller);
    }
}
