/*
 * Click listener for the contacts invite fragment whose action code picks the response: codes 0
 * and 1 both ask for contacts and start inviting, while 2 and any other code pop the fragment's
 * back stack.
 */
package app.invite;

import android.view.View;

public final class ContactsClickListener implements View.OnClickListener {

    public final int action;

    public final ContactsInviteFragment owner;


    public ContactsClickListener(ContactsInviteFragment contactsInviteFragment, int i) {
        this.action = i;
        this.owner = contactsInviteFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.owner.requestContactsAndInvite();
                return;
            case 1:
                this.owner.requestContactsAndInvite();
                return;
            case 2:
                this.owner.popBackStack();
                return;
            default:
                this.owner.popBackStack();
                return;
        }
    }
}
