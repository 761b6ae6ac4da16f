/*
 * Gives PageBrowserActivity the url of a stored page: audio goes to the video endpoint, a qcm
 * preview to the file preview path, and anything else to the page's logo url.
 */
package app.browser;

import app.core.SessionManager;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.TreeNode;
import app.util.BitUtils;

import com.lansano.pearldroid.ui.add.web.page.PageBrowserActivity;

public final class PearlUrlSource extends UrlSource {
    public TreeNode pearl;

    @Override
    public Class getActivityClass() {
        return PageBrowserActivity.class;
    }

    @Override
    public String getUrl() {
        TreeNode pearl = this.pearl;

        // Without a page node the viewer shows a blank page.
        if (pearl == null || pearl.asPageNode() == null) {
            return "about:blank";
        }

        EditablePage page = pearl.asPageNode();
        PageModel model = page.model2;
        NodeId id = page.modifiedAt;
        String url = null;

        model.getClass();

        String cacheUrl = SessionManager.instance.storageManager.getBaseUrl();

        if (model.isAudio()) {
            // Built on the storage base url, with modifiedAt as the pearlId.
            url = cacheUrl + "video?pearlId=" + id;
        } else if (model.isPreview) {
            String extension = model.extension;
            // The extension check ignores case, so QCM and qcm both match; other preview
            // extensions fall through.
            if (extension != null && "qcm".equals(extension.toLowerCase())) {
                url = BitUtils.concat(cacheUrl, "file/preview/").append(model.pearlId).append("/pearlId=").append(id).toString();
            }
        }

        if (url != null) {
            return url;
        }

        // Used when neither rule gave a url.
        return page.buildLogoUrlWithDate(false, null, true);
    }

    @Override
    public boolean hasCustomBackground() {
        TreeNode pearl = this.pearl;

        if (pearl == null || pearl.asPageNode() == null) {
            return false;
        }

        pearl.asPageNode().getClass();
        // The dark background is used only for video extensions.
        return PageModel.isVideoExtension(pearl.asPageNode().model2.extension);
    }
}
