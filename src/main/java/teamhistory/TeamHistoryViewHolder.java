package teamhistory;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for one row's views; it has no behaviour of its own.
 */
public final class TeamHistoryViewHolder {
  public View container;
  public ImageView icon;
  public TextView title;
  public TextView subtitle;
  public Button primaryButton;
  public Button secondaryButton;
}
