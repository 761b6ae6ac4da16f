package app.privatemsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one private message row, kept in the row's tag so a recycled row skips the lookups. */
public final class MessageViewHolder {
	public ImageView avatar;
	public TextView message;
	public TextView from;
	public TextView treeName;
	public TextView date;
	public View userLink;
	public View userLinkSeparator;
	public View archiveAction;
	public View archiveSeparator;
	public View replyAction;
	public View replySeparator;
	public View deleteAction;
	public View deleteSeparator;
}
