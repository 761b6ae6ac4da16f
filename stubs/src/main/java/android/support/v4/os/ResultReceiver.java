// Stand-in for the support library's android.support.v4.os.ResultReceiver: c the remote callback
// results go to.
package android.support.v4.os;

import receiver.ResultReceiverCallback;

public class ResultReceiver {
	public ResultReceiverCallback c;
}
