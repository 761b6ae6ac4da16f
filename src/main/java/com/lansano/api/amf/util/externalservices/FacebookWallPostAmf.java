/*
 * Models a wall post with its text, link, media and counts, exchanged as ten values: three
 * strings, two ints, four strings, and a list sent as an array. readExternal and writeExternal
 * walk the fields in the same order, and that order is the whole format.
 */
package com.lansano.api.amf.util.externalservices;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class FacebookWallPostAmf extends ModelAmf implements Externalizable {

    public String message;
    public String link;
    public String picture;
    public int commentCount;
    public int likeCount;
    public String name;
    public String caption;
    public String description;
    public String source;
    public ArrayList mentions;

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.message = (String)input.readObject();
        this.link = (String)input.readObject();
        this.picture = (String)input.readObject();
        // commentCount and likeCount are the only primitives. They sit between picture and name,
        // so the reader must switch from readObject to readInt at exactly this point.
        this.commentCount = input.readInt();
        this.likeCount = input.readInt();
        this.name = (String)input.readObject();
        this.caption = (String)input.readObject();
        this.description = (String)input.readObject();
        this.source = (String)input.readObject();
        // mentions arrives as an array object and becomes an ArrayList through the inherited
        // helper. It is the last value in the record.
        this.mentions = toArrayList(input.readObject());
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeObject(this.message);
        output.writeObject(this.link);
        output.writeObject(this.picture);
        output.writeInt(this.commentCount);
        output.writeInt(this.likeCount);
        output.writeObject(this.name);
        output.writeObject(this.caption);
        output.writeObject(this.description);
        output.writeObject(this.source);
        // Converting back to an array keeps the outgoing shape the same as what readExternal
        // expects.
        output.writeObject(toArray(this.mentions));
    }
}
