package app.tree.loading;

import android.net.Uri;

import java.io.File;

import app.background.SelectableTask;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import app.dorveto.PearlListener;
import app.note.edit.SaveNoteTask;
import app.ui.ViewUtils;
import app.webeditor.EditorStep;
import com.lansano.pearldroid.io.resource.ResourceInfo;

/**
 * Turns a note saved to a file while offline into an offline pearl: the file is described as a
 * resource, then stored for upload; the note editor's step ends succeeded or failed.
 */
public final class FileLoadTask extends SelectableTask implements PearlListener {
	public final SaveNoteTask saveTask;

	public FileLoadTask(SaveNoteTask saveTask) {
		super("AddNoteController", 1);
		this.saveTask = saveTask;
	}

	@Override
	public Object doInBackground(Object... params) {
		File file = ((File[]) params)[0];
		return ResourceInfo.fromUri(saveTask.activity, Uri.fromFile(file));
	}

	@Override
	public void onPostExecute(Object result) {
		if (result == null) {
			onFailed();
			return;
		}
		ViewUtils.startResourceTask(saveTask.label, (ResourceInfo) result, this);
	}

	@Override
	public void onFailed() {
		saveTask.controller.setStep(EditorStep.STEP_FAILED);
	}

	@Override
	public void onPearlReady(OfflinePearl offlinePearl) {
		saveTask.controller.setStep(EditorStep.STEP_SUCCEEDED);
	}
}
