/*
 * Wraps a single email string as an externalized object, read and written as one object value.
 */
package com.lansano.api.amf.util.externalservices;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ExternalEmailAmf extends ModelAmf implements Externalizable {

    public String email;

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.email = (String)input.readObject();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeObject(this.email);
    }
}
