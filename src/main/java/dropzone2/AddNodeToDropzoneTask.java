/*
 * Registers a resource at a drop index through a Dispatcher built over the offline service in the
 * background, then starts its upload once the task completes. The upload start in onPostExecute
 * depends on the resource's origin, so the registration in doInBackground is meant to run before
 * it.
 */
package dropzone2;

import app.background.SelectableTask;
import app.database.PearlUtils;
import app.version.Dispatcher;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.offline.AddNodeToDropzoneService;

public final class AddNodeToDropzoneTask extends SelectableTask {

	public final AddNodeToDropzoneService service;
	public final int dropIndex;
	public final ResourceInfo resourceInfo;

	public AddNodeToDropzoneTask(AddNodeToDropzoneService service, int dropIndex, ResourceInfo resourceInfo) {
		super("AddNodeToDropzoneService", 0);
		this.service = service;
		this.dropIndex = dropIndex;
		this.resourceInfo = resourceInfo;
	}

	@Override
	public final Object doInBackground(Object... params) {
		Dispatcher dispatcher = new Dispatcher(service, 1);
		dispatcher.addUrlUpload(dropIndex, resourceInfo);
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		// Only PICTURE and DOCUMENT origins start an upload. Any other origin is registered but
		// never started.
		switch (resourceInfo.origin) {
		case PICTURE:
			PearlUtils.startImageUpload(service, dropIndex, resourceInfo);
			break;
		case DOCUMENT:
			PearlUtils.startDocumentUpload(service, dropIndex, resourceInfo, false, false);
		}
	}
}
