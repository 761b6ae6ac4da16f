/*
 * Describes a displayable item with title, message, button, link and image. It is serialized as a
 * flat sequence of eight values whose order readExternal and writeExternal share.
 */
package com.lansano.api.amf.user.ralrifen;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class RalriFenAmf extends ModelAmf implements Externalizable {

    public String title;
    public String message;
    public String buttonLabel;
    public int buttonType;
    public String link;
    public int linkType;
    public String imageUrl;
    public int displayOrder;

    /**
     * Strings and ints alternate in a fixed pattern. Reading an int where the writer put an
     * object, or the reverse, desynchronizes the stream for every field after it.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.title = (String)input.readObject();
        this.message = (String)input.readObject();
        this.buttonLabel = (String)input.readObject();
        // buttonType and linkType are plain int codes whose values are not interpreted here. An
        // unset field goes out as 0, the Java default.
        this.buttonType = input.readInt();
        this.link = (String)input.readObject();
        this.linkType = input.readInt();
        this.imageUrl = (String)input.readObject();
        this.displayOrder = input.readInt();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeObject(this.title);
        output.writeObject(this.message);
        output.writeObject(this.buttonLabel);
        output.writeInt(this.buttonType);
        output.writeObject(this.link);
        output.writeInt(this.linkType);
        output.writeObject(this.imageUrl);
        output.writeInt(this.displayOrder);
    }
}
