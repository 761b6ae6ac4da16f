/*
 * A tree node for one add option. isAvailable uses BitUtils.ordinal of type2 to decide whether the
 * option is offered: ordinals 0 and 1 depend on login and sync state, and ordinals 4 and 9 need a
 * capture activity plus mounted external storage.
 */
package capture;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import app.util.BitUtils;
import app.core.SessionManager;
import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;
import app.util2.AppUtils;

public final class AddOptionNode extends TreeNode {
	public final int type2;

	public AddOptionNode(int type, AddOption option, int depth, ResourcePair position){
		super(null, option, depth, -1, depth, position);
		type2 = type;
	}

	@Override
	public final boolean isAvailable(Context cx) {
		SessionManager user = SessionManager.instance;
		boolean loggedIn = user.currentUser.isLoggedIn();
		boolean b = user.syncMonitor.isEditable();
		switch(BitUtils.ordinal(type2)){
			// Available when the sync monitor allows edits, or when no user is logged in.
			case 0: case 1: return b || !loggedIn;
			case 4:
				// Needs a camera app and mounted external storage
				return !cx.getPackageManager().queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
						PackageManager.MATCH_DEFAULT_ONLY).isEmpty()
						&& AppUtils.isExternalStorageMounted();
			// Same test as case 4, for a video capture activity.
			case 9:
				return !cx.getPackageManager()
						.queryIntentActivities(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY)
						.isEmpty()
						&& AppUtils.isExternalStorageMounted();
		}
		// Any other ordinal is always available.
		return true;
	}

	@Override
	public final String toString(){
		return AddOptionNode.class.getName();
	}
}
