// Stand-in for Play services' TelemetryLoggingClient (obfuscated into gms.telemetry): a Play
// services client of the telemetry service. With no Play services here it never connects.
package gms.telemetry;

import com.google.android.gms.common.internal.a_2;

public class TelemetryClient extends a_2 {
}
