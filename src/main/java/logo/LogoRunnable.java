package logo;

import android.content.Context;

import app.dispatch.TreeManager;

/**
 * Runs a note's logo rendering on the UI thread, where its WebView must be built. kind 1 renders
 * the note's html preview.
 */
public final class LogoRunnable implements Runnable {
    public final TreeManager renderer;
    public final Context context;
    public final int kind;

    public LogoRunnable(TreeManager renderer, Context context, int kind) {
        this.renderer = renderer;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        renderer.renderHtmlPreview(context);
    }
}
