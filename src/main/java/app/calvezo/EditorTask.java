/*
 * Runs one editor step, chosen by kind, when posted by the editor classes. Kind 0 waits 800 ms and
 * then queues kind 4, which asks the page whether Spirit still runs; EvalCallback mode 1 ends
 * Spirit if it does not. Kind 1 resets the Spirit and publish buttons when Spirit ends, kind 2
 * only stops the Spirit spinner, kind 3 marks the editor ready, and any other kind installs a
 * touch interceptor that aborts Spirit.
 */
package app.calvezo;

import android.os.Handler;
import android.view.View;

import app.net2.DrawableUtils;
import app.content.ContentHost;
import app.tasks.PendingAction;

/**
 * Task for editor operations.
 *
 * Runs delayed editor checks and Spirit-related UI updates.
 */
public final class EditorTask implements PendingAction {

    public final int kind;
    public final EditorController editor;

    public EditorTask(EditorController editor, int kind) {
      this.kind = kind;
      this.editor = editor;
    }

    @Override
    public void run() {
      switch (kind) {
        case 0:
          {
            // A Handler built this way binds to the calling thread's Looper, so kind 0 must run on
            // a thread that has one.
            new Handler().postDelayed(new EditorTask(editor, 4), 800L);
          }

          break;
        case 1:
          {
            editor.spiritButton.setIsLoading(false);
            ((ContentHost) editor.spiritHost).setSpiritRunning(false);
            View publish = editor.publishButton;
            publish.setBackground(DrawableUtils.getDrawableCompat(publish.getContext(), 2131165918));
            publish.setPadding(0, 0, 0, 0);
          }

          break;
        case 2:
          {
            editor.spiritButton.setIsLoading(false);
          }

          break;
        case 3:
          {
            editor.ready = true;
          }

          break;
        case 4:
          {
            editor.evaluate("editor.isSpiritRunning()", new EvalCallback(editor, 1));
          }

          break;
        default:
          {
            ((ContentHost) editor.spiritHost).setTouchInterceptor(new JsMethodCallback(editor, 5));
          }
      }
    }

}
