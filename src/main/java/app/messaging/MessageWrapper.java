/*
 * Immutable holder that passes a single MessageData event around as one value.
 */
package app.messaging;

public final class MessageWrapper {
    public final MessageData event;

    public MessageWrapper(MessageData event) {
        this.event = event;
    }

}
