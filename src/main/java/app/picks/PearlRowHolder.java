/*
 * Keeps the three views of a picks row so a recycled row skips findViewById.
 */
package app.picks;

import android.widget.ImageView;
import android.widget.TextView;

public final class PearlRowHolder {
   public ImageView thumbnail;
   public TextView title;
   public TextView subtitle;
}
