// Stand-in for Play services' telemetry request (obfuscated into gms.data): holds the
// TelemetryData to log.
package gms.data;

public class TelemetryHolder {
	/** The TelemetryData, or null. */
	public Object data;

	public TelemetryHolder(Object data) {
		this.data = data;
	}
}
