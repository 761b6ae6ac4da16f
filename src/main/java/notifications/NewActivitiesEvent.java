/*
 * A SimpleEvent holding one string; the polling callback dispatches it when the activity count
 * changes or on the first poll.
 */
package notifications;

import events.SimpleEvent;

public final class NewActivitiesEvent extends SimpleEvent {

    public NewActivitiesEvent(String value) {
        super(value);
    }
}
