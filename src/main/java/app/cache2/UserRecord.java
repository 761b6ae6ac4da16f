/*
 * Holds one user row immutably, and toUserAmf rebuilds the UserAmf serialized in data.
 */
package app.cache2;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.user.UserAmf;

import app.database.LogUtils;

public final class UserRecord {
   
    public final int id;
    /**
     * Unlike the two int update fields, this one is a double, and UserDao reads it with getDouble.
     */
    public final double lastRightUpdate;
    public final int hierarchyLastUpdate;
    public final int lastUpdate;
    public final byte[] data;
    
	public UserRecord(int id, double lastRightUpdate, int hierarchyLastUpdate,
			int lastUpdate, byte[] data) {
		super();
		this.id = id;
		this.lastRightUpdate = lastRightUpdate;
		this.hierarchyLastUpdate = hierarchyLastUpdate;
		this.lastUpdate = lastUpdate;
		this.data = data;
	}
    
	/**
	 * When deserialization throws, the error is logged and null is returned, so callers see either
	 * the deserialized user or null.
	 */
	public UserAmf toUserAmf() {
    	UserAmf user = null;
    	try {
			user =  new UserAmf();
			AmfSerializer.deserialize(user, this.data);
		} catch (Exception e) {
			LogUtils.logString("unable to retrieve user from db");
			user = null;
		}
		return user;
    }
  
}
