/*
 * Describes a template with naming, type, category, preview links, author, body content and a
 * version number. It is serialized as ten positional values, with readExternal and writeExternal
 * walking the same sequence.
 */
package com.lansano.api.amf.util.externalservices;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UserTemplateAmf extends ModelAmf implements Externalizable {

    public String name;
    public String description;
    public String type;
    public String thumbnailUrl;
    public String previewUrl;
    public String category;
    public String author;
    public int sortOrder;
    public String content;
    public int version;
    // Read by the app under this name; not in the wire format, so never filled by the gateway.
    public Object details;

    /**
     * Seven strings come first, then sortOrder, then content, then version. Because content is a
     * string placed between two ints, its position cannot move unless the matching write moves
     * too.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.name = (String)input.readObject();
        this.description = (String)input.readObject();
        this.type = (String)input.readObject();
        this.thumbnailUrl = (String)input.readObject();
        this.previewUrl = (String)input.readObject();
        this.category = (String)input.readObject();
        this.author = (String)input.readObject();
        this.sortOrder = input.readInt();
        this.content = (String)input.readObject();
        // version is read last, so if a writer omits it, readInt hits the end of the stream and
        // fails with an EOFException.
        this.version = input.readInt();
    }

    /**
     * Mirrors readExternal line for line. Since details is not written, a copy rebuilt through
     * this pair keeps details at its default of null.
     */
    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeObject(this.name);
        output.writeObject(this.description);
        output.writeObject(this.type);
        output.writeObject(this.thumbnailUrl);
        output.writeObject(this.previewUrl);
        output.writeObject(this.category);
        output.writeObject(this.author);
        output.writeInt(this.sortOrder);
        output.writeObject(this.content);
        output.writeInt(this.version);
    }
}
