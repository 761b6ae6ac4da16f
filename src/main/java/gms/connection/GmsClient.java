/*
 * Contract for a client of Google Play services. It covers connection state and shutdown, the
 * features and scopes it reports, and account requests. It also lets callers fetch the remote
 * service through a ClientRequest and a set of scopes.
 */
package gms.connection;

import app.connection.ClientRequest;
import app.data3.DataHelper;
import app.gesture.PurchaseReceiverManager;

import com.google.android.gms.common.Feature;

import java.util.Set;

public interface GmsClient {
    boolean isConnected();
    boolean isConnecting();
    boolean requiresGooglePlayServices();
    Feature[] getAvailableFeatures();
    Set getRequiredScopes();
    void requestAccount(PurchaseReceiverManager callback);
    void forceDisconnect();
    void setConnectionCallbacks(DataHelper connectionCallbacks);
    void onSignOut();
    void disconnect(String reason);
    String getEndpointPackageName();

    int getMinApkVersion();

    void getRemoteService(ClientRequest callbacks, Set scopes);
}
