/*
 * Event carrying a title. Navigator dispatches it when each request starts.
 */
package app.navigation2;

import events.SimpleEvent;

public final class NavigationStartEvent extends SimpleEvent {

    public NavigationStartEvent(String title) {
        super(title);
    }
}
