/*
 * After a page finishes loading, starts two paths toward removing the exercise player's shadows.
 * It installs a listener that sets window.exerciseRendered on the 'exercise-rendered' event and
 * reads that flag at once. It also schedules a fallback task that removes shadows after 3 seconds
 * whether or not the flag was seen. The owner, view and depth are carried into every later step.
 */
package app.edito;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.tree.HierarchyCache;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

public final class ExerciseRenderClient extends WebViewClient {
    public final WebViewCustom               webView;
    public final HierarchyCache owner;
    public final int recursionDepth;

    public ExerciseRenderClient(WebViewCustom webView, HierarchyCache owner, int recursionDepth) {
        this.webView = webView;
        this.owner = owner;
        this.recursionDepth = recursionDepth;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.webView.evaluateJavascript("document.addEventListener('exercise-rendered', function() { window.exerciseRendered = true; });", null);
        new Handler(Looper.getMainLooper()).postDelayed(new WebViewTask(this.owner, this.webView, this.recursionDepth, 4), 3000);
        this.webView.evaluateJavascript("window.exerciseRendered === true", new JsResultCallback(this.owner, this.webView, this.recursionDepth, 1));
    }
}
