package app.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The password toggle end icon. A click swaps the field between masked and plain text.
 */
public class PasswordToggleHolder extends EndIconHolder {
    public PasswordToggleHolder(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    /**
     * True while the field is masked, that is when the click is to make the password visible.
     */
    public static boolean isPasswordVisible(PasswordToggleHolder holder) {
        EditText editText = holder.textInputLayout.getEditText();
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
