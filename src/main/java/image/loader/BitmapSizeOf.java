/*
 * Size-bounded cache whose entry weight depends on kind: a byte count for bitmaps, a length for
 * byte arrays, otherwise the parent's measure.
 */
package image.loader;

import cache.SizedCache;

import android.graphics.Bitmap;

import app.graph.node.PlaceholderBitmap;

public final class BitmapSizeOf extends SizedCache {

    // selects how the size of a cached value is measured
    public final int kind;

    public BitmapSizeOf(int maxSize, int kind){
        super(maxSize);
        this.kind = kind;
    }

    @Override
     public int sizeOf(Object key, Object value) {
        // Each value must be of the class its kind expects, or the cast throws ClassCastException.
        // Kind 1 falls to default.
        switch (kind) {
            case 0:
                return ((Bitmap)value).getByteCount();
            case 2:
                return ((PlaceholderBitmap)value).bitmap.getByteCount();
            case 3:
                return ((byte[])value).length;
            default:
               return super.sizeOf(key, value);
        }

    }   
	
}
