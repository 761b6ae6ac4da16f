// Stand-in for Firebase's AnalyticsConnector (the build moved it into the app's packages;
// analytics are not rebuilt): the component key that the notification analytics look up, and
// logEvent, which they hand each event to.
package app.analytics;

import android.os.Bundle;

public interface AnalyticsConnector {
    /** Logs the event name with its parameters, on behalf of origin ("fcm"). */
    void logEvent(String origin, String name, Bundle params);
}
