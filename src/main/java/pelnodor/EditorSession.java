package pelnodor;

import app.core.SessionManager;
import app.tree.EditablePage;
import web.UrlParser;

import java.net.URL;

/**
 * Starts loading the edited page's HTML once its tree is loaded. The content comes fresh from the
 * server in its edition form; ResultHandler of kind 0 hands it to the controller, or marks the
 * load as failed.
 */
public final class EditorSession implements Runnable {
    public final PelnoDorController controller;
    public final int kind;

    public EditorSession(PelnoDorController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        EditablePage page = controller.page;
        // A page still uploading is read from its local file.
        URL url = page.model2.isUploading() ? UrlParser.fromFilePath(page.model2.uploadPath)
                : UrlParser.parse(page.buildLogoUrlWithDate(true, null, false));
        ResultHandler callback = new ResultHandler(controller, kind);
        if (url == null) {
            callback.onStart();
            return;
        }
        SessionManager.instance.primaryQueue.fetch(url, callback, true, null);
    }
}
