// Stand-in for Play services' GoogleApiManager connection (obfuscated into gmsapi): one API's
// client, managed by an ApiManager. With no Play services a connection only keeps its failure.
package gmsapi;

import com.google.android.gms.common.ConnectionResult;

import gms.connection.GmsClient;

public final class ApiConnection {
	public final ApiManager manager;
	public final GmsClient client;
	/** The last connection failure, or null. */
	public ConnectionResult failure;

	public ApiConnection(ApiManager manager, GmsClient client) {
		this.manager = manager;
		this.client = client;
	}

	public void handleFailure(ConnectionResult result, Exception cause) {
		failure = result;
	}
}
