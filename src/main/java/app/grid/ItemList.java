/*
 * Wraps a list of grid items as a Subtitle with exactly one event, at time zero, whose cues are
 * the whole list. Kind 1 returns the items at every time; any other kind returns them only from
 * time zero on. getItem casts entries to GridItem and logs instead of throwing on a bad position.
 */
package app.grid;

import media.Subtitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.PearlUtils;
import app.connection.Preconditions;

public final class ItemList implements Subtitle {

    public final int kind;
    public final List items;

    public ItemList(int kind, List items){
        this.kind = kind;
        this.items = items;
    }

    public GridItem getItem(int position) {
        List items = this.items;
        try {
            // Only an out-of-range position is caught and turned into null, e.g. position 5 on a
            // size-3 list logs and returns null.
            return (GridItem)items.get(position);
        }catch (IndexOutOfBoundsException e){
            PearlUtils.logObject("invalid position "+position+" size="+items.size());
            return null;
        }
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        switch (kind){
            case 1: return -1;
            default: {
                // Other kinds report the single event as next only for negative times: timeUs -5
                // gives index 0, timeUs 0 gives -1.
                if(timeUs < 0)
                    return 0;
            }
        }
        return -1;
    }

    @Override
    public long getEventTime(int index) {
        switch (kind){
            case 1: return 0;
            default: {
                // Index 0 is the only valid index, matching the event count of one.
                Preconditions.checkArgument(index == 0);
                return 0;
            }
        }
    }

    @Override
    public List getCues(long timeUs) {
        switch (kind){
            case 1: return items;
            default: {
                if(timeUs >= 0)
                    return items;
            }
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public int getEventTimeCount() {
        switch (kind){
            case 1: return 1;
            default: return 1;
        }
    }

    public ItemList(ArrayList items) {
        this.kind =2;
        // unmodifiableList returns a view, so edits through items throw while changes to the
        // passed ArrayList still show.
        this.items = Collections.unmodifiableList(items);
    }


}
