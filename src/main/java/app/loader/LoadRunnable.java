package app.loader;

import android.content.Context;

import app.dispatch.TreeManager;

/**
 * Runs a preview render on the thread it is posted to: kind 0 has the loader draw its scrap html
 * into an offscreen web view, with the context given.
 */
public final class LoadRunnable implements Runnable {
    public final TreeManager loader;
    public final Context context;
    public final int kind;

    public LoadRunnable(TreeManager loader, Context context, int kind) {
        this.loader = loader;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        loader.renderHtmlPreview(context);
    }
}
