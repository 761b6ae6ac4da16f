package app.filecache;

/**
 * The text direction algorithm of FileCacheManager's direction role: the first strong
 * directional character decides.
 */
public final class AvatarStep {
    public static final AvatarStep DEFAULT = new AvatarStep();
}
