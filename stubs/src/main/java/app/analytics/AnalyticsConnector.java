// Stand-in for Firebase's AnalyticsConnector (the build moved it into the app's packages;
// analytics are not rebuilt): only the component key that the notification analytics look up.
package app.analytics;

public interface AnalyticsConnector {
}
