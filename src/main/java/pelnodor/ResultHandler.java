/*
 * Completion handler for several loads, where kind fixes what target is and what to do. onStart
 * runs the failure handling: it marks the editor load failed or calls onFailed on the matching
 * loader callback. onResult takes the loaded bytes or bitmap. Kind 0 turns page HTML into an
 * editable document for the editor controller. Kinds 1 and 2 hand exercise or scrap HTML to a
 * loader queued on the UI thread. Kinds 3 and above pass a bitmap to a LoaderCallback.
 */
package pelnodor;

import app.loader.ExerciseLoader;

import android.graphics.Bitmap;
import android.support.v4.media.session.a_2;

import app.core.SessionManager;
import app.data3.DataHelper;
import app.dispatch.TaskRunnable;
import app.dispatch.TreeManager;
import app.dispatch3.MultiTypeWorker;
import download.ResultCallback;
import app.graph.node.PageNode;
import app.loader.LoaderCallback;
import app.loader.LoadRunnable;
import app.navigation2.RecyclerChildHelper;
import app.database.PearlUtils;
import app.tree.EditablePage;
import app.tree.HierarchyCache;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.calvezo.AssetCache;
import app.webeditor.EditorStep;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.google.android.gms.internal.play_billing.c0_2;
import intrinsics.Intrinsics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResultHandler implements ResultCallback {
    public final int kind;

    public final Object target;

    public ResultHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStart() {
        switch (kind) {
            case 0:
                PearlUtils.logSerializable("html loading failure");
                PelnoDorController host = (PelnoDorController) target;
                // Kind 0 leaves originalVersion and html untouched here; only the step and the
                // fragment change.
                host.loadState = EditorStep.STEP_FAILED;
                host.notifyStateChanged();
                break;
            case 1:
                PearlUtils.logObject("loadExerciseHtml onFailure");
                ((ExerciseLoader)target).callback.onFailed();
                break;
            case 2:
                PearlUtils.logObject("loadAndDisplayHtmlForNode onFailure");
                ((LoaderCallback)((RecyclerChildHelper)target).first).onFailed();
                break;
            case 3:
                ((LoaderCallback) ((NavigationDispatcher)target).secondary).onFailed();
                break;
            default:
                ((LoaderCallback) ((NavigationDispatcher)target).secondary).onFailed();
        }
    }

    @Override
    public final void onResult(Object obj) {
        switch (kind) {
            case 0:
                byte[] bytes = (byte[]) obj;
                String content = new String(bytes);
                PearlUtils.toLogString("html loading success", content);
                PelnoDorController host = (PelnoDorController) target;

                // The version is the text between this marker and the next single quote, so
                // ...originalVersionForEdition' content='42'... gives 42. An absent marker or a
                // non-number gives -1, which keeps the controller's previous originalVersion.
                String originalVersion = "originalVersionForEdition' content='";
                int version;
                if (content.contains(originalVersion)) {
                    String[] currentVersion = content.substring(content.indexOf(originalVersion)
                            + originalVersion.length()).split("\'");

                    try {
                        version = Integer.parseInt(currentVersion[0]);
                    } catch (Exception e){
                        PearlUtils.toLogString("Exception parsing original version" + e.getMessage());
                        version = -1;
                    }
                } else {
                    version = -1;
                }

                if (version != -1) {
                    host.originalVersion = version;
                }

                // The editor style is read from the assets once and kept in a static field for
                // later loads.
                String wysiwygScript = AssetCache.getLibrary(1);
                if (PelnoDorController.editorStyle == null) {
                    PelnoDorController.editorStyle = a_2.readAsset
                            ("js/editorstyle.html");
                }
                // Style and editor script go into the head, every <body tag gains contenteditable
                // and 350px of bottom padding, and each </body> gets a <br> before it.
                // ScriptResultCallback later cuts the body back out of this same html to spot
                // unchanged content.
                host.html = a_2.addToHead
                    (a_2.addToHead(content, PelnoDorController.editorStyle),
                            "<script>" + wysiwygScript + "</script>").replace("<body", "<body contenteditable=\"true\" style=\"padding-bottom: 350px;\" ")
                          .replace("</body>", "<br></body>");
                // The load is scheduled before the step becomes SUCCEEDED, so notifyStateChanged
                // sees the new html and the new step together.
                host.scheduleLoad();
                host.loadState = EditorStep.STEP_SUCCEEDED;
                host.notifyStateChanged();

                break;
            case 1:
                String html = new String((byte[])obj);
                ExerciseLoader exerciseLoader = (ExerciseLoader)target;

                TreeNode oNode = exerciseLoader.node;
                // Only the first exercise match is used; with none, the loader's callback fails
                // and nothing else runs.
                Matcher m = ExerciseLoader.EXERCISE_PATTERN.matcher(html);
                String exerciseHtml = null;
                if (m.find()) {
                    exerciseHtml = m.group(0);
                }

                if (exerciseHtml == null) {
                    PearlUtils.logSerializablePair("No exercise found in scrap HTML for node", oNode);
                    exerciseLoader.callback.onFailed();
                } else {
                    // The match is wrapped in a minimal html, head and body skeleton before
                    // loading.
                    String fullHtml = c0_2.concat("<html><head></head><body>", exerciseHtml, "</body></html>");
                    Pattern author_pattern_matcher = Pattern.compile("(<[a-z]* data-author-id=\"([0-9]*)\"[^>]*data-avatar-url=\"([^\"]*)\" [^>]*>)");
                    Matcher matcher = author_pattern_matcher.matcher(fullHtml);

                    StringBuffer sb = new StringBuffer(fullHtml.length());

                    while(matcher.find()) {
                        matcher.appendReplacement(sb, "");
                        sb.append(matcher.group(1));
                    }

                    matcher.appendTail(sb);

                    SessionManager session = SessionManager.instance;
                    PearlDroidApplication app = session.application;

                    DataHelper factory = session.requestFactory;
                    TreeNode node = exerciseLoader.node;
                    // The HierarchyCache gets, as its callback, a RecyclerChildHelper built with
                    // this handler and the node's modifiedAt id.
                    RecyclerChildHelper helper = new RecyclerChildHelper(21, this, factory, node.modifiedAt, false);
                    PageNode pageNode = exerciseLoader.pageNode;
                    // Throws if the session has no application object.
                    Intrinsics.checkParameterIsNotNull(app, "_context");

                    HierarchyCache manager = new HierarchyCache();

                    manager.context = app;
                    manager.html = fullHtml;
                    manager.pageNode = pageNode;
                    manager.callback = helper;

                    // All HierarchyCache fields must be set before this runnable is queued on the
                    // current activity's UI thread.
                    session.currentActivity.runOnUiThread(new TaskRunnable(10, manager, app));
                }
                break;
            case 2:
                byte[] data = (byte[])obj;
                Pattern pattern = Pattern.compile("(<[a-z]* data-author-id=\"([0-9]*)\"[^>]*data-avatar-url=\"([^\"]*)\" [^>]*>)");
                String fullHtmlScrap = new String(data);
                Matcher matcher2 = pattern.matcher(fullHtmlScrap);
                StringBuffer sb2 = new StringBuffer(fullHtmlScrap.length());

                while(matcher2.find()) {
                    matcher2.appendReplacement(sb2, "");
                    sb2.append(matcher2.group(1));
                }

                matcher2.appendTail(sb2);

                SessionManager session2 = SessionManager.instance;
                PearlDroidApplication app2 = session2.application;
                DataHelper factory2 = session2.requestFactory;
                RecyclerChildHelper childHelper = (RecyclerChildHelper)target;
                // second must be an EditablePage or null; null leaves the id null for the worker.
                TreeNode node2 = (EditablePage) childHelper.second;
                NodeId id = null;
                if (node2 != null){
                    id = node2.modifiedAt;
                }

                MultiTypeWorker callback = new MultiTypeWorker(21, this, factory2, id,false);
                // The scrap HTML and the helper's third object, cast to PageNode, feed a
                // TreeManager. Its quaternary slot takes the worker before it runs on the UI
                // thread.
                TreeManager scrapLoader = new TreeManager(app2, fullHtmlScrap, (PageNode)childHelper.third);
                scrapLoader.quaternary = callback;

                session2.currentActivity.runOnUiThread(new LoadRunnable(scrapLoader, app2, 0));
                break;
            case 3:
                Bitmap outResource = (Bitmap)obj;
                ((LoaderCallback) ((NavigationDispatcher)target).secondary).onBitmapReady(outResource);
                break;
            default:
                Bitmap out = (Bitmap) obj;
                ((LoaderCallback) ((NavigationDispatcher)target).secondary).onBitmapReady(out);
        }
    }
}
