package app.tree.view2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * A view's tooltip before Android 8 (from then the platform shows it): shown on a long click or
 * while hovered, as a short message with the text. One tooltip is shown at a time (active), and
 * one view is hovered at a time (hovered).
 */
public final class TooltipHelper implements View.OnLongClickListener, View.OnHoverListener {
	public static TooltipHelper active;
	public static TooltipHelper hovered;

	public final View mAnchorView;
	public final CharSequence text;
	private Toast toast;

	public TooltipHelper(View anchor, CharSequence text) {
		this.mAnchorView = anchor;
		this.text = text;
		anchor.setOnLongClickListener(this);
		anchor.setOnHoverListener(this);
	}

	/** Hides the tooltip shown, if any, and shows the given one (null shows none). */
	public static void setActive(TooltipHelper tooltip) {
		if (active != null) {
			active.hide();
		}
		active = tooltip;
		if (tooltip != null) {
			tooltip.show();
		}
	}

	public void show() {
		toast = Toast.makeText(mAnchorView.getContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void hide() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		if (active == this) {
			active = null;
		}
		if (hovered == this) {
			hovered = null;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		setActive(this);
		return true;
	}

	@Override
	public boolean onHover(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER && hovered != this) {
			hovered = this;
			setActive(this);
		} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT && hovered == this) {
			hide();
		}
		return false;
	}
}
