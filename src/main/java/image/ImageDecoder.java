package image;

import app.database.PearlUtils;
import app.sync.SyncListener;

/**
 * The sync listener of a node copied by drag as a sync move (CopyDragInteractor): the copy is
 * already animated when the sync starts and the next tree load shows it, so the outcome is only
 * logged. Not the bitmap decoder of the image queues (app.image.ImageDecoder).
 */
public final class ImageDecoder implements SyncListener {
	@Override
	public void onSynchroError() {
		PearlUtils.toLogString("drag copy synchro error");
	}

	@Override
	public void onSynchroSuccess() {
		PearlUtils.toLogString("drag copy synchro success");
	}
}
