/*
 * On each layout change of a non-zero mode, this listener resizes and offsets the SearchView's
 * dropdown so that it lines up with the anchor view z. The adjustment allows for the text field's
 * left padding and the dropdown background's padding. When flag O is set, the sum of two dimension
 * resources is added as extra width.
 */
package ui.search;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import widget.RtlUtils;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object owner;

    public SearchViewLayoutListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                throw null;
            default:
                SearchView searchView = (SearchView) this.owner;
                AutoCompleteTextView autoCompleteTextView = searchView.r;
                View anchor = searchView.z;
                // An anchor one pixel wide or narrower is skipped and gets no adjustment.
                if (anchor.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.t.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isRtl = RtlUtils.isRtl(searchView);
                    int dimensionPixelSize = 0;
                    if (searchView.O) {
                        dimensionPixelSize = resources.getDimensionPixelSize(2131099689) + resources.getDimensionPixelSize(2131099690);
                    }
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // In right-to-left layouts only the background's left padding shifts the
                    // dropdown. Example: paddingLeft 16, rect.left 8, rect.right 8, extra 0 and
                    // anchor width 300 give an offset of 8 and a width of 300+8+8-16 = 300.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + dimensionPixelSize));
                    autoCompleteTextView.setDropDownWidth((anchor.getWidth() + rect.left) + rect.right + dimensionPixelSize - paddingLeft);
                    return;
                }
                return;
        }
    }
}
