/*
 * Holds one pearls row as an immutable value whose data blob is a serialized TreeAmf, which toAmf
 * rebuilds.
 */
package app.cache2;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.TreeAmf;

import app.database.LogUtils;

public final class PearlRecord {
	   
    public final int id;
    public final int version;
    public final boolean resourcePrefetchDone;
    public final int prefetchErrorCount;
    public final boolean dirty;
    public final byte[] data;
    
    public PearlRecord(int id, int version, boolean resourcePrefetchDone, 
    		int prefetchErrorCount, boolean dirty, byte[] data) {
		super();
		this.id = id;
		this.version = version;
		this.resourcePrefetchDone = resourcePrefetchDone;
		this.prefetchErrorCount = prefetchErrorCount;
		this.dirty = dirty;
		this.data = data;
	}

	/**
	 * Copies every field except data, so the payload can be replaced while id, version and flags
	 * stay the same.
	 */
	public PearlRecord withData(byte[] data) {
		return new PearlRecord(this.id, this.version, this.resourcePrefetchDone,
				this.prefetchErrorCount, this.dirty, data);
	}



	/**
	 * When deserialization throws, the error is logged and null is returned, so callers must check
	 * for null.
	 */
	public TreeAmf toAmf() {
    	TreeAmf tree = new TreeAmf();
    	try {
			AmfSerializer.deserialize(tree, this.data);
		} catch (Exception e) {
			LogUtils.logTaggedReversed(tree, "unable to retrieve pearls from db ");
			tree = null;
		}
    	return tree;
    }
	
	@Override
	public String toString(){
		// Returns only the class name, never field values.
		return PearlRecord.class.getName();
	}
  
}
