/*
 * Swaps one image's source in the web editor: run logs the step, fires the bridge's
 * spiritEndListener when one is set, then evaluates an editor.replaceImageSrc call built from the
 * quoted title and the quoted imageSrc.
 */
package pelnodor;

import app.avatar.UploadRequest;
import app.database.PearlUtils;
import app.calvezo.EditorController;
import app.webeditor.EditorTask;
import app.webeditor.WebEditorBase;

public final class ImageSrcEditAction extends UploadRequest {

	public final String imageSrc;

	public ImageSrcEditAction(final WebEditorBase webEditorBase, final String imageSrc) {
		super(webEditorBase);
		this.imageSrc = imageSrc;
	}

	@Override
	public final void run() {
		final StringBuilder sb = new StringBuilder();
		sb.append("performing edition on imagenull");
		sb.append(this.title);
		PearlUtils.toLogString(sb.toString());
		final EditorController jsBridge = this.owner.bridge;
		final Runnable spiritEndListener = jsBridge.spiritEndListener;
		if (spiritEndListener != null) {
			spiritEndListener.run();
		}
		final String title = this.title;
		final String quote2 = android.support.v4.media.session.a_2.quote(this.imageSrc);
		final String quote = android.support.v4.media.session.a_2.quote(title);
		final StringBuilder sb2 = new StringBuilder();
		sb2.append("editor.replaceImageSrc(");
		sb2.append(quote);
		sb2.append(", ");
		// The quoted title goes in first and the new source second, even though imageSrc is quoted
		// first above.
		sb2.append(quote2);
		sb2.append(");");
		jsBridge.evaluate(sb2.toString(), null);
	}
}
