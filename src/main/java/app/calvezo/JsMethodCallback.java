/*
 * Carries out the JS handlers registered by EditorController, selected by kind: changes, selection
 * changes, Spirit results and end, title text, touches while Spirit runs, and editor load
 * (default). Calls arrive through the @JavascriptInterface method on a WebView background thread.
 * View changes are therefore posted to the web view as EditorUpdateTask or EditorTask instead of
 * being made in accept. The load handler calls editor.init in the page, and its result starts the
 * readiness delay in EvalCallback.
 */
package app.calvezo;

import app.state.UserSpaces;

import app.common.MultiCallback;

import app.callbacks.RunnableValueCallback;

import android.content.Context;

import app.action.NodeAction;
import app.assertions.DebugAssert;
import app.config.Features;
import app.content.ContentHost;
import app.data.AppUtils;
import app.core.SessionManager;
import app.database.PearlUtils;

import app.tasks.PendingAction;
import app.tree.TreeNode;
import app.util2.ActionPolicy;
import com.google.android.gms.internal.play_billing.C_2;
import util.cache.JsCallback;

/**
 * JavaScript callback for method calls between native code and web editor.
 *
 * Handles calls from the web editor and touch events while Spirit is running.
 */
public final class JsMethodCallback implements JsCallback {

    public final int kind;

    public final EditorController editor;

    public JsMethodCallback(EditorController editor, int kind) {
      this.kind = kind;
      this.editor = editor;
    }

    @Override
    public void accept(Object o) {
      switch (kind) {
        case 0:
          {
            // onChange
            if (editor.ready) {
              PendingAction changeListener = editor.changeListener;
              if (changeListener != null) {
                changeListener.run();
              }
            }
          }

          break;
        case 1:
          {
            // onSelectionChange
            String[] args = (String[]) o;
            // An empty call is only logged; the button states stay as they were.
            if (args.length < 1) {
              PearlUtils.logError("Not enough arguments while onSelectionChange");
            } else {
              editor.webView.post(new EditorUpdateTask(editor, args, 0));
            }
          }

          break;
        case 2:
          {
            // postProcessSpiritResult
            String[] args = (String[]) o;
            StringBuilder builder = new StringBuilder();
            if (args.length > 0) {
              builder.append((CharSequence) args[0]);
              for (int i = 1; i < args.length; i++) {
                builder.append((CharSequence) ",");
                builder.append((CharSequence) args[i]);
              }
            }
            PearlUtils.toLogString("postProcessSpiritResult: ", builder.toString());
            // The first argument goes to MultiCallback and the second is executed with
            // "detectMath", but only for exactly two arguments. The Spirit spinner is stopped in
            // every case.
            if (args.length == 2) {
              String first = args[0];
              Object[] params = {args[1], "detectMath"};
              C_2.D("postProcessSpiritResult", new MultiCallback(18, editor, first), false).execute(params);
            }
            editor.webView.post(new EditorTask(editor, 2));
          }

          break;
        case 3:
          {
            editor.onSpiritEnd((String[]) o);
          }

          break;
        case 4:
          {
            // setTitleEditorText
            String[] args = (String[]) o;
            StringBuilder builder = new StringBuilder();
            if (args.length > 0) {
              builder.append((CharSequence) args[0]);
              for (int i = 1; i < args.length; i++) {
                builder.append((CharSequence) ",");
                builder.append((CharSequence) args[i]);
              }
            }
            PearlUtils.toLogString("setTitleEditorText: ", builder.toString());
            DebugAssert.assertTrue("setTitleEditorText should be called with at least one argument, the new title.",
                    args.length >= 1);
            // The posted task uses args[0] as the new title.
            editor.webView.post(new EditorUpdateTask(editor, args, 1));
          }

          break;
        case 5:
          {
            // Touch while Spirit is running: abort it
            if (editor.spiritButton.active) {
              ((ContentHost) editor.spiritHost).setTouchInterceptor(null);
              EditorTask task = new EditorTask(editor, 0);
              // When the abort's result arrives, EditorTask kind 0 waits 800 ms and then checks
              // isSpiritRunning again.
              editor.evaluate("editor.triggerSpiritAbort()", new RunnableValueCallback(task, 2));
            }
          }

          break;
        default:
          {
            // onEditorLoaded
            EvalCallback onInit = new EvalCallback(editor, 0);
            TreeNode node = ((ContentHost) editor.spiritHost).getNode();
            // Without a node, the global Spirit switch decides; with a node, its USE_SPIRIT
            // permission decides.
            boolean spiritAllowed = node == null
                    ? ActionPolicy.isSpiritEnabled()
                    : ActionPolicy.isAllowed(node, NodeAction.USE_SPIRIT);
            UserSpaces account = SessionManager.instance.currentUser;
            Context context = editor.webView.getContext();
            boolean editable = editor.editable;
            // True unless Features.limited is set.
            boolean enabled = !Features.limited;
            // 1 none (no education space), 2 student, 3 teacher.
            int role = account.hasEducationSpace() ? account.getEducationLevel() : 1;
            String roleName;
            if (role != 1) {
              if (role != 2) {
                if (role != 3) {
                  // Any level other than 1 to 3 throws NullPointerException, and editor.init is
                  // not evaluated.
                  throw null;
                }
                roleName = "teacher";
              } else {
                roleName = "student";
              }
            } else {
              roleName = "none";
            }
            String quotedRole = android.support.v4.media.session.a_2.quote(roleName);
            // The editor's language is the app's.
            String quotedContent = android.support.v4.media.session.a_2.quote(
                    AppUtils.getLanguageCode(AppUtils.getLocaleCode(context)));
            String contextArgument = android.support.v4.media.session.a_2.deviceKindLiteral(context);
            // The argument order must match the JS editor.init parameters: user id, editable,
            // role, enabled, Spirit allowed, language, device type.
            editor.evaluate("editor.init(" + Long.toString(account.key.id) + ", " + editable + ", " + quotedRole + ", "
                    + enabled + ", " + spiritAllowed + ", " + quotedContent + ", " + contextArgument + ")", onInit);
          }

          break;
      }
    }
  
}
