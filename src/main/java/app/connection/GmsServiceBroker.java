/*
 * Client-side proxy that sends a service request over a binder.
 */
package app.connection;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;
import trash.node.ParcelCreator;

public final class GmsServiceBroker implements IInterface {

    public final IBinder remote;

    public GmsServiceBroker(IBinder callback) {
        this.remote = callback;
    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    /**
     * Writes the interface token, the callback binder, the value 1 and the request into one
     * parcel, then transacts code 46 and waits for the reply.
     */
    public final void getService(BaseService callbacks, GetServiceRequest mServiceRequest) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callbacks);
                data.writeInt(1);
                ParcelCreator.writeRequest(mServiceRequest, data, 0);
                remote.transact(46, data, reply, 0);
                // Throws any exception the remote side wrote into the reply, such as a security or
                // state error.
                reply.readException();
            } finally {
                // Both parcels go back to the pool even when the transaction throws.
                reply.recycle();
                data.recycle();
            }
            return;
        }
        catch(Throwable throwable)
        {
            // Any failure, including RemoteException, reaches the caller as an undeclared throw.
            throw rethrowUnchecked(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
