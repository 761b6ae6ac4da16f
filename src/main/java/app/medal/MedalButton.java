/*
 * Draws one medal as a touchable marker in a VisualGraph, reading its type, visibility and action
 * from a MedalData. placeAt clears the data's dirty flag, records the index, builds the frames and
 * sets the touch bounds. Both frames are bitmap sprites loaded through a FileCacheManager and
 * sized to the screen. A tap runs the data's MedalAction with this button as the sender.
 */
package app.medal;

import static app.ui.ViewUtils.useScaledOffset;
import static debug.DebugLog.toLogString;
import static debug.DebugLog.logTagged;
import static debug.DebugLog.runTrackable;

import app.filecache.FileCacheManager;
import app.graph.VisualGraph;
import app.graphics.Frame;
import app.sprite2.BitmapSprite;
import app.touch2.SectionMarkerBase;
import app.belravo.VisualGraphView;
import app.geometry.Rectangle;
import app.geometry.Vector2;

/**
 * A button showing one medal of a {@link MedalData}.
 */
public final class MedalButton extends SectionMarkerBase {
    public int index;

    public final MedalData data;

    public final boolean first;

    /**
     * Touch margin in scaled pixels; the first button uses three times this on its left.
     */
    public static final float PADDING = VisualGraphView.scale2 * 10;

    public static final int HALF_PADDING = (int) (2 * VisualGraphView.scale2);

    /**
     * Added after the icon width when row widths are measured; 6 instead of 3 scaled units when
     * scaled offsets are on.
     */
    public static final int TEXT_INSET = (int) ((useScaledOffset ? 6 : 3) * VisualGraphView.scale2);

    public static final int TOP_OFFSET = useScaledOffset ? 0 : (int) (1.5f * VisualGraphView.scale2);

    public MedalButton(VisualGraph context, MedalData data, boolean first) {
		super(context);
        this.data = data;
        this.first = first;
        setSize(0.0F, 1.0F);
    }

    public final void placeAt(int index) {
        // Cleared here, so the row layout places this button again only after setText or setIcon
        // marks the data dirty.
        data.dirty = false;
        this.index = index;
        initFrames();
        // The first button gets a wider touch area on its left side
        float frameOffset = first ? PADDING * 3 : PADDING;
        // Only PLACEHOLDER medals are hidden, though their bounds are still set.
        boolean visible = data.type != MedalType.PLACEHOLDER;
        // With PADDING 10 and content 80 by 30, a first button gets the values -30, -10, 120 and
        // 50.
        toLogString("updateActionRect", bounds,
                bounds = new Rectangle(-frameOffset, -PADDING, frameOffset + padding.x + PADDING, padding.y + PADDING + PADDING));
        this.visible = visible;
    }

    public final app.geometry.Point2 getRect() {
        return convertLocalToScreenCoordinates(getCenter());
    }

    @Override
    public final boolean useDefaultBounds() {
        return data != null;
    }

    @Override
    public final boolean isTouchable () {
        // LAST_EDITION, PEARLS, HITS and PLACEHOLDER never take touches; every other type follows
        // data.visible.
        switch (data.type){
            case LAST_EDITION, PEARLS, HITS, PLACEHOLDER -> {
                return false;
            }
            default -> {
                return data.visible;
            }
        }
    }

    @Override
    public final Frame createNormalFrame () {
        toLogString("makeFrame");
        FileCacheManager cacheManager = new FileCacheManager(this, false, 6);
        Frame frame = BitmapSprite.fromSource(cacheManager);
        Vector2 size = Vector2.screenSize();
        frame.setSize(size.x, size.y);
        return frame;
    }

    @Override
    public final Frame createExcitedFrame () {
        toLogString("makeFrame");
        // Same as the normal frame except that the cache manager's flag is true.
        FileCacheManager cacheManager = new FileCacheManager(this, true, 6);
        Frame frame = BitmapSprite.fromSource(cacheManager);
        Vector2 size = Vector2.screenSize();
        frame.setSize(size.x, size.y);
        return frame;
    }

    @Override
    public final void onTapped () {
        runTrackable(data.type);
        // A missing action is logged with the medal type instead of throwing.
        if (data.action != null) {
            data.action.perform(this);
        } else
            logTagged(data.type, "Trying to perform a null action for type");
    }
}
