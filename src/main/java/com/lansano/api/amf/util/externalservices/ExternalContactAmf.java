/*
 * Carries one contact's name, email and group list across the wire. The group list is turned into
 * an array on write and back into an ArrayList on read, through helpers inherited from ModelAmf.
 */
package com.lansano.api.amf.util.externalservices;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class ExternalContactAmf extends ModelAmf implements Externalizable {

    public String name;
    public String email;
    public ArrayList contactGroups;

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.name = (String)input.readObject();
        this.email = (String)input.readObject();
        // Reading the value as an object and converting it keeps the field an ArrayList, even
        // though writeExternal sends an array.
        this.contactGroups = toArrayList(input.readObject());
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeObject(this.name);
        output.writeObject(this.email);
        output.writeObject(toArray(this.contactGroups));
    }
}
