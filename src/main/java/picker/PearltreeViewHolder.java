/*
 * Holds only references: an image, a title text view, a visibility icon and two unfold views.
 */
package picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PearltreeViewHolder {

	public ImageView image;
	public TextView title;
	public ImageView visibilityIcon;
	public View unfoldButton;
	public View unfoldingButton;

}
