package app.textfield;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The dropdown end icon: a click opens the field's suggestion list, or closes it when it is open.
 */
public class DropdownHolder extends EndIconHolder {
    public DropdownHolder(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    public static void bindEditText(DropdownHolder holder, AutoCompleteTextView view) {
        if (view == null) {
            return;
        }
        if (view.isPopupShowing()) {
            view.dismissDropDown();
        } else {
            view.requestFocus();
            view.showDropDown();
        }
    }
}
