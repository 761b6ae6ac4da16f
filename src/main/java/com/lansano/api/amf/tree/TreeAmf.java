package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.user.SpaceAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * Wire form of a tree. readExternal and writeExternal must list the fields in the same order and
 * with the same kind of call (int, double or object). One field moved on one side only shifts
 * every later field, so later casts fail or values land in the wrong fields.
 */
public final class TreeAmf extends ModelAmf implements Externalizable {

    // Read by the app under these names; not in the wire format, so never filled by the gateway.
    public int modifiedAt;
    public int modifiedCount;
    public int owner;
    public double zoom;
    public double pendingZoom;
    public int pearlCount;
    public int maxHitCount;
    public int hitCount;
    public int kind;
    public int childCount;
    public int pendingDelta;
    public int pendingPearls;
    public int pendingHits;
    public int pendingEdits;
    public int privacyLevel;
    public int privateFlag;
    public int serverPearls;
    public int serverTotalPearls;
    public int serverHits;
    public byte[] label;
    public double lastUpdate;
    public int teamId;
    public int textbookId;
    public int type;
    public int visibility;
    public int privacy;
    public int visible;
    public int rights;
    public int G;
    public int treeId;
    public String title;
    // The title, read by the app under this name too; readExternal sets it.
    public String d;
    public double x;
    public double y;
    public double width;
    public double height;
    public int depth;
    public int position;
    public AssociationAmf association;
    public int parentId;
    public SpaceAmf space;
    public int revision;
    public int status;
    public int ownerId;
    public int flags;
    public int importance;
    public int layoutOrder;
    public int color;
    public byte[] thumbnail;
    public byte[] preview;
    // The hash of the tree's background, read by the app under this name; it travels in preview
    // (the background sync builds the background's address from it), and readExternal sets it.
    public byte[] backgroundUrl;
    public int aspect;
    public int style;
    public int fontSize;
    public int borderWidth;
    public int iconId;
    public int nneighbours;
    public List neighbours;
    public int addcount;
    public int editcount;
    public int delcount;
    public int viewCount;
    public int shareCount;
    public int combinedCount;
    public String comment;
    public TreeCustomParametersAmf customParameters;


    /**
     * Externalizable builds the instance through this public no-arg constructor and then calls
     * readExternal, so the constructor must stay public and take no arguments.
     */
    public TreeAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        treeId = input.readInt();
        title = (String) input.readObject();
        d = title;
        x = input.readDouble();
        y = input.readDouble();
        width = input.readDouble();
        height = input.readDouble();
        depth = input.readInt();
        position = input.readInt();
        // Object slots are cast to the type written at the same place; another type in the stream
        // at this point throws ClassCastException.
        association = (AssociationAmf) input.readObject();
        parentId = input.readInt();
        space = (SpaceAmf) input.readObject();
        // The team the tree is in travels as its space; the app reads the space's id as teamId.
        teamId = space != null ? space.spaceId : 0;
        revision = input.readInt();
        // The tree's version: the app takes the tree's privacy and team when it is above the version
        // it holds, and then holds it (AmfBridge reads it as pendingPearls).
        pendingPearls = revision;
        status = input.readInt();
        // The tree's privacy (its privacy ordinal, 2 for private) travels in status; the app reads it as privacyLevel
        // and privateFlag.
        privacyLevel = status;
        privateFlag = status == 2 ? 1 : 0;
        ownerId = input.readInt();
        flags = input.readInt();
        // Whether the reader owns the tree (is in its team) travels in flags; the app reads it as owner.
        owner = flags;
        importance = input.readInt();
        layoutOrder = input.readInt();
        color = input.readInt();
        thumbnail = (byte[]) input.readObject();
        preview = (byte[]) input.readObject();
        backgroundUrl = preview;
        aspect = input.readInt();
        style = input.readInt();
        fontSize = input.readInt();
        borderWidth = input.readInt();
        iconId = input.readInt();
        // nneighbours travels as its own int just before the list. Nothing here keeps it equal to
        // the list's size, so a reader should not assume the two match.
        nneighbours = input.readInt();
        // The list is written as an array (see writeExternal) and turned back into a list here, at
        // the same position.
        neighbours = ModelAmf.toArrayList(input.readObject());
        addcount = input.readInt();
        // The tree's pearl count on the wire; the app reads it as serverPearls.
        serverPearls = addcount;
        editcount = input.readInt();
        delcount = input.readInt();
        viewCount = input.readInt();
        shareCount = input.readInt();
        combinedCount = input.readInt();
        // The pearls and hits of the tree and its owner's trees below it; the app reads them as
        // serverTotalPearls and serverHits.
        serverTotalPearls = combinedCount;
        serverHits = viewCount;
        comment = (String) input.readObject();
        customParameters = (TreeCustomParametersAmf) input.readObject();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(treeId);
        output.writeObject(title);
        output.writeDouble(x);
        output.writeDouble(y);
        output.writeDouble(width);
        output.writeDouble(height);
        output.writeInt(depth);
        output.writeInt(position);
        output.writeObject(association);
        output.writeInt(parentId);
        output.writeObject(space);
        output.writeInt(revision);
        output.writeInt(status);
        output.writeInt(ownerId);
        output.writeInt(flags);
        output.writeInt(importance);
        output.writeInt(layoutOrder);
        output.writeInt(color);
        output.writeObject(thumbnail);
        output.writeObject(preview);
        output.writeInt(aspect);
        output.writeInt(style);
        output.writeInt(fontSize);
        output.writeInt(borderWidth);
        output.writeInt(iconId);
        output.writeInt(nneighbours);
        // Sent as an array rather than the list itself; readExternal reverses this with
        // toArrayList in the same slot.
        output.writeObject(ModelAmf.toArray(neighbours));
        output.writeInt(addcount);
        output.writeInt(editcount);
        output.writeInt(delcount);
        output.writeInt(viewCount);
        output.writeInt(shareCount);
        output.writeInt(combinedCount);
        output.writeObject(comment);
        output.writeObject(customParameters);
    }
}
