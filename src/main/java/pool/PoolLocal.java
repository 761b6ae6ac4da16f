/*
 * Per-thread lazy values: each thread calling get on an instance receives its own object, built
 * once by initialValue. Kind 0 builds a PoolSet with fresh pools; any other kind builds a UTC
 * timestamp formatter, so each thread has its own SimpleDateFormat, a class that is not safe to
 * share across threads.
 */
package pool;

import geometry.AffineMatrix;
import app.geometry.Point2;
import geometry.Quad;
import app.geometry.Rectangle;
import geometry.Sextet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class PoolLocal extends ThreadLocal {
    public final int kind;

    public PoolLocal(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                final PoolSet ps = new PoolSet();
                final HashMap<Class<?>, ObjectPool> map = new HashMap<>();

                ps.pointPool = new ObjectPool(0);
                if (map.get(Point2.class) == null) {
                    map.put(Point2.class, ps.pointPool);
                }

                ps.quadPool = new ObjectPool(1);
                if (map.get(Quad.class) == null) {
                    map.put(Quad.class, ps.quadPool);
                }

                ps.sextetPool = new ObjectPool(2);
                if (map.get(Sextet.class) == null) {
                    map.put(Sextet.class, ps.sextetPool);
                }

                final ObjectPool rectPool = new ObjectPool(3);
                if (map.get(Rectangle.class) == null) {
                    map.put(Rectangle.class, rectPool);
                }

                ps.matrixPool = new ObjectPool(4);
                if (map.get(AffineMatrix.class) == null) {
                    map.put(AffineMatrix.class, ps.matrixPool);
                }
                return ps;
            default:
                // Millisecond precision with a literal Z suffix; the literal matches only because
                // the zone is set to UTC on the next line.
                final DateFormat fmt = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                return fmt;
        }
    }
}
