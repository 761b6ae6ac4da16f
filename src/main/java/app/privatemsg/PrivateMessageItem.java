package app.privatemsg;

import com.lansano.api.amf.note.PrivateMsgAmf;

/**
 * Entity for private message list.
 *
 */
public final class PrivateMessageItem {
    public PrivateMsgAmf message;
    /**
     * True for the message whose ID matches the one a NoteHolder item refers to.
     */
    public boolean highlighted;
}
