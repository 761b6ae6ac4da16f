/*
 * Holds the title, subtitle and icon views of one list row.
 */
package app.newtree;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {
	public TextView title;
	public TextView subtitle;
	public ImageView icon;
}
