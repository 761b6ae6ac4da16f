package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.pearldroid.R;

import app.customize.DelayedPoster;

import java.util.ArrayList;

/**
 * The views of a pop-up with a footer and a row of action buttons; the fragment fills buttons
 * with the buttons it uses.
 */
public final class PopupLayout extends DelayedPoster {
	public final View footer;
	public ArrayList buttons = new ArrayList();

	public PopupLayout(int layoutId, LayoutInflater inflater, ViewGroup parent) {
		super(layoutId, inflater, parent);
		footer = root.findViewById(R.id.footer);
	}

	/** 0 shows the footer, 8 removes it. */
	public void setFooterVisibility(int visibility) {
		footer.setVisibility(visibility);
	}
}
