// Stand-in for androidx.appcompat.widget.SearchView (obfuscated members: r the query field, t the
// search plate, z the drop-down anchor, O whether the submit area widens the drop-down, m(position)
// a suggestion clicked, p() the query submitted).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
	public final AutoCompleteTextView r;
	public final LinearLayout t;
	public final View z;
	public boolean O;
	public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		t = new LinearLayout(context);
		r = new AutoCompleteTextView(context);
		t.addView(r, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		z = t;
		r.setOnFocusChangeListener((view, hasFocus) -> {
			if (mOnQueryTextFocusChangeListener != null) {
				mOnQueryTextFocusChangeListener.onFocusChange(this, hasFocus);
			}
		});
	}

	/** onItemClicked: the suggestion at the position becomes the query, which is submitted. */
	public void m(int position) {
		if (r.getAdapter() != null && position >= 0 && position < r.getAdapter().getCount()) {
			r.setText(String.valueOf(r.getAdapter().getItem(position)));
		}
		p();
	}

	/** onSubmitQuery: the keyboard goes away and the field gives up focus. */
	public void p() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		r.dismissDropDown();
		r.clearFocus();
	}
}
