/*
 * Carries a user's space summary between client and server as an externalized record. readExternal
 * fills the fields from a stream in a fixed order, and writeExternal emits them in exactly the
 * same order, so the two methods must change together. List fields cross the wire as arrays and
 * are converted by the inherited toArrayList and toArray helpers. Counters and codes travel as raw
 * ints.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.ArrayList;

public final class UserSpaceInfoAmf extends ModelAmf implements Externalizable {

    // Read by the app under these names; not in the wire format, so never filled by the gateway:
    // the lists stay empty.
    public int recentlyVisitedState;
    public ArrayList recentlyVisitedTrees = new ArrayList();
    public List userSpaces = new ArrayList();

    public ArrayList ownSpaces;
    public ArrayList sharedSpaces;
    public ArrayList favoriteSpaces;
    public ArrayList subscriptions;
    public int spaceCount;
    public int pageCount;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    public int visibility;
    public int memberCount;
    public int rank;
    public ArrayList pendingInvites;
    public ArrayList recentItems;
    public int quota;

    /**
     * Reads sixteen values that carry no field names, so position alone decides which field each
     * value lands in. Adding a read here without the matching write in writeExternal shifts every
     * later field.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.ownSpaces = toArrayList(input.readObject());
        this.sharedSpaces = toArrayList(input.readObject());
        this.favoriteSpaces = toArrayList(input.readObject());
        this.subscriptions = toArrayList(input.readObject());
        this.spaceCount = input.readInt();
        this.pageCount = input.readInt();
        // A non-String object at this position fails the cast with ClassCastException rather than
        // being skipped.
        this.title = (String)input.readObject();
        this.description = (String)input.readObject();
        this.url = (String)input.readObject();
        this.imageUrl = (String)input.readObject();
        this.visibility = input.readInt();
        this.memberCount = input.readInt();
        this.rank = input.readInt();
        this.pendingInvites = toArrayList(input.readObject());
        this.recentItems = toArrayList(input.readObject());
        this.quota = input.readInt();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        // Each list goes through toArray, so the receiver sees an array, which is the shape
        // readExternal turns back into an ArrayList with toArrayList.
        output.writeObject(toArray(this.ownSpaces));
        output.writeObject(toArray(this.sharedSpaces));
        output.writeObject(toArray(this.favoriteSpaces));
        output.writeObject(toArray(this.subscriptions));
        output.writeInt(this.spaceCount);
        output.writeInt(this.pageCount);
        output.writeObject(this.title);
        output.writeObject(this.description);
        output.writeObject(this.url);
        output.writeObject(this.imageUrl);
        output.writeInt(this.visibility);
        output.writeInt(this.memberCount);
        output.writeInt(this.rank);
        output.writeObject(toArray(this.pendingInvites));
        output.writeObject(toArray(this.recentItems));
        output.writeInt(this.quota);
    }
}
