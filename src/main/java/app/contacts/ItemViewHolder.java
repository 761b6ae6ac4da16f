/*
 * Plain holder for the icon, label, name, action container, action button and thumbnail views of
 * one list row.
 */
package app.contacts;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemViewHolder {
	public ImageView icon;
	public TextView label;
	public TextView name;
	public RelativeLayout containerofActions;
	public Button actionButton;
	public ImageView thumb;
}
