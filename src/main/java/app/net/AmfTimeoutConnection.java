/*
 * An AMF connection that sets a read timeout of 30000, or 200 when the session's HTTP client has
 * force.short.amf.timeout set. It applies defaults and that timeout after super.e().
 */
package app.net;

import flex.messaging.io.amf.client.AMFConnection;

import app.core.SessionManager;

import java.io.IOException;

import app.util.ConnectionUtils;

public final class AmfTimeoutConnection extends AMFConnection
{
	public final int timeout;

	public AmfTimeoutConnection()
	{
		if(SessionManager.instance.httpClient.getBooleanProperty("force.short.amf.timeout"))
		{
			timeout = 200;
		}
		else
		{
			timeout = 30000;
		}
	}

	@Override
	public final void e() throws IOException
	{
		super.e();
		ConnectionUtils.applyDefaults(h);
		h.setReadTimeout(timeout);
	}
}
