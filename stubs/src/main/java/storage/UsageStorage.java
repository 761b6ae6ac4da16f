// Stand-in for Firebase's HeartBeatInfoStorage (obfuscated into storage.UsageStorage): keeps the
// last day the app was used, so that usage is reported at most once a day.
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UsageStorage {
	public final SharedPreferences preferences;
	public String lastUsedDate;

	public UsageStorage(Context context) {
		preferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
		lastUsedDate = preferences.getString("last-used-date", null);
	}

	/** True on the first call of a new day. */
	public boolean shouldRecord(long millis) {
		return !formatDate(millis).equals(lastUsedDate);
	}

	public String formatDate(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	public void setLastUsedDate(String date) {
		lastUsedDate = date;
	}
}
