package app.tasks;

import android.graphics.Bitmap;

import java.net.MalformedURLException;
import java.net.URL;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.node.PageNode;
import app.tree.EditablePage;
import download.ResultCallback;

/**
 * Loads the logo of a page through the session's request queue (caches, then network) and hands
 * the bitmap, or the failure, to the request.
 */
public final class ImageTask implements Task, ResultCallback {
    public final EditablePage page;
    public final PageNode sprite;
    public final TaskRequest request;

    public ImageTask(EditablePage page, PageNode sprite, TaskRequest request) {
        this.page = page;
        this.sprite = sprite;
        this.request = request;
    }

    @Override
    public void start() {
        String logoUrl = page.buildPageLogoUrl();
        URL url = null;
        try {
            url = logoUrl != null ? new URL(logoUrl) : null;
        } catch (MalformedURLException e) {
            PearlUtils.toLogString("bad logo url", logoUrl);
        }
        if (url == null) {
            request.onFailure();
            return;
        }
        SessionManager.instance.requestQueue.fetch(url, this);
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof Bitmap) {
            request.onBitmapLoaded((Bitmap) result);
        } else {
            request.onFailure();
        }
    }

    /** The queue reports a failed load through onStart. */
    @Override
    public void onStart() {
        request.onFailure();
    }
}
