/*
 * Holds the authorization state for a service link: service type, status code, expiry, and two
 * token strings. It is serialized as three ints followed by two strings.
 */
package com.lansano.api.amf.util.externalservices;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ExternalServicesAuthAmf extends ModelAmf implements Externalizable {

    public int serviceType;
    public int authStatus;
    /**
     * Stored as an int, so it cannot hold values above Integer.MAX_VALUE.
     */
    public int expiresAt;
    public String accessToken;
    public String tokenSecret;

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.serviceType = input.readInt();
        this.authStatus = input.readInt();
        this.expiresAt = input.readInt();
        this.accessToken = (String)input.readObject();
        this.tokenSecret = (String)input.readObject();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeInt(this.serviceType);
        output.writeInt(this.authStatus);
        output.writeInt(this.expiresAt);
        output.writeObject(this.accessToken);
        output.writeObject(this.tokenSecret);
    }
}
