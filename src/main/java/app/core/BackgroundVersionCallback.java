/*
 * Network result callback for a background version request. On success it casts the result to a
 * String, logs it, and passes it with the stored screen size and density to
 * ActionPolicy.updatePremiumBackground. It passes 1 when type is 0 and 2 for any other type. On
 * failure every type logs the same message and does nothing else.
 */
package app.core;

import app.database.PearlUtils;
import app.net.ResultCallback;
import app.util2.ActionPolicy;

public final class BackgroundVersionCallback implements ResultCallback{
	public final int type;
	public final ScreenSize screenSize;
	public final Density density;

	public BackgroundVersionCallback(ScreenSize screenSize, Density density, int type) {
		this.type = type;
		this.screenSize = screenSize;
		this.density = density;
	}

	@Override
	public final void fail(Exception e) {
		switch (type) {
			case 0:
				PearlUtils.logSerializable("unable to get background version");
				return;
			case 1:
				PearlUtils.logSerializable("unable to get background version");
				return;
			default:
				PearlUtils.logSerializable("unable to get background version");
				return;
		}
	}

	@Override
	public final void onSuccess(Object result) {
		switch (type) {
			case 0: {
				// A result that is not a String throws ClassCastException here, before anything is
				// logged.
				String version = (String) result;
				PearlUtils.toLogString("got backgroud version", version);
				ActionPolicy.updatePremiumBackground(version, screenSize, 1, density);
				return;
			}
			case 1: {
				String version = (String) result;
				PearlUtils.toLogString("got backgroud version", version);
				ActionPolicy.updatePremiumBackground(version, screenSize, 2, density);
				return;
			}
			default: {
				String version = (String) result;
				PearlUtils.toLogString("got backgroud version", version);
				ActionPolicy.updatePremiumBackground(version, screenSize, 2, density);
				return;
			}
		}
	}
}
