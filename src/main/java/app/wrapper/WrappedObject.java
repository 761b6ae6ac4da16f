/*
 * Holds any object in a RemoteStub created with the IObjectWrapper interface descriptor.
 */
package app.wrapper;

import gms.RemoteStub;

public final class WrappedObject extends RemoteStub {
    public final Object wrapped;

    public WrappedObject(Object wrapped) {
        super("com.google.android.gms.dynamic.IObjectWrapper");
        this.wrapped = wrapped;
    }
}
