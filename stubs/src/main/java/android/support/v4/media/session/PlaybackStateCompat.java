// Stand-in for the support library's PlaybackStateCompat: the playback state read from a parcel
// (the fields before the custom actions).
package android.support.v4.media.session;

import android.os.Parcel;
import android.text.TextUtils;

public class PlaybackStateCompat {
	public final int state;
	public final long position;
	public final float speed;
	public final long updateTime;
	public final long bufferedPosition;
	public final long actions;
	public final CharSequence errorMessage;

	public PlaybackStateCompat(Parcel in) {
		state = in.readInt();
		position = in.readLong();
		speed = in.readFloat();
		updateTime = in.readLong();
		bufferedPosition = in.readLong();
		actions = in.readLong();
		errorMessage = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
	}
}
