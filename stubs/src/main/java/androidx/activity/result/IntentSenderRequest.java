// Stand-in for androidx.activity.result.IntentSenderRequest: an IntentSender to start, with its
// fill-in intent and flags.
package androidx.activity.result;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;

public class IntentSenderRequest {
	public final IntentSender intentSender;
	public final Intent fillInIntent;
	public final int flagsMask;
	public final int flagsValues;

	public IntentSenderRequest(Parcel in) {
		intentSender = in.readParcelable(IntentSender.class.getClassLoader());
		fillInIntent = in.readParcelable(Intent.class.getClassLoader());
		flagsMask = in.readInt();
		flagsValues = in.readInt();
	}
}
