/*
 * Pairs an action name with the URL of the object it applies to, exchanged as two consecutive
 * string objects.
 */
package com.lansano.api.amf.util.externalservices;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FacebookPostActionAmf extends ModelAmf implements Externalizable {

    public String actionName;
    public String objectUrl;

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.actionName = (String)input.readObject();
        this.objectUrl = (String)input.readObject();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeObject(this.actionName);
        output.writeObject(this.objectUrl);
    }
}
