package app.viewer;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.tree.EditablePage;

/**
 * Opens a page's document (its file or picture URL on the site) in the device's viewer when the
 * page content is tapped.
 */
public final class DocumentViewer implements TapHandler {
    public final BaseFragmentActivity activity;
    public final EditablePage page;

    public DocumentViewer(BaseFragmentActivity activity, EditablePage page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onTap() {
        String url = page.model.buildPearlUrl(page.id);
        PearlUtils.toLogString("opening document", url);
        if (url != null && activity != null) {
            PearlUtils.openUrlInBrowser(activity, url);
        }
    }
}
