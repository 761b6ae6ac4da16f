/*
 * Pairs a PearlAmf record with the note node that rejected its state, so a later pass can retry
 * it; parent starts null.
 */
package garrilio;

import app.tree.AbstractNoteNode;

import com.lansano.api.amf.tree.PearlAmf;

public final class PendingNode {
    public final PearlAmf amf;
    public AbstractNoteNode parent;
    public final AbstractNoteNode target;

    public PendingNode(PearlAmf pearlAmf, AbstractNoteNode abstractNoteNode) {
        this.amf = pearlAmf;
        this.target = abstractNoteNode;
    }
}
