package app.search.ui;

import events.SimpleEvent;

/**
 * Event carrying a single flag saying whether search is active.
 */
public final class SearchOptions extends SimpleEvent {

    public boolean active;

    public SearchOptions(String type) {
        super(type);
    }
}
