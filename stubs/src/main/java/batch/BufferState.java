// Stand-in for the analytics library's batched event uploader (not rebuilt): DispatchTask kind 16
// checks these saved items before it stops.
package batch;

import java.util.ArrayList;
import java.util.List;

/** The requests kept from an earlier run; the stand-in keeps none on disk, so load finds none. */
public final class BufferState {
    public final List<PendingRequest> items = new ArrayList<>();
    public boolean loaded;

    public void load() {
        items.clear();
    }
}
