/*
 * Callback contract for a connection being established or suspended with an integer cause.
 */
package gms.connection;

public abstract interface ConnectionCallbacks
{
	public void onConnected();
	public void onConnectionSuspended(int cause);
}
