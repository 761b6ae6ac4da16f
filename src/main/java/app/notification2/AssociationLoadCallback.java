/*
 * Passes a loader's result on to a NibbleReader, with the kind given at construction choosing
 * which reader fields the load fills. With kind 0, success copies the first three Integers of the
 * result list into base, kind and nibbleIndex, and failure sets all three to 0. Any other kind
 * stores the result list's size in lastByte, or 0 on failure. Each path then calls applyParameters
 * on the reader.
 */
package app.notification2;

import app.loader.Listener;

import app.database.PearlUtils;

import java.util.List;

public final class AssociationLoadCallback implements Listener {
    public final int kind;
    public final NibbleReader reader;

    public AssociationLoadCallback( NibbleReader nibbleReader, int kind) {
        this.kind = kind;
        this.reader = nibbleReader;
    }

    @Override
    public final void onFailure( Exception exc) {
        switch (this.kind) {
            case 0:
                PearlUtils.logString("unable to medal info associations");
                NibbleReader nibbleReader = this.reader;
                nibbleReader.base = 0;
                nibbleReader.kind = 0;
                nibbleReader.nibbleIndex = 0;
                nibbleReader.applyParameters();
                return;
            default:
                PearlUtils.logString("unable to load parent associations");
                this.reader.lastByte = 0;
                this.reader.applyParameters();
                return;
        }
    }

    @Override
    public final void onSuccess( Object result) {
        switch (this.kind) {
            case 0:
                PearlUtils.toLogString("medal info loaded: ", (List) result);
                List list = (List) result;
                NibbleReader nibbleReader = this.reader;
                // The result must be a List of at least three Integers; a shorter list throws
                // IndexOutOfBoundsException and a non-Integer element throws ClassCastException,
                // in both cases before applyParameters runs.
                nibbleReader.base = ((Integer) list.get(0)).intValue();
                nibbleReader.kind = ((Integer) list.get(1)).intValue();
                nibbleReader.nibbleIndex = ((Integer) list.get(2)).intValue();
                nibbleReader.applyParameters();
                return;
            default:
                PearlUtils.toLogString("parent associations loaded: ", (List) result);
                int size = ((List) result).size();
                this.reader.lastByte = size;
                this.reader.applyParameters();
                return;
        }
    }
}
