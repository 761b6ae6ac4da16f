/*
 * Four shared type-0 managers for direction checks. Two have a null step, so isRightToLeft answers
 * with their flag alone, and two use AvatarStep.DEFAULT.
 */
package app.filecache;

public abstract class CacheHandles {
    public static final FileCacheManager plainCache = new FileCacheManager(null, false);
    public static final FileCacheManager flaggedCache = new FileCacheManager(null, true);
    public static final FileCacheManager plainDefaultCache;
    public static final FileCacheManager flaggedDefaultCache;

    static {
        AvatarStep step = AvatarStep.DEFAULT;
        plainDefaultCache = new FileCacheManager(step, false);
        flaggedDefaultCache = new FileCacheManager(step, true);
    }
}
