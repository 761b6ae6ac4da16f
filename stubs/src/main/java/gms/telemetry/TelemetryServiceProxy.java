// Stand-in for Play services' telemetry service proxy (obfuscated into gms.telemetry): the binder
// of the remote telemetry service and the interface descriptor written before each call.
package gms.telemetry;

import android.os.IBinder;
import android.os.IInterface;

public class TelemetryServiceProxy implements IInterface {
	public final IBinder remote;
	public final String descriptor;

	public TelemetryServiceProxy(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
