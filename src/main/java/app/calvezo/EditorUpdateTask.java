/*
 * Applies web editor events to native views after JsMethodCallback posts them to the web view.
 * Kind 0 parses args[0] as the style state JSON and passes it to
 * updateButtonStatesForActiveStyles. Any other kind puts args[0] into the title field.
 */
package app.calvezo;

import app.assertions.DebugAssert;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for updating the editor state.
 *
 * Performs UI updates based on web editor events.
 */
public final class EditorUpdateTask implements Runnable {

    public final int kind;
    public final EditorController editor;
    public final String[] args;

    public EditorUpdateTask(EditorController editor, String[] args, int kind) {
      this.kind = kind;
      this.editor = editor;
      this.args = args;
    }

    @Override
    public void run() {
      switch (kind) {
        case 0:
          {
            try {
              editor.updateButtonStatesForActiveStyles(new JSONObject(args[0]));
            } catch (JSONException e) {
              // Malformed JSON leaves the buttons unchanged; only the debug assertion reports it.
              DebugAssert.fail("Webview sent malformed JSON on selection change: " + args[0]);
            }
          }

          break;
        default:
          {
            // Append the new title to the existing one, if any
            String title = this.args[0];
            String current = editor.titleEditor.getText().toString().trim();
            if (!current.isEmpty()) {
              // For example, a current title "Notes" and a new "Ch 2" give "Notes - Ch 2"; a blank
              // title is simply replaced.
              title = current + " - " + title;
            }
            editor.titleEditor.setText(title);
            // Puts the caret after the last character.
            editor.titleEditor.setSelection(title.length());
          }
      }
    }
}
