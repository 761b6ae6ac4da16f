package app.belravo;

import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.graphics.Entity;

/**
 * Tests scaled bounds of entities and rectangles against a target rectangle.
 */
public final class HitBoxTester {
    /**
     * Inset applied on every side of the padded bounds.
     */
    public float padding;

    /**
     * The bounds inset by the padding.
     */
    public final Rectangle paddedBounds;

    /**
     * The rectangle tested against.
     */
    public final Rectangle targetBounds;

    /**
     * A temporary rectangle.
     */
    public final Rectangle tempBounds;


    /**
     * A temporary point.
     */
    public final Point2 tempPoint = Point2.create();
    /**
     * Holds the size computed by the last hitTest call and is overwritten by the next one.
     */
    public final Point2 scaledSize;

    /**
     * Returns true if the scaled bounds of the entity, placed at the given origin, overlap the target bounds.
     */
    public final boolean hitTest(final Entity e1, final Point2 origin) {

        if(e1 == null) return false;

        final Point2 anchor = e1.anchorPoint;
        Point2 point = tempPoint;
        point.x = anchor.x;
        point.y = anchor.y;

        final float ownerScale = e1.getUniformScale();
        final Point2 size = e1.size;

        // World size is the entity size times its uniform scale times the world scale. For
        // example, 100 × 0.5 × 2 gives 100.
        final float width  = size.x * ownerScale * VisualGraphView.scale2;
        final float height = size.y * ownerScale * VisualGraphView.scale2;
        scaledSize.x = width;
        scaledSize.y = height;

        // The anchor is a fraction of the size. Anchor 0.5, width 100 and origin 300 give left =
        // 250.
        final float left = origin.x - point.x * width;
        final float bottom = origin.y - point.y * height;

        // tempBounds is shared by both hit tests, so a result is only valid until the next call.
        tempBounds.set(left, bottom, width, height);

         return PearlUtils.rectsOverlap(targetBounds, tempBounds);
    }


    //tests a rectangle moved by the given offset against the target bounds
    public final boolean hitTestRect(final Point2 e1Scale, final float left, final float bottom, final float width, final float height) {
        final float ownerWidth  = width * 1;
        final float ownerHeight = height * 1;
        // e1Scale acts as an offset added to the rectangle's position; width and height are used
        // unchanged.
        final float e0Left = left * 1.f + e1Scale.x;
        final float e0Bottom = bottom * 1.f + e1Scale.y;

        final Rectangle eRect =  tempBounds;

        eRect.set(e0Left, e0Bottom, ownerWidth, ownerHeight);

        return PearlUtils.rectsOverlap(targetBounds, eRect);
    }



    /**
     * Insets the bounds by the padding on every side. Width 100 with padding 10 gives origin 10
     * and width 80; width drops below zero when padding exceeds half of it.
     */
    public final void setSize(final float width, final float height) {
        PearlUtils.toLogString("setSize", width, height);
        paddedBounds.origin.x = padding;
        paddedBounds.origin.y = padding;

        paddedBounds.size.x = width - padding * 2;
        paddedBounds.size.y = height - padding * 2;
    }


    /**
     * Basic Constructor which initializes to empty values.
     */
    public HitBoxTester() {
        this.padding = 0f;
        paddedBounds = Rectangle.create();
        targetBounds = Rectangle.create();
        tempBounds   = Rectangle.create();
        this.scaledSize = Point2.create();
    }
}
