// Stand-in for the support library's MediaSessionCompat.ResultReceiverWrapper: c the framework
// result receiver.
package android.support.v4.media.session;

import android.os.ResultReceiver;

public class MediaSessionCompat$ResultReceiverWrapper {
	public ResultReceiver c;
}
