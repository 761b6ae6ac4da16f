package media;

import java.util.List;

/**
 * Timed cues: the times at which cues change, and the cues shown at a time.
 */
public interface Subtitle {
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List getCues(long timeUs);
}
