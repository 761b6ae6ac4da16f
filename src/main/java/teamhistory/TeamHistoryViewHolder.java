/*
 * Plain holder for the child views of one team history list row. It has no behaviour of its own.
 */
package teamhistory;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class TeamHistoryViewHolder {
  public ImageView avatar;
  public TextView title;
  public View actionsLayout;
  public Button acceptButton;
  public Button denyButton;
  public TextView date;
}
