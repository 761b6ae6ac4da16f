/*
 * Receives a loader's outcome, which is either a value or a possibly null exception.
 */
package app.net;

public interface ResultCallback
{
	void onSuccess(Object result);

	void fail(Exception e);
}
