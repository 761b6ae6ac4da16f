package app.calvezo;

import android.os.Handler;
import android.webkit.ValueCallback;

import app.tasks.PendingAction;

/**
 * JavaScript callback for evaluating code in the web editor.
 *
 * Handles results from JavaScript evaluation within the editor.
 */
public final class EvalCallback implements ValueCallback {
    /**
     * Mode 0 handles the editor.init result. Any other mode handles the editor.isSpiritRunning()
     * result.
     */
    public final int mode;
    public final EditorController editor;

    public EvalCallback(EditorController editor, int mode) {
      this.mode = mode;
      this.editor = editor;
    }

    @Override
    public void onReceiveValue(Object object) {
      String value = (String) object;
      switch (mode) {
        case 0:
          {
            // Editor initialised: accept changes after a short delay
            new Handler().postDelayed(new EditorTask(editor, 3), 800L);
            PendingAction loadedListener = editor.loadedListener;
            if (loadedListener != null) {
              loadedListener.run();
            }
          }

          break;
        default:
          {
            // Result of editor.isSpiritRunning()
            if ("false".equals(value) && editor.spiritButton.active) {
              editor.evaluate("editor.triggerSpiritAbort()", null);
              editor.onSpiritEnd(new String[0]);
            }
          }

          break;
      }
    }
  
}
