package app.calvezo;

import app.dispatch.Callback;
import com.lansano.pearldroid.ui.pelnodor.buttons.FontSizeButton;
import util.cache.JsCallback;

/**
 * JavaScript callback for font size changes in the editor.
 *
 * Receives the current font size from the web editor and sets the next one according to the button type.
 */
public final class FontSizeCallback implements JsCallback {

    public final EditorController editor;
    public final Callback holder;

    public FontSizeCallback(EditorController editor, Callback holder) {
      this.editor = editor;
      this.holder = holder;
    }

    @Override
    public void accept(Object fontSize) {
      // The size arrives as a JS string literal, so the outer quotes are stripped before parsing.
      // A value shorter than two characters makes substring throw.
      String value = (String) fontSize;
      FontSizeButton button = (FontSizeButton) holder.target;
      // The size arrives quoted, e.g. "3"
      int current = Integer.parseInt(value.substring(1, value.length() - 1));
      int ordinal = button.type.ordinal();
      // First type increases (max 7), second decreases (min 1), any other resets to 4
      editor.evaluate("editor.setFontSize(\""
              + (ordinal != 0 ? ordinal != 1 ? 4 : Math.max(current - 1, 1) : Math.min(current + 1, 7)) + "\");",
              null);
    }
  
}
