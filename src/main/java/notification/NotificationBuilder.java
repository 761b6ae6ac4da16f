package notification;

import android.app.Notification;
import android.content.Context;

/**
 * Builds a system notification on the framework's Notification.Builder; apply adds the expanded
 * text of a NotificationOptions.
 */
public final class NotificationBuilder {
    // the longest text a notification keeps
    private static final int MAX_TEXT_LENGTH = 5120;

    public final Notification.Builder builder;

    public NotificationBuilder(Context context, String channelId) {
        this.builder = new Notification.Builder(context, channelId);
    }

    /** The text cut to the length a notification keeps; null stays null. */
    public static CharSequence textFor(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public NotificationBuilder apply(NotificationOptions options) {
        builder.setStyle(new Notification.BigTextStyle().bigText(options.text));
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
