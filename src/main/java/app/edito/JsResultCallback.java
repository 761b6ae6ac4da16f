/*
 * Receives the result of each JavaScript call in the exercise layout sequence and chooses the next
 * step by callbackKind. Kind 1 polls the rendered flag every 100 ms until it reads true, then
 * removes shadows once; the guard is the cache's shadowsRemoved flag, which WebViewTask kind 4
 * shares. Kind 0 follows shadow removal by measuring the first child 300 ms later. Kind 2 parses
 * that measurement and posts the scaling script. Any other kind, such as 3 from the scaling
 * script, finishes layout after 200 ms. Every next step is posted to the main looper.
 */
package app.edito;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import app.tree.HierarchyCache;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import org.json.JSONObject;

public final class JsResultCallback implements ValueCallback {
    public final        int            callbackKind;
    public final        HierarchyCache owner;
    public final        WebViewCustom  webView;
    public final        int            recursionDepth;

    public JsResultCallback(HierarchyCache owner, WebViewCustom webView, int recursionDepth, int callbackKind) {
        this.callbackKind = callbackKind;
        this.owner = owner;
        this.webView = webView;
        this.recursionDepth = recursionDepth;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int kind = this.callbackKind;
        int depth = this.recursionDepth;
        WebViewCustom view = this.webView;
        HierarchyCache cache = this.owner;
        switch (kind) {
            case 0:
                new Handler(Looper.getMainLooper()).postDelayed(new WebViewTask(cache, view, depth, 2), 300);
                return;
            case 1:
                // Results come back JSON-encoded, so only the literal string true counts as
                // rendered.
                if ("true".equals((String) obj)) {
                    boolean removed = cache.shadowsRemoved;
                    if (!removed && !removed) {
                        cache.shadowsRemoved = true;
                        view.evaluateJavascript("displayer.removeShadowsFromExercisePlayer();", new JsResultCallback(cache, view, depth, 0));
                        return;
                    }
                    return;
                } else if (!cache.shadowsRemoved) {
                    new Handler(Looper.getMainLooper()).postDelayed(new WebViewTask(cache, view, depth, 1), 100);
                    return;
                } else {
                    return;
                }
            case 2: {
                HierarchyCache target = this.owner;
                WebViewCustom targetView = this.webView;
                int targetDepth = this.recursionDepth;
                // The measurement object comes back as a JSON string value: wrapped in quotes,
                // with its inner quotes escaped.
                String json = (String) obj;
                try {
                    // strip the surrounding quotes of the JSON-encoded result
                    char[] quotes = {'\"'};
                    int end = json.length() - 1;
                    int start = 0;
                    boolean startFound = false;
                    // First moves start right past leading quotes, then moves end left past
                    // trailing ones. For "{\"childHeight\":40}" start becomes 1 and the final
                    // quote is dropped; an all-quote string leaves start past end, giving an empty
                    // substring.
                    while (start <= end) {
                        int index = !startFound ? start : end;
                        int quoteCount = quotes.length;
                        int match = 0;
                        while (true) {
                            if (match >= quoteCount) {
                                match = -1;
                                break;
                            } else if (json.charAt(index) == quotes[match]) {
                                break;
                            } else {
                                match++;
                            }
                        }
                        boolean isQuote = match >= 0;
                        if (startFound) {
                            if (!isQuote) {
                                break;
                            }
                            end--;
                        } else if (isQuote) {
                            start++;
                        } else {
                            startFound = true;
                        }
                    }
                    // Turning \" back into " gives plain JSON. A result without childHeight or
                    // childWidth, such as the error object, throws and lands in the catch.
                    JSONObject jSONObject = new JSONObject(u7.Strings.replace(json.subSequence(start, end + 1).toString(), "\\\"", "\""));
                    int childHeight = jSONObject.getInt("childHeight");
                    new Handler(Looper.getMainLooper()).post(new ScaleAndCenterScript(target, targetView, childHeight, jSONObject.getInt("childWidth"), targetDepth));
                    return;
                } catch (Exception unused) {
                    // Any parse failure skips scaling and posts task 3, which finishes layout
                    // straight away.
                    new Handler(Looper.getMainLooper()).post(new WebViewTask(target, targetView, targetDepth, 3));
                    return;
                }
            }
            default:
                new Handler(Looper.getMainLooper()).postDelayed(new WebViewTask(cache, view, depth, 0), 200);
                return;
        }
    }
}
