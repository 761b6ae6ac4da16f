package app.load;

/**
 * One running request of a loader (one signal of a fragment effect): the loader completes once
 * the last of its requests is unregistered. Requests are told apart by identity only.
 */
public final class LoadRequest {
}
