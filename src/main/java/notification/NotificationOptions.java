package notification;

/**
 * Style of a notification: the long text shown when it is expanded.
 */
public final class NotificationOptions {
    public CharSequence text;
}
