package app.player.core;

/**
 * Binds a player engine to the surface it draws on; ownsSurface says whether the holder made the
 * surface and must release it.
 */
public final class PlayerHolder {
    public final MediaPipeline engine;
    public Object surface;
    public boolean ownsSurface;

    public PlayerHolder(MediaPipeline engine) {
        this.engine = engine;
    }

    public void stop() {
        engine.stop();
    }
}
