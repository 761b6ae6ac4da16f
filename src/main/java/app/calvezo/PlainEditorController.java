package app.calvezo;

import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

/**
 * The editor JS interface without Spirit.
 *
 * @see EditorController
 */
public final class PlainEditorController extends EditorController {

    public PlainEditorController(WebViewCustom view) {
      super(view);
    }

    @Override
    public boolean usesSpirit() {
      // Always false: this editor does not offer Spirit.
      return false;
    }
  }
