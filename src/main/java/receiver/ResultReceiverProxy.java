/*
 * Packs a result code and an optional Bundle into a parcel and sends it over the remote binder in
 * one direction, using ResultReceiverStub's transaction code.
 */
package receiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Sends results to a result receiver of another process through its binder. */
public final class ResultReceiverProxy implements ResultReceiverCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void send(int resultCode, Bundle resultData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(resultCode);
            // A leading 1 or 0 tells the receiver whether a Bundle follows, so a null resultData
            // is sent as a bare 0.
            if (resultData != null) {
                data.writeInt(1);
                resultData.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is passed.
            remote.transact(ResultReceiverStub.transactionCode, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
