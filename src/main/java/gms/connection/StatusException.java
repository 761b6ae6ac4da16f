/*
 * Wraps a Play services Status in the app's ApiStatusException type and adds nothing else.
 */
package gms.connection;

import app.dispatch.ApiStatusException;

import com.google.android.gms.common.api.Status;

public final class StatusException extends ApiStatusException {
	public StatusException(Status status) {
        super(status);
	}
}
