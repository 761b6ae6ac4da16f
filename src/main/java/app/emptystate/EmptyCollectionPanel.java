/*
 * A marker drawn in the graph layer for one empty type. Its normal and excited frames come from
 * the file cache. Each frame is scaled down to fit the viewport, never up, and is centred
 * horizontally above the marker's position. Tapping the own-tree or network type computes a screen
 * point just above the panel and queues an ActionTask with it.
 */
package app.emptystate;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.graph.VisualGraph;
import app.graphics.Camera;
import app.graphics.Entity;
import app.filecache.FileCacheManager;
import app.sprite2.BitmapSprite;
import app.touch2.SectionMarkerBase;
import app.ui.ViewUtils;
import com.lansano.pearldroid.ui.gl.GLActivity;

public final class EmptyCollectionPanel extends SectionMarkerBase {

	/**
	 * 55 on large screens, 33 otherwise.
	 */
	final static public int PANEL_SIZE = ViewUtils.isLargeScreen ? 55 : 33;

	/**
	 * The text size of the label under a panel's logo (drawn 320 wide), before the view's scale.
	 */
	final static public float LABEL_TEXT_SIZE = ViewUtils.isLargeScreen ? 36f : 30f;
		
	final public EmptyCollectionDisplayer owner;
	final public EmptyType  type;

    /**
     * The frame's unscaled width and height, plus a vertical offset that lifts the frame above its
     * anchor. All three are scaled by the same fit ratio.
     */
    public int width;
    final public Size viewport;
    public float height;
    public int offsetY;    
	
    public EmptyCollectionPanel(EmptyCollectionDisplayer owner, VisualGraph belraVo, EmptyType type, Size viewport) {
		super(belraVo);
		this.owner = owner;
		this.type = type;
        this.viewport = viewport;
		initFrames();
	}

	@Override
	public boolean useDefaultBounds() {
		// addToBelraVo builds a panel only after checking that emptyType is non-null.
		return this.type != null;
	}

	@Override
	public boolean isTouchable() {
        // Touches are refused while any fragment is shown.
        return	!ViewUtils.hasActiveFragment();
	
	}

	@Override
	public BitmapSprite createNormalFrame() {
		return createFrame(false);
	}

	@Override
	public BitmapSprite createExcitedFrame() {
		return createFrame(true);
	}
	
	/**
	 * Both frames share this sizing, and each call resets the marker's bounds.
	 */
	public BitmapSprite createFrame(boolean sign){
		PearlUtils.toLogString("makeFrame", sign);
		BitmapSprite frame = BitmapSprite.fromSource(new FileCacheManager(this, sign, 4));
		frame.setSize(0.5f, 1);
		float ratioWidth = viewport.x / width;
		float ratioHeight = viewport.y / height;
		// The ratio is the smaller of the two fits, capped at 1. For example, a 640 by 400
		// viewport with an 800 by 500 frame gives 0.8 both ways, so the scaled frame is 640 by
		// 400. A viewport larger than the frame keeps a ratio of 1.
		float ratio = Math.min(ratioWidth, ratioHeight);
		ratio = Math.min(ratio, 1f);

		float scaledWidth = width * ratio;
		float scaledHeight = height * ratio;
		frame.setScale(ratio);
		// centered horizontally, above the marker
		float offsetX = -scaledWidth / 2;
		float offsetY = -scaledHeight;
		// With a scaled height of 400, offsetY 20 and ratio 0.8, the top is at -416 and the bottom
		// at -16, so the frame ends 16 above the anchor.
		offsetY -= this.offsetY * ratio; 
		this.bounds = new Rectangle(offsetX, offsetY, scaledWidth, scaledHeight);
		return frame;	
	}

    @Override
    public void onTapped() {
        // Taps do nothing for every type except EMPTY_MINE and EMPTY_NETWORK.
        if (type != EmptyType.EMPTY_MINE && type != EmptyType.EMPTY_NETWORK) {
            return;
        }
        
        EmptyCollectionPanel panel = owner.panel;
        PearlUtils.toLogString("openPanel");
        SessionManager app = SessionManager.instance;
        GLActivity activity = (GLActivity) app.currentActivity;
        float ratioWidth = panel.viewport.x / panel.width;
        float ratioHeight = panel.viewport.y / panel.height;
        float ratio = Math.min(ratioWidth, ratioHeight);
        ratio = Math.min(ratio, 1f);
        // The tap point is x 0 and a y above the anchor. For example, ratio 0.8, offsetY 20 and
        // width 800 give 0.8 × (-20 - 400) = -336 in local units. It is then converted to scene
        // coordinates and then to screen coordinates.
        Point2 paPoint = panel.convertLocalToSceneCoordinates(0.0f, ratio * (-panel.offsetY - panel.width * 0.5f));
        Point2 scrPoint = Camera.instance.sceneToScreen(paPoint);
        new ActionTask(panel, app.mediaManager.animations, activity, scrPoint, app).requestAction("EmptyCollectionButton");
    }
}
