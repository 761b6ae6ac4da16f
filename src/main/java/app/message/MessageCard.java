package app.message;

import app.dialog.DialogHost;

/**
 * A message a purchase screen shows after a request: a title, its text, an icon drawable id and
 * the dialog host it is shown in.
 */
public final class MessageCard {
    public final String title;
    public final String text;
    public final int iconResId;
    public final DialogHost host;

    public MessageCard(String title, String text, int iconResId, DialogHost host) {
        this.title = title;
        this.text = text;
        this.iconResId = iconResId;
        this.host = host;
    }
}
