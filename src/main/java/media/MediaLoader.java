package media;

import java.util.HashMap;

import app.panel.Cancellable;

/**
 * Loads the media of the graph's nodes. Each load under way is kept by its media, so that it can
 * be cancelled when the node leaves for a tree where it is not shown.
 */
public final class MediaLoader {
	public final HashMap loads = new HashMap();

	public void cancel(Object media) {
		Cancellable load = (Cancellable) loads.remove(media);
		if (load != null) {
			load.cancel();
		}
	}
}
