/*
 * Decodes image bytes into a Bitmap and shrinks only bitmaps exactly 600 pixels wide; other widths
 * are returned as decoded. Bytes that cannot be decoded are logged, shown in a debug toast and
 * give null.
 */
package download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.assertions.Assertions;
import app.image.ImageDecoder;
import app.database.LogUtils;
import app.ui.ViewUtils;
import app.util2.AppUtils;

public final class ResizingBitmapDecoder extends ImageDecoder {
   @Override
   public final Bitmap decodeBitmap(byte[] data) {
      Assertions.checkNotNull(data);
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      if (bitmap == null) {
         LogUtils.logSerializable("unable to create bitmap from byte array");
         LogUtils.logSerializable("unable to create bitmap from byte array");
         AppUtils.showToast("DebugToast", "unable to create bitmap from byte array");
         return null;
      } else if (bitmap.getWidth() == 600) {
         int bucket = ViewUtils.pendingCount;
         float ratio;
         // ViewUtils.pendingCount picks the base ratio: 1 gives 2, 2 gives 3 and 3 gives 4. Any
         // other value reaches throw null, which throws a NullPointerException.
         if (bucket != 1) {
            if (bucket != 2) {
               if (bucket != 3) {
                  throw null;
               }

               ratio = 4.0F;
            } else {
               ratio = 3.0F;
            }
         } else {
            ratio = 2.0F;
         }

         Object[] logArgs = new Object[2];
         logArgs[0] = "resizing square bitmap with ratio";
         // The base ratio is scaled down to the final factor, and height uses the same factor. For
         // example, base 3 gives 3 × 0.41666666 / 4 = 0.3125, so a width of 600 becomes 187 after
         // the int cast truncates 187.5.
         ratio = ratio * 0.41666666F / 4.0F;
         logArgs[1] = ratio;
         LogUtils.toLogString(logArgs);
         int width = (int)((float)bitmap.getWidth() * ratio);
         Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, (int)(ratio * (float)bitmap.getHeight()), false);
         bitmap.recycle();
         return scaled;
      } else {
         return bitmap;
      }
   }
}
