package geometry;

/**
 * Four corners, pooled by pool.ObjectPool.
 */
public class Quad {
    public float x0;
    public float y0;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float x3;
    public float y3;
}
