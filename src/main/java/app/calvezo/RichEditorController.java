/*
 * Editor bridge that reports usesSpirit as true. It also registers "onImageClick" in the JS
 * interface, dispatched to a ContentServiceListener of kind 3, and keeps the given
 * PelnoDorFragment as imageHandler.
 */
package app.calvezo;

import pelnodor.ContentServiceListener;

import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import pelnodor.PelnoDorFragment;

/**
 * The editor JS interface with Spirit and image clicks.
 *
 * @see EditorController
 */
public final class RichEditorController extends EditorController {

    public final PelnoDorFragment imageHandler;

    public RichEditorController(WebViewCustom view, PelnoDorFragment imageHandler) {
      super(view);
      this.imageHandler = imageHandler;
      registerHandler("onImageClick", new ContentServiceListener(this, 3));
    }

    @Override
    public boolean usesSpirit() {
      return true;
    }
}
