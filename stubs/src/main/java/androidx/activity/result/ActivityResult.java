// Stand-in for androidx.activity.result.ActivityResult: a result code and its data.
package androidx.activity.result;

import android.content.Intent;
import android.os.Parcel;

public class ActivityResult {
	/** The result code and the data. */
	public final int c;
	public final Intent d;

	public ActivityResult(int resultCode, Intent data) {
		c = resultCode;
		d = data;
	}

	public ActivityResult(Parcel in) {
		c = in.readInt();
		d = in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in);
	}
}
