package app.calvezo;

import android.webkit.ValueCallback;
import android.widget.EditText;

import com.lansano.pearldroid.ui.pelnodor.buttons.SpiritButton;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.lansano.pearldroid.ui.note.PublishButton;

import app.database.PearlUtils;
import app.tasks.PendingAction;
import controller.fragment.AutoControllerFragment;
import toolbar.ActionToggleButton;
import toolbar.ToolbarViews;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS bridge to the web text editor and its Spirit extension.
 *
 * {@link RichEditorController} uses Spirit and handles image clicks; {@link PlainEditorController} does not use Spirit.
 */
public abstract class EditorController extends JsBridge {

    /**
     * Copied from the toolbar's mode button in bindToolbar.
     */
    public boolean editable;
    public EditText titleEditor;
    public PendingAction loadedListener;
    public PendingAction changeListener;
    public SpiritButton spiritButton;
    public PublishButton publishButton;
    public AutoControllerFragment spiritHost;

    public ToolbarViews toolbar;
    /** Set once the editor is initialised; changes are ignored before. */
    public boolean ready = false;
    /** Runs before Spirit starts, when set. */
    public PendingAction beforeSpirit;
    /** Runs when an edition of the page's image ends, when set. */
    public PendingAction spiritEndListener;
    // Whether the editor had the focus (a caret or a selection) at its last selection change.
    public boolean selectionActive;

    public EditorController(WebViewCustom view) {
      super(view);
      // Names must match those JS passes to callAndroidFunction. Re-registering a name replaces
      // its handler.
      registerHandler("onEditorLoaded", new JsMethodCallback(this, 6));
      registerHandler("onChange", new JsMethodCallback(this, 0));
      registerHandler("onSelectionChange", new JsMethodCallback(this, 1));
      registerHandler("postProcessSpiritResult", new JsMethodCallback(this, 2));
      registerHandler("onSpiritEnd", new JsMethodCallback(this, 3));
      registerHandler("setTitleEditorText", new JsMethodCallback(this, 4));
    }

    /**
     * Set the annotation mode in JS, unless the page title field has focus.
     *
     * @return false if the title field has focus, true otherwise.
     */
    public final boolean prepareForTitleEdition(boolean enable) {
      // titleEditor must be set before this is called.
      if (titleEditor.isFocused()) {
        return false;
      } else {
        evaluate("editor.setAnnotationMode(" + enable + ");", null);
        return true;
      }
    }

    /**
     * Toggle the given command in JS, unless the page title field has focus.
     *
     * @return false if the title field has focus, true otherwise.
     */
    public final boolean toggleCommand(String command) {
      if (titleEditor.isFocused()) {
        return false;
      } else {
        evaluate("editor.toggleCommand(" + android.support.v4.media.session.a_2.quote(command) + ");", null);
        return true;
      }
    }

    /** Switches the annotation mode in JS; false while the title field has the focus. */
    public final boolean switchAnnotationMode(boolean enable) {
      return prepareForTitleEdition(enable);
    }

    public final boolean hasSelection() {
      return selectionActive;
    }

    /** Runs the script in the page; its result goes to the callback. */
    public final void evaluateScript(String script, ValueCallback callback) {
      evaluate(script, callback);
    }

    public final void updateButtonStatesForActiveStyles(JSONObject jSONObject) throws JSONException {
      boolean isEditable = jSONObject.getBoolean("editable");
      boolean hasFocus = jSONObject.getBoolean("hasFocus");
      // Buttons are disabled only when the editor has focus on non-editable content, e.g.
      // editable=false with hasFocus=true.
      boolean enabled = isEditable || !hasFocus;
      selectionActive = hasFocus;
      Iterator it = toolbar.getFormatButtons().iterator();

      while (it.hasNext()) {
        ActionToggleButton actionToggleButton = (ActionToggleButton) it.next();
        actionToggleButton.setEnabled(enabled);
        // With focus on non-editable content, button states are left as they were.
        if (!hasFocus) {
          actionToggleButton.setState(false);
        } else if (isEditable) {
          // Every button's getJsName key must be present with a boolean value. A missing key
          // throws JSONException.
          actionToggleButton.setState((Boolean) jSONObject.get(actionToggleButton.getJsName()));
        }
      }
    }


    /**
     * The arguments are only logged. The UI reset is posted to the web view.
     */
    public final void onSpiritEnd(String[] strArr) {
      StringBuilder sb = new StringBuilder();
      if (strArr.length > 0) {
        sb.append((CharSequence) strArr[0]);
        for (int i = 1; i < strArr.length; i++) {
          sb.append((CharSequence) ",");
          sb.append((CharSequence) strArr[i]);
        }
      }
      PearlUtils.toLogString("onSpiritEnd: ", sb.toString());
      EditorTask task = new EditorTask(this, 1);
      webView.post(task);
    }

    /**
     * Must be called before selection or focus events arrive, since those paths read toolbar.
     */
    public final void bindToolbar(ToolbarViews toolbarViews) {
      this.toolbar = toolbarViews;
      this.editable = toolbarViews.annotationButton.checked;
      toolbarViews.fontUpButton.setEditorInterface(this);
      toolbarViews.fontDownButton.setEditorInterface(this);
    }

    public abstract boolean usesSpirit();
}
