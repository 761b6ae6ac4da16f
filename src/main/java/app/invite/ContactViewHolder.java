/*
 * Caches the views of one contact row so ContactsAdapter can rebind a recycled row without looking
 * them up again.
 */
package app.invite;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder {
	public TextView nameView;
	public TextView subtitleView;
	public Button actionButton;
	public ImageView statusIcon;
	public ImageView avatar;
}
