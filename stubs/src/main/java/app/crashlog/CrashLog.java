// Stand-in for App Center Crashes' handled-error log (crash reporting, not rebuilt), as
// DispatchTask kind 24 reads it.
package app.crashlog;

import errors.NdkInfo;

import java.util.UUID;

/** A crash log, by id; ndkInfo holds the minidump paths of a native crash. */
public class CrashLog {
    public UUID id;
    public NdkInfo ndkInfo;
}
