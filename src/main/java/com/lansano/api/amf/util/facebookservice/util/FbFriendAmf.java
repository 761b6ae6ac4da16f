/*
 * Represents one friend entry with an id string, a name, a picture URL, and three ints for gender,
 * mutual-friend count and online status. It is passed as a flat positional record.
 */
package com.lansano.api.amf.util.facebookservice.util;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FbFriendAmf extends ModelAmf implements Externalizable {

    /**
     * The id is kept as a String and read with readObject, not as a number.
     */
    public String facebookUid;
    public String name;
    public int gender;
    public String pictureUrl;
    public int mutualFriendCount;
    public int onlineStatus;

    /**
     * Object and int reads interleave as String, String, int, String, int, int. writeExternal must
     * produce exactly this sequence.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.facebookUid = (String)input.readObject();
        this.name = (String)input.readObject();
        this.gender = input.readInt();
        this.pictureUrl = (String)input.readObject();
        this.mutualFriendCount = input.readInt();
        this.onlineStatus = input.readInt();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeObject(this.facebookUid);
        output.writeObject(this.name);
        output.writeInt(this.gender);
        output.writeObject(this.pictureUrl);
        output.writeInt(this.mutualFriendCount);
        output.writeInt(this.onlineStatus);
    }
}
