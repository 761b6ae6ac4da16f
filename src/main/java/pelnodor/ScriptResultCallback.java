/*
 * Receives the result of an editor script. Kind 0 takes the publishable HTML and discards it if it
 * matches the body loaded into the controller. It then saves the title and content: folder pages
 * go through EditionBackgroundTask as one description, and other pages go through the feed cache
 * with the original version plus moderation checks. Either way, a refresh is posted two seconds
 * later. The other kind decides from a note editor's content whether to animate away or ask with a
 * dialog.
 */
package pelnodor;

import app.editor.NodeInfoFragment;
import app.core.SessionManager;
import app.core.CacheHolder;
import controller.fragment.ControlledFragment;
import app.tree.NodeId;
import app.collection2.AnimatedFragment;
import app.note.edit.NoteEditorFragment;
import app.velnolix.ActionClickListener;
import amf.service.AmfBridge;
import app.util2.ActionPolicy;
import app.cache.sync.PearlEditSaveTask;
import app.database.PearlUtils;
import androidx.fragment.app.G_2;
import android.os.Handler;
import android.support.v4.media.session.a_2;
import android.view.View;
import android.webkit.ValueCallback;
import com.google.android.gms.internal.play_billing.c0_2;

public final class ScriptResultCallback implements ValueCallback {
    public final int kind;

    public final Object target;

    public final Object extra;

    public ScriptResultCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (kind) {
            case 0:
                PelnoDorController host = (PelnoDorController) target;
                String title = (String) extra;
                String newHtml = (String) value;
                String html = host.html;
                // An absent <body gives index -1, clamped to 0, so the scan starts at the top and
                // walks to the first > after that point.
                int startOfBody = Math.max(html.indexOf("<body"), 0);
                while (startOfBody < html.length() && html.charAt(startOfBody) != '>') {
                    startOfBody++;
                }

                // Ignore the '>' character of body tag; with no '>' the original content is empty
                startOfBody = Math.min(startOfBody + 1, html.length());

                int endOfBody = html.indexOf("</body>");
                // For <html><body a>x</body></html>, the start is 14 and the end is 15, giving x.
                // With no </body>, the content runs to the end of html.
                String originalContent = html.substring(startOfBody, endOfBody == -1 ? html.length()
                        : endOfBody);

                // A null script result is treated as empty text for the comparison and stays null
                // afterwards.
                String trimmedHtml = newHtml == null ? "" : newHtml.trim();
                String trimmedOriginal = originalContent == null ? "" : originalContent.trim();

                // Unchanged content is not sent again
                if (trimmedHtml.equals(trimmedOriginal)) {
                    newHtml = null;
                }

                if (host.page.folder) {
                    // Folder pages are written only when something changed. The description is the
                    // title and a newline, then the content, with either part left out when null.
                    if (title != null || newHtml != null) {
                        String descr = "";
                        if (title != null) {
                            descr += title + "\n";
                        }

                        if (newHtml != null) {
                            descr = c0_2.concat(descr, newHtml);
                        }

                        EditionBackgroundTask task = new EditionBackgroundTask(host);
                        task.execute(new String[]{descr});
                    }

                    // The NodeInfoFragment re-registers even when nothing was saved.
                    ControlledFragment frag = host.getFragment();
                    if (frag instanceof NodeInfoFragment) {
                        ((NodeInfoFragment)frag).registerWithActivity();
                    }
                } else {

                    // Non-folder pages pass the title, the content and the originalVersion
                    // recorded when the HTML loaded, where null means that part is unchanged.
                    PelnoDorCallback callback = new PelnoDorCallback(host, title, newHtml);

                    AmfBridge cache = CacheHolder.instance.feedCache;
                    NodeId treeId = host.page.getModel().getHitCount();
                    NodeId nodeId = host.page.modifiedAt;
                    int originalVersion = host.originalVersion;
                    PearlUtils.toLogString("CACHE! savePearlEditedTitleAndContent");
                    // a_2.isBusinessCacheWritable() picks between an asynchronous task and a direct cache call; both get
                    // the same ids, version and callback.
                    if (a_2.isBusinessCacheWritable()) {
                        new PearlEditSaveTask(cache, nodeId, treeId, title, newHtml, originalVersion, callback)
                                .execute(new Void[0]);
                    } else {
                        cache.savePearlEditedTitleAndContent(nodeId, treeId,
                                title, newHtml, originalVersion, callback);
                    }

                    // Moderation checks run once for each changed part, each tagged with its own
                    // fixed code.
                    G_2 fragmentManager = SessionManager.instance.currentActivity.getSupportFragmentManager();
                    if (title != null) {
                        ActionPolicy.checkForModeration(fragmentManager, title, host.page.modifiedAt, null, null, 3);
                    }
                    if (newHtml != null) {
                        ActionPolicy.checkForModeration(fragmentManager, newHtml, host.page.modifiedAt, null, null, 6);
                    }

                }
                // Trigger refresh
                Handler handler = new Handler();
                // The refresh runs on the Looper of the thread running this callback.
                // EditionRefresh mode 1 drops the cached bitmap and asks the upload node to
                // refresh its image.
                handler.postDelayed(new EditionRefresh(host, 1), 2000L);
                break;
            default:
                ActionClickListener actionClickListener = (ActionClickListener) target;
                View view = (View) extra;
                String content = (String) value;

                AnimatedFragment animatedFragment = (AnimatedFragment) actionClickListener.param3;
                NoteEditorFragment noteEditorFragment = (NoteEditorFragment) actionClickListener.param1;
                // A null note editor counts as unchanged: the keyboard is hidden and the fragment
                // animates to param2. Changed content shows the add dialog instead.
                if (noteEditorFragment == null || !noteEditorFragment.isContentChanged(content)){
                    animatedFragment.hideKeyboard();
                    animatedFragment.postDelayedAnimation(view, (AnimatedFragment) actionClickListener.param2, true);
                } else {
                    animatedFragment.showAddPearlDialog(view, animatedFragment.getBaseActivity());
                }
        }
    }
}
