/*
 * Lists the medal kinds; their ordinals key the buttons and view tags in the row layout, so
 * reordering the constants changes those keys.
 */
package app.medal;

import app.storage.Identifiable;

public enum MedalType implements Identifiable {
    ABOUT,
    AUTHOR,
    VISIBILITY,
    LAST_EDITION,
    PEARLS,
    PICKS,
    COMMENTS,
    HITS,
    MYNETWORK_FRIENDS,
    MYNETWORK_TEAMS,
    MYNETWORK_ALIAS,
    MY_INTERESTS,
    MY_LAST_ADDS,
	/**
	 * Placeholder medal; its button is never visible.
	 */
    PLACEHOLDER;

    @Override
    public final String getId() {
        // The id is the prefix plus the constant name, so renaming a constant changes its id.
        return "medal_click_" + toString();
    }
}
