package android.support.v4.app;

/**
 * The big text style of a notification: its expanded form shows all of bigText.
 */
public final class BigTextStyle {
	/** The text shown when the notification is expanded. */
	public CharSequence bigText;
}
