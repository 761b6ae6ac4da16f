/*
 * Receives JS calls for an ImageClickBridge. Kind 0 takes a click's six strings, in the order
 * embed type, image URL, preview URL, file URL, page URL and file name. Kind 1 takes a single
 * boolean string.
 */
package app.calvezo;

import app.avatar.DeferredRunnable;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import java.io.UnsupportedEncodingException;
import util.cache.JsCallback;

public final class ImageClickCallback implements JsCallback {
  
      public final int kind;
  
      public final ImageClickBridge owner;
  
      public ImageClickCallback(ImageClickBridge owner, int kind) {
        this.kind = kind;
        this.owner = owner;
      }
  
      @Override
      public void accept(Object obj) {
        switch (this.kind) {
          case 0:
            // The array must hold at least six elements, or ArrayIndexOutOfBoundsException is
            // thrown.
            String[] strArr = (String[]) obj;
            String embedType = strArr[0];
            String imageUrl = strArr[1];
            String previewUrl = strArr[2];
            String fileUrl = strArr[3];
            String pageUrl = strArr[4];
            String fileName = strArr[5];
            try {
              // Without a network connection nothing opens; the click is only logged.
              if (!DrawableUtils.isNetworkConnected(this.owner.activity)) {
                PearlUtils.toLogString("not connected. Can't open image");
              } else if (!this.owner.handleImageClick(embedType, imageUrl, previewUrl, fileUrl, pageUrl, fileName)) {
                // False from handleImageClick means no specific target applied, so the page opens
                // as a whole.
                this.owner.openImage();
              }
            } catch (UnsupportedEncodingException e) {
              PearlUtils.toLogString("can't decode urls:", imageUrl, previewUrl, fileUrl, pageUrl);
            }
            return;
          default:
            // Any text other than "true", ignoring case, gives false.
            boolean prevent = Boolean.parseBoolean(((String[]) obj)[0]);
            // The flag is applied on the UI thread, not on the thread that called the JS
            // interface.
            this.owner.activity.runOnUiThread(new DeferredRunnable(this.owner, prevent, 1));
            return;
        }
    }
  }
