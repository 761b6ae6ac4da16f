// Stand-in for App Center Crashes' error attachment models (crash reporting, not rebuilt), as
// DispatchTask kind 24 reads them.
package errors;

/** Where a native crash left its minidump; each path is read once and then cleared. */
public class NdkInfo {
    public String minidumpPath;
    public String fallbackPath;
}
