package app.text;

import java.util.List;

/**
 * Gets the subtitle cues to show now (an empty list clears them).
 */
public interface CueListener {

    void onCues(List cues);
}
