/*
 * Callbacks from the page editor's script side, one per kind, each casting target and value to the
 * types that kind expects. Kind 0 asks for confirmation before leaving the editor when there are
 * edits. Kind 1 applies the selection controller's current value. Kind 2 answers a pending editor
 * script callback with content. The remaining kind decides whether an image the editor refers to
 * should be downloaded and, if so, queues it.
 */
package pelnodor;

import app.calvezo.EditorHtml;

import app.calvezo.HtmlTag;

import app.calvezo.RichEditorController;

import app.tree.PageSources;

import selection.SelectionController;

import android.view.View;

import app.activity.BaseFragmentActivity;
import app.avatar.EditorImageDownloadCallback;
import app.config.Features;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.pincode.ConfirmDialog;
import app.dispatch4.ActionDispatcher;
import app.tasks.CrashReporter;
import app.tree.EditablePage;
import app.calvezo.JsBridge;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import util.cache.JsCallback;

public final class EditorActionConsumer implements JsCallback {
    public final int kind;
    public final Object target;

    public EditorActionConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // Only the last kind reads downloadAllowed, and only kind 2 uses index; both start from
        // these values on each call.
        boolean downloadAllowed = true;
        int index = 0;
        switch (kind) {
            case 0:
                {
                    PelnoDorFragment fragment = (PelnoDorFragment) target;
                    View view = (View) value;
                    String originalTitle = fragment.originalTitle;
                    // The dialog appears when the title differs from the one captured at the start
                    // of editing, or when the presenter's bridgeReady flag is set. With a null
                    // originalTitle, only the flag counts.
                    if (originalTitle != null && !originalTitle.equals(fragment.titleView.getText().toString())
                            || fragment.presenter.bridgeReady) {
                        BaseFragmentActivity activity = fragment.requireBaseActivity();
                        ConfirmDialog.createFromResources(2131624987, 2131624984, 2131624982,
                                new ActionDispatcher(fragment, 3))
                                .show(activity.getSupportFragmentManager(), "DoubleButtonAlertFragment");
                    } else {
                        fragment.exitEdition();
                    }
                    return;
                }
            case 1:
                {
                    SelectionController controller = (SelectionController) target;
                    View view = (View) value;
                    controller.apply(controller.current.value);
                    return;
                }
            case 2:
                {
                    JsBridge bridge = (JsBridge) target;
                    String[] args = (String[]) value;
                    // args[0] must be a decimal integer or parseInt throws out of accept. args[1]
                    // is the content, with each newline turned into a <br> tag.
                    int callbackId = Integer.parseInt(args[0]);
                    String content = args[1].replace("\n", "<br>");
                    // Image tags are stripped when images are not allowed
                    if (Features.limited) {
                        Pattern tagPattern = EditorHtml.HTML_TAG_PATTERN;
                        ArrayList<HtmlTag> tags = new ArrayList<>();
                        Matcher matcher = tagPattern.matcher(content);
                        // Tags are collected first and then removed by their exact source text, so
                        // one replace removes every copy of a matched img tag.
                        while (matcher.find()) {
                            HtmlTag tag = new HtmlTag();
                            tag.name = matcher.group(2);
                            tag.source = matcher.group();
                            tags.add(tag);
                        }
                        int size = tags.size();
                        while (index < size) {
                            HtmlTag tag = tags.get(index);
                            index++;
                            if (tag.name.startsWith("img")) {
                                content = content.replace(tag.source, "");
                            }
                        }
                    }
                    // Wrapping the content in a JSON array escapes quotes and backslashes. With id
                    // 4 and content a, newline, b, the script reads editor.executeCallback(4,
                    // ["a<br>b"]);.
                    JSONArray array = new JSONArray();
                    array.put(content);
                    bridge.evaluate("editor.executeCallback(" + callbackId + ", " + array.toString() + ");", null);
                    return;
                }
            default:
                {
                    RichEditorController jsInterface = (RichEditorController) target;
                    String[] args = (String[]) value;
                    String url = args[0];
                    String imageId = args[1];
                    String extra2 = args[2];
                    String extra3 = args[3];
                    String localFile = args[4];
                    String dataUrl = args[5];
                    String callbackId = args[6];
                    String imageType = args[7];
                    PelnoDorFragment fragment = jsInterface.imageHandler;
                    // Type prefix p_ defers to the page's source and refuses when no page is open.
                    // Prefix f_, a local file or a data URL each refuse, and any other type
                    // downloads. The p_ test comes first, so a p_ image with a local file can
                    // still download; type x_ with args 4 and 5 null is fetched.
                    if (imageType.startsWith("p_")) {
                        EditablePage page = fragment.presenter.page;
                        if (page != null) {
                            downloadAllowed = PageSources.isDownloadable(page.model2.source);
                        } else {
                            downloadAllowed = false;
                        }
                    } else if (imageType.startsWith("f_") || localFile != null || dataUrl != null) {
                        downloadAllowed = false;
                    }
                    if (downloadAllowed) {
                        PearlUtils.toLogString("Download editor image launch");
                        URL imageUrl;
                        // A malformed URL goes to the crash reporter, and no download callback is
                        // created for that image.
                        try {
                            imageUrl = new URL(url);
                        } catch (MalformedURLException e) {
                            CrashReporter.reportException(e);
                            return;
                        }
                        PelnoDorController controller = fragment.controller;
                        // The callback keeps the controller, its page, the image id from args[1]
                        // and the editor's callback id from args[6].
                        EditorImageDownloadCallback callback =
                                new EditorImageDownloadCallback(controller, controller.page, imageId, callbackId);
                        SessionManager.instance.uploadQueue.loadImage(imageUrl, callback);
                    }
                    return;
                }
        }
    }
}
