package app.messaging;

/**
 * The event a MessageWrapper carries.
 */
public final class MessageData {
}
