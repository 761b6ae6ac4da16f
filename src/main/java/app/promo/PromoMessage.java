/*
 * An event type that only forwards its string to SimpleEvent.
 */
package app.promo;

import events.SimpleEvent;

public final class PromoMessage extends SimpleEvent {
    public PromoMessage(String s) {
        super(s);
    }
}
