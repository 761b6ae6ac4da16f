package app.calvezo;

import android.view.View;

import java.util.ArrayList;

import toolbar.EditorToggleButton;
import toolbar.ToolbarViews;

/**
 * Focus listener for the editor.
 *
 * Turns off the toolbar buttons when the observed view gains focus.
 */
public final class FocusListener implements View.OnFocusChangeListener {

    public final EditorController editor;
    
    public FocusListener(EditorController editor) {
      this.editor = editor;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Only gaining focus acts. Losing focus leaves the button states unchanged.
      if (hasFocus) {
        ToolbarViews toolbar = editor.toolbar;
        ArrayList list = new ArrayList<>();
        // The mode button is cleared with the format buttons. Every item must be an EditorToggleButton,
        // or the cast fails.
        list.add(toolbar.annotationButton);
        list.addAll(toolbar.getFormatButtons());
        int size = list.size();
        int i = 0;
        while (i < size) {
          Object button = list.get(i);
          i++;
          ((EditorToggleButton) button).setState(false);
        }
      }
    }
  
}
