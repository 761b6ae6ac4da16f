/*
 * A Binder that registers itself as the local interface for a descriptor and routes incoming
 * transactions to dispatchTransaction, which subclasses override and which returns false by
 * default. Because mode is always 1, onTransact always takes the first branch. There, ordinary
 * call codes must carry this stub's descriptor, while codes above the call range are first offered
 * to Binder and reach dispatchTransaction only if Binder declines them.
 */
package gms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    public final int mode = 1;

    public RemoteStub(String descriptor) {
        // Registering this object lets queryLocalInterface in the same process return it directly,
        // without marshalling.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;

        switch (mode) {
            case 1: {
                // codes above LAST_CALL_TRANSACTION go to the system first
                if (code > 16777215) {
                    handled = super.onTransact(code, data, reply, flags);
                    if (handled) return true;
                } else {
                    // Throws SecurityException when the parcel's interface token does not match
                    // this stub's descriptor.
                    data.enforceInterface(this.getInterfaceDescriptor());
                }

                handled = dispatchTransaction(code, data, reply);
                break;
            }
            default:
                handled = super.onTransact(code, data, reply, flags);
        }
        return handled;
    }

}
