/*
 * Runnable that runs one delayed step of the exercise layout sequence on the main looper,
 * dispatching on taskKind. Kinds 0 and 3 finish layout on the cache, kind 1 re-reads the rendered
 * flag, and kind 2 measures the body's first child. Kind 4 removes shadows once, guarded by the
 * shadowsRemoved flag it shares with JsResultCallback. The second constructor makes kind 5, which
 * passes a depth and payload to an AssetProfileLoader's callback; owner and view are typed Object
 * so both uses fit.
 */
package app.edito;

import app.install.AssetProfileLoader;
import app.tree.HierarchyCache;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

public final class WebViewTask implements Runnable {
    public final        int            taskKind;
    public final        Object         owner;
    public final        Object         view;
    public final        int            recursionDepth;

    public WebViewTask(HierarchyCache owner, WebViewCustom view, int recursionDepth, int taskKind) {
        this.taskKind = taskKind;
        this.owner = owner;
        this.view = view;
        this.recursionDepth = recursionDepth;
    }

    /**
     * Here view holds an arbitrary payload rather than a WebView; only the default branch reads
     * it, and passes it on unchanged.
     */
    public WebViewTask(AssetProfileLoader assetProfileLoader, int recursionDepth, Object payload) {
        this.taskKind = 5;
        this.owner = assetProfileLoader;
        this.recursionDepth = recursionDepth;
        this.view = payload;
    }

    @Override
    public final void run() {
        switch (taskKind) {
            case 0:
                ((HierarchyCache) this.owner).finishExerciseLayout((WebViewCustom) this.view, this.recursionDepth);
                return;
            case 1: {
                HierarchyCache cache = (HierarchyCache) this.owner;
                WebViewCustom webView = (WebViewCustom) this.view;
                int depth = this.recursionDepth;
                webView.evaluateJavascript("window.exerciseRendered === true", new JsResultCallback(cache, webView, depth, 1));
                return;
            }
            case 2: {
                HierarchyCache cache = (HierarchyCache) this.owner;
                WebViewCustom webView = (WebViewCustom) this.view;
                int depth = this.recursionDepth;
                // The script returns a JSON string with the first child's offset size and the
                // viewport size, or an error object when the body has no child; JsResultCallback
                // kind 2 parses it.
                webView.evaluateJavascript("(function() {\n    var body = document.body;\n    var firstChild = body.firstElementChild;\n\n    if (!firstChild) {\n        return JSON.stringify({ error: 'No child element found' });\n    }\n\n    return JSON.stringify({\n        childHeight: firstChild.offsetHeight,\n        childWidth: firstChild.offsetWidth,\n        viewportHeight: window.innerHeight,\n        viewportWidth: window.innerWidth\n    });\n})();", new JsResultCallback(cache, webView, depth, 2));
                return;
            }
            case 3:
                ((HierarchyCache) this.owner).finishExerciseLayout((WebViewCustom) this.view, this.recursionDepth);
                return;
            case 4: {
                HierarchyCache cache = (HierarchyCache) this.owner;
                WebViewCustom webView = (WebViewCustom) this.view;
                boolean removed = cache.shadowsRemoved;
                // The flag is set before the removal script runs. A later arrival from the
                // rendered-flag poll or from this 3-second fallback therefore finds it set and
                // skips removal.
                if (!removed && !removed) {
                    cache.shadowsRemoved = true;
                    webView.evaluateJavascript("displayer.removeShadowsFromExercisePlayer();", new JsResultCallback(cache, webView, this.recursionDepth, 0));
                    return;
                }
                return;
            }
            // Every kind outside 0 to 4 is handled as the loader callback, casting owner to
            // AssetProfileLoader.
            default: {
                AssetProfileLoader assetProfileLoader = (AssetProfileLoader) this.owner;
                Object payload = this.view;
                assetProfileLoader.callback.onResult(this.recursionDepth, payload);
                return;
            }
        }
    }
}
