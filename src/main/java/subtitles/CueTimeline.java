package subtitles;

import java.util.List;

/**
 * Subtitle cues along a timeline: the sorted times at which the shown cues change, and the cues
 * shown at a time. Implementers name the cue lookup getListFor or getMatchingList; each answers
 * through the other, so an implementer defines one of the two.
 */
public interface CueTimeline {
    /** The index of the first time after timeUs, or -1 when there is none. */
    int indexOfTime(long timeUs);

    long getTimestamp(int index);

    /** The number of times. */
    int getCount();

    default List getListFor(long timeUs) {
        return getMatchingList(timeUs);
    }

    default List getMatchingList(long timeUs) {
        return getListFor(timeUs);
    }
}
