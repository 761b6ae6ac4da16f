/*
 * When the dialog is cancelled, sets the cancelled flag on the ShareController that the
 * MultiCallback targets.
 */
package app.share;

import android.content.DialogInterface;

import app.callbacks.MultiCallback;

public final class ShareCancelListener implements DialogInterface.OnCancelListener
{
	public final MultiCallback owner;

	public ShareCancelListener(MultiCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		((ShareController) (owner.target)).cancelled = true;
	}
}
