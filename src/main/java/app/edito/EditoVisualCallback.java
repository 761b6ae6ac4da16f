package app.edito;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import app.dispatch.TreeManager;
import app.graph.node.PageNode;
import app.sprite.BitmapListener;

/**
 * Waits until the web view of an HTML preview has drawn its content, then draws it into a square
 * bitmap as wide as the page's image and hands that to the preview's receiver (the holder's
 * quaternary slot).
 */
public final class EditoVisualCallback extends WebView.VisualStateCallback {
    public final TreeManager preview;
    public final WebView webView;

    public EditoVisualCallback(TreeManager preview, WebView webView) {
        this.preview = preview;
        this.webView = webView;
    }

    @Override
    public void onComplete(long requestId) {
        int width = ((PageNode) preview.tertiary).getImageWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        ((BitmapListener) preview.quaternary).onBitmapReady(bitmap);
    }
}
