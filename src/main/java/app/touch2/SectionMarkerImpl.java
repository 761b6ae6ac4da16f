/*
 * Section marker whose frames are decoded from icon bitmaps and whose tap opens a
 * SectionEditorFragment for the section's container node. cancelTouch and resetHandler are empty
 * here, so attaching or detaching this marker neither adds nor removes its handler in
 * TouchDispatcher. section must be set before a tap arrives, since onTapped dereferences it.
 */
package app.touch2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.SessionManager;
import app.customize.SectionEditorFragment;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.graphics.GraphicFrame;
import app.sprite2.BitmapSprite;
import app.tree.EmptyNode;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.util2.AppUtils;
import com.lansano.pearldroid.ui.gl.GLActivity;
import scene.section.FollowerSection;

public final class SectionMarkerImpl extends SectionMarkerBase {
	public FollowerSection	section;

	public SectionMarkerImpl(VisualGraph app) {
		super(app);
	}

	@Override
	public final void cancelTouch() {
	}

	@Override
	public final void resetHandler() {
	}

	@Override
	public final GraphicFrame createNormalFrame() {
		PearlUtils.toLogString("makeDefaultFrame");
		int icon = AppUtils.getIconResource(false);

		SessionManager instance = SessionManager.instance;
		Resources resources = instance.application.getResources();
		Bitmap b = BitmapFactory.decodeResource(resources, icon);
		BitmapSprite spriteFrame = BitmapSprite.createFromBitmap(b, "SectionMarker");
		// Both frame builders overwrite padding. initFrames builds the normal frame first, so the
		// excited sprite's scale is the one left afterwards.
		this.padding = spriteFrame.getScale();
		// Only the normal frame is made visible here; the excited builder does not call
		// setVisible.
		spriteFrame.setVisible(true);

		return spriteFrame;
	}

	@Override
	public final GraphicFrame createExcitedFrame() {
		PearlUtils.toLogString("makeExcitedFrame");
		int iconResource = AppUtils.getIconResource(true);
		SessionManager instance = SessionManager.instance;
		Resources resources = instance.application.getResources();
		Bitmap b = BitmapFactory.decodeResource(resources, iconResource);
		BitmapSprite spriteFrame = BitmapSprite.createFromBitmap(b, "SectionMarkerTouch");
		this.padding = spriteFrame.getScale();

		return spriteFrame;
	}

	@Override
	public final void onTapped() {
		FollowerSection section = this.section;
		// Taps on content that is not a container do nothing.
		if (((TreeNode) section.getController().content).isContainer()) {
			SessionManager sessionManager = SessionManager.instance;
			// The selection is scheduled before the editor fragment is pushed; asLinkNode is
			// called again below to build the fragment.
			sessionManager.selectionEventHandler.scheduleSelection(((TreeNode) section.getController().content).asLinkNode());

			// The cast requires the current activity to be a GLActivity.
			GLActivity activity = (GLActivity) sessionManager.currentActivity;
			NavigationDispatcher executor = sessionManager.executor;

			EmptyNode emptyNode = ((TreeNode) section.getController().content).asLinkNode();

			SectionEditorFragment fragment = new SectionEditorFragment(emptyNode);
			executor.pushFragmentController(activity, fragment);
		}
	}
}
