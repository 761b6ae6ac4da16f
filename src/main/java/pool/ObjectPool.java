/*
 * Free list of reusable objects of one kind: recycle pushes an object, and obtain pops the most
 * recently recycled one or builds a new one. kind picks the type built: 0 point, 1 quad, 2 sextet,
 * 3 rectangle, 4 matrix, and anything else a list entry.
 */
package pool;

import geometry.AffineMatrix;
import app.geometry.Point2;
import geometry.Quad;
import app.geometry.Rectangle;
import geometry.Sextet;

import entries.ListEntry;

import java.util.ArrayList;

public final class ObjectPool {
    public final int kind;
    public final ArrayList items;

    public ObjectPool(int type) {
        this.kind = type;
        this.items = new ArrayList();
    }

    /**
     * No type check or reset happens here; a later obtain returns the object exactly as it was
     * recycled.
     */
    public final void recycle(Object object) {
        items.add(object);
    }

    // The same calls under the names the scroller uses.


    public final Object obtain() {
        int size = this.items.size();
        // Takes from the end, so removal needs no shifting and the last object recycled is the
        // first reused.
        if (size != 0) {
            return this.items.remove(size - 1);
        }
        switch (this.kind) {
            case 0:
                return new Point2();
            case 1:
                Quad quad = new Quad();
                quad.x0 = 0.0f;
                quad.y0 = 0.0f;
                quad.x1 = 0.0f;
                quad.y1 = 0.0f;
                quad.x2 = 0.0f;
                quad.y2 = 0.0f;
                quad.x3 = 0.0f;
                quad.y3 = 0.0f;
                return quad;
            case 2:
                Sextet sextet = new Sextet();
                sextet.x0 = 0.0f;
                sextet.y0 = 0.0f;
                sextet.x1 = 0.0f;
                sextet.y1 = 0.0f;
                sextet.x2 = 0.0f;
                sextet.y2 = 0.0f;
                return sextet;
            case 3:
                return new Rectangle();
            case 4:
                return new AffineMatrix();
            default:
                return new ListEntry();
        }
    }
}
