/*
 * Callback contract that receives a Play services ConnectionResult when connecting fails.
 */
package gms.connection;

import com.google.android.gms.common.ConnectionResult;

public abstract interface ConnectionFailedListener
{
	public void onConnectionFailed(ConnectionResult result);
}
