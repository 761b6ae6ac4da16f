/*
 * Starts a share request for a tree node. share logs the node's modifiedAt value and passes it as
 * the only argument to execute on the object that C_2.D returns for the name "getPearlSharing".
 * That object is given a MultiCallback with code 18 that targets this controller, which the share
 * listeners cast back to reach cancelled and sharing.
 */
package app.share;

import app.tree.TreeNode;

import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.regex.Pattern;

import amf.service.AmfBridge;

import app.callbacks.MultiCallback;

import app.core.CacheHolder;

import app.database.PearlUtils;

import app.editor.LoadingDialog;

public final class ShareController
{
	public static final Pattern DOWNLOAD_PATTERN = Pattern.compile("download/[0-9]+/([^?]+)");
	public boolean cancelled;
	public LoadingDialog sharing;
	public final GLActivity activity;
	public final TreeNode pearl;

	public ShareController(GLActivity gLactivity, TreeNode treenode)
	{
		activity = gLactivity;
		pearl = treenode;
	}

	public final void share()
	{
		Object[] args = new Object[1];
		Object[] logArgs = new Object[2];
		logArgs[0] = "starting share with persistentId";
		// The same modifiedAt value fills both the log message and the sole request argument.
		args[0] = logArgs[1] = pearl.modifiedAt;
		PearlUtils.toLogString(logArgs);
		AmfBridge feedCache = CacheHolder.instance.feedCache;
		C_2.D("getPearlSharing", new MultiCallback(this, 18), false).execute(args);
	}
}
