/*
 * Base for background loads. onPostExecute unpacks a LoaderResult and reports it to a
 * ResultCallback: a value goes to onSuccess, kind 0 passes its exception to fail, and a null
 * result calls fail(null). With no listener nothing is reported.
 */
package app.net;

import app.assertions.Assertions;
import app.background.SelectableTask;
import app.database.PearlUtils;

public abstract class LoaderTask extends SelectableTask
{
	public final ResultCallback listener;

	public LoaderTask(ResultCallback listener)
	{
		super("LoaderTask", 3);
		this.listener = listener;
	}

	@Override
	public final void onPostExecute(Object rr)
	{
		LoaderResult r = (LoaderResult)rr;
		Assertions.checkNotNullWithMessage(r, "got null result in loader task");

		if(listener != null)
		{
			try
			{
				if(r == null)
				{
					listener.fail(null);
					return;
				}

				if(r.hasValue())
				{
					listener.onSuccess(r.getValue());
					return;
				}

				Exception e;

				switch(r.kind)
				{
					case 0:
						e = (Exception)r.value;
						break;

					default:
						e = null;
				}

				listener.fail(e);
			}
			catch(ClassCastException e)
			{
				PearlUtils.logTagged(e, "error in loader task post execute");
			}
		}
	}
}
