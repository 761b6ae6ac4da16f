// Stand-in for App Center's log model (crash reporting, not rebuilt), as DispatchTask kind 24
// reads it: the log type names where an error report came from ("appcenter.ndk").
package models;

public class JsonRecord {
    public String type;
}
