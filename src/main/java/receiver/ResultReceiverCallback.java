package receiver;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** The remote end of a result receiver: results are sent to it by code and data. */
public interface ResultReceiverCallback extends IInterface {
    String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

    void send(int resultCode, Bundle resultData) throws RemoteException;
}
