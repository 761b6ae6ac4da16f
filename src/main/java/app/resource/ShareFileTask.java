/*
 * Finishes one file of a share. After the base task produces a local file for a shared item, it
 * points the item's ResourceInfo at that file. When the item is the last one in the share list, it
 * passes the intent and all resource infos to a ShareDocumentController and lets the navigation
 * executor close the activity with it. When no file was produced, it shows an error toast and
 * closes the activity.
 */
package app.resource;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.database.PearlUtils;
import app.dorveto.CreateImageFileTask;
import app.core.SessionManager;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.ShareActivity;

import java.io.File;

public final class ShareFileTask extends CreateImageFileTask {
	public final ShareActivity activity;
    /**
     * This item's position in the controller's uriList; only the task holding the last index hands
     * off the share.
     */
    public final int index;
    public final ResourceInfo resourceInfo;
    public final ResourceInfos resourceInfos;

    public ShareFileTask(ShareActivity shareActivity, ShareActivity shareActivity2, String name, ResourceInfo resourceInfo, int idx, ResourceInfos resourceInfos) {
		super(shareActivity2, name);
        this.activity = shareActivity;
        this.resourceInfo = resourceInfo;
        this.index = idx;
        this.resourceInfos = resourceInfos;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // The background result is the produced file, or null on failure.
        File file = (File) obj;
        ShareActivity contactListHost = this.activity;
        if (file != null) {
            PearlUtils.toLogString("RR: DEBUG temp file uri = ", Uri.fromFile(file).toString());
            this.resourceInfo.uri = Uri.fromFile(file);
            int defaultMode = ShareActivity.DEFAULT_MODE;
            // With three URIs the last index is 2, so only the task built with index 2 starts the
            // hand-off.
            int lastItemIndex = ((ContactListController) contactListHost.listController).uriList.size() - 1;
            if (this.index == lastItemIndex) {
                NavigationDispatcher treeEditor = SessionManager.instance.executor;
                Intent focusedIntent2 = contactListHost.getIntent();
                ShareDocumentController shareDb = new ShareDocumentController(focusedIntent2, this.resourceInfos);
                treeEditor.finishActivityWithController(shareDb, contactListHost);
            }
        } else {
            PearlUtils.toLogString("File Processing Failed!!");
            Toast text = Toast.makeText(this.activity, R.string.share_feature_error_file_not_found_xtd, Toast.LENGTH_SHORT);
            text.show();
            // Any file that fails ends the whole share activity.
            this.activity.finish();
        }
    }
}
