/*
 * Transparent ColorDrawable that records which contact an ImageView is waiting for, so a finished
 * photo load can check it still matches.
 */
package app.invite;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public final class ContactPlaceholderDrawable extends ColorDrawable {


    public final long contactId;

    public ContactPlaceholderDrawable(long contactId) {
        super(Color.TRANSPARENT);
        this.contactId = contactId;
    }
}
