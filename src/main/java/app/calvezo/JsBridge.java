package app.calvezo;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import app.database.PearlUtils;
import app.dispatch.DelayedTask;
import app.editor.ViewActionConsumer;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import pelnodor.ContentServiceListener;
import util.cache.JsCallback;

import java.util.HashMap;

/** The native/JS interface for the web content editor. */
public abstract class JsBridge {
    /**
     * Maps JS handler names to JsCallback. "log" and "filterPaste" are preset and can be replaced
     * by registerHandler.
     */
    public final HashMap handlers;
    public final WebViewCustom webView;

    public JsBridge(WebViewCustom webView) {
        this.webView = webView;
        handlers = new HashMap<>();
        handlers.put("log", new ViewActionConsumer(2));
        handlers.put("filterPaste", new ContentServiceListener(this, 2));
    }

    /**
    * Register a handler for the given event so that JS calls with this name are dispatched to it.
    *
    *@param name the name of the handler exactly as declared in JS.
    *@param callback the function to call when the handler is invoked.
    */
    public final void registerHandler(String name, JsCallback callback) {
        handlers.put(name, callback);
    }

    /**
    *Post the evaluation of the given JavaScript onto the web view.
    *
    *@param script the JavaScript to evaluate.
    *@param callback the function to call with the result of the evaluation. Can be null.
    */
    public final void evaluate(String script,  ValueCallback callback) {
        // WebView methods must run on the UI thread, so the evaluation is posted rather than run
        // here.
        DelayedTask task = new DelayedTask(this, script, callback, 7);
        webView.post(task);
    }

    /**
    * Called by JS to invoke the handler registered under the given name.
    * Logs the available handlers if there's no such handler.
    *
    * @param name the name of the handler to invoke.
    * @param args the arguments passed by JS.
    */
    @JavascriptInterface
    public void callAndroidFunction(String name, String... args) {
        // Runs on a JavaScript bridge thread, not the UI thread. Handlers that touch views must
        // post to it.
        JsCallback eventCallback = (JsCallback) this.handlers.get(name);
        if (eventCallback != null) {
            // Handlers always receive a non-null array, though it may be empty.
            if (args == null) {
                args = new String[]{};
            }
            eventCallback.accept( args);
        } else {
            // Unknown names are only logged, together with the registered names.
            PearlUtils.logWithPair(": method not found in the javascript interface. Available methods: ", this.handlers.keySet(), name);
        }
    }
}
