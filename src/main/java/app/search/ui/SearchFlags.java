package app.search.ui;

import events.SimpleEvent;

/**
 * Event carrying two search state flags, active and pending.
 */
public final class SearchFlags extends SimpleEvent {
    public boolean active;
    public boolean pending;
    
    public SearchFlags( String type ) {
        super( type );
    }
}
