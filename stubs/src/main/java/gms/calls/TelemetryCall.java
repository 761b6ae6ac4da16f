// Stand-in for Play services' telemetry logging call (obfuscated into gms.calls): the API call
// that carries a TelemetryHolder to the telemetry service.
package gms.calls;

public class TelemetryCall {
	/** The TelemetryHolder sent by the call. */
	public Object payload;

	public TelemetryCall(Object payload) {
		this.payload = payload;
	}
}
