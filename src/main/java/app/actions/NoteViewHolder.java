package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one note row, kept in the row's tag so a recycled row skips the lookups. */
public final class NoteViewHolder {
	public ImageView avatar;
	public TextView title;
	public TextView description;
	public TextView date;
	public View userLink;
	public View userLinkSeparator;
	public View deleteAction;
	public View deleteSeparator;
	public View editAction;
	public View editSeparator;
}
