/*
 * Abstract base for remote stubs that constructs its superclass with null.
 */
package app.connection;

import gms.RemoteStub;

public abstract class BaseService extends RemoteStub implements ClientRequest {

    public static final int DEFAULT_FLAGS = 0;

    protected BaseService()
    {
        super(null);
    }
}
