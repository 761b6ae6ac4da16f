/*
 * Builds a PipelineImpl from the given config and passes stop and release on to it; the repository
 * and work queue are only kept in fields.
 */
package app.player.core;

import app.dispatch3.MultiTypeWorker;
import app.metrics.proto.FileCacheRepository;

/**
 * The recorder's preview player: impl plays the recorded file.
 */
public final class DefaultMediaPipeline extends MediaPipeline {
    public final FileCacheRepository database;
    public final MultiTypeWorker workQueue;
    public final PipelineImpl impl;

    public DefaultMediaPipeline(FileCacheRepository database, MultiTypeWorker workQueue, PipelineConfig config) {
        this.database = database;
        this.workQueue = workQueue;
        this.impl = new PipelineImpl(config);
    }

    @Override
    public void stop() {
        impl.stop();
    }

    /**
     * Frees only the underlying MediaPlayer; unlike stop, it reports no state change.
     */
    @Override
    public void release() {
        impl.releasePlayer();
    }
}
