/*
 * Receives an editor and its validated, normalized text after a successful commit.
 */
package app.inplace;

import com.lansano.pearldroid.view.inplace.EditTextInPlace;

public interface TextSaveListener {
    void onTextSave(EditTextInPlace editText, String text);
}
