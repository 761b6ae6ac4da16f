/*
 * Holds one tree row immutably and converts it to and from a TreeAmf by AMF-serializing the whole
 * object into data.
 */
package app.cache2;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.TreeAmf;

import java.io.IOException;

import app.database.LogUtils;

public final class TreeRecord {
    public final int id;
    public final int assoId;
    public final int version;
    public final byte[] data;
    
	public TreeRecord(int id, int assoId, int version, byte[] data) {
		super();
		this.id = id;
		this.assoId = assoId;
		this.version = version;
		this.data = data;
	}

	/**
	 * Stores treeId as id, ownerId as assoId and color as version. A serialization failure
	 * propagates as IOException.
	 */
	public static TreeRecord fromAmf(TreeAmf treeAmf) throws IOException {
		byte[] data = AmfSerializer.serialize(treeAmf);
		return new TreeRecord(treeAmf.treeId, treeAmf.ownerId, treeAmf.color, data);
	}
	

    /**
     * On a deserialization error this logs and still returns the TreeAmf instance, possibly only
     * partly filled, rather than null.
     */
    public TreeAmf toAmf() {
		TreeAmf treeAmf = null;
		try {
			treeAmf = new TreeAmf();
			AmfSerializer.deserialize(treeAmf,this.data);
		} catch (Exception e) {
			LogUtils.logTaggedReversed(treeAmf,"unable to retrieve pearls from db ");
		}
		return treeAmf;
    }

	@Override
	public String toString(){
		return TreeRecord.class.getName();
	}
  
}
