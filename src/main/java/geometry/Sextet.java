package geometry;

/**
 * Three points, pooled by pool.ObjectPool.
 */
public class Sextet {
    public float x0;
    public float y0;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
}
