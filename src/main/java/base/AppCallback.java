package base;

import android.widget.ImageView;

import java.net.URL;

import app.database.PearlUtils;
import app.team.CandidacyState;
import download.Fetcher;

/**
 * Base of the team screens' callbacks: a step that is done, or a candidacy whose state changed.
 * Also holds the log and image helpers these screens share.
 */
public abstract class AppCallback {
	// The number of arguments the callback takes.
	public final int arity;

	public AppCallback(int arity) {
		this.arity = arity;
	}

	/** Called when the step that this callback waits for is done. */
	public void onDone() {
	}

	/** Called with the new state of a candidacy. */
	public void onStateChanged(CandidacyState state) {
	}

	public static void debug(Object... parts) {
		PearlUtils.toLogString(parts);
	}

	public static void warn(String message) {
		PearlUtils.toLogString(message);
	}

	public static void warnParts(Object... parts) {
		PearlUtils.toLogString(parts);
	}

	/** Shows the image at url in view, fetched by fetcher. */
	public static void loadImage(ImageView view, URL url, Fetcher fetcher) {
		PearlUtils.loadImage(view, url, fetcher);
	}
}
