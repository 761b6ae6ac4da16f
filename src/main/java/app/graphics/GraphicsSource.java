package app.graphics;

/**
 * Where a closable graphics resource came from; its closer keeps it only for reference.
 */
public interface GraphicsSource {
}
