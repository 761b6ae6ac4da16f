package app.cache.sync;

public class CacheSaveTask {
}
