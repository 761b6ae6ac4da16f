package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Builds the app's notifications from contentTitle, contentText and largeIcon, opening contentIntent when tapped.
 */
public final class NotificationCompatBuilder {
	/** The channel the app's notifications are posted on. */
	public static final String CHANNEL_ID = "pearltrees";

	public final Context context;
	public CharSequence contentTitle;
	public CharSequence contentText;
	public PendingIntent contentIntent;
	public Bitmap largeIcon;
	public BigTextStyle style;
	public CharSequence ticker;
	public boolean autoCancel;
	public boolean defaults;

	public NotificationCompatBuilder(Context context) {
		this.context = context;
	}

	/** The notification goes away when tapped. */
	public NotificationCompatBuilder setAutoCancel() {
		this.autoCancel = true;
		return this;
	}

	/** The notification is shown expanded in style. */
	public NotificationCompatBuilder setStyle(BigTextStyle style) {
		this.style = style;
		return this;
	}

	/** The text announced when the notification arrives. */
	public NotificationCompatBuilder setTicker(CharSequence ticker) {
		this.ticker = ticker;
		return this;
	}

	/** The notification plays the device's default sound and vibration. */
	public NotificationCompatBuilder setDefaults() {
		this.defaults = true;
		return this;
	}

	public Notification build() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setTicker(ticker)
				.setLargeIcon(largeIcon)
				.setContentIntent(contentIntent)
				.setAutoCancel(autoCancel);
		if (defaults) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		if (style != null) {
			builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
		}
		return builder.build();
	}
}
