package app.executor;

import app.download.ResourceDownloadManager;

/**
 * The executor that a TransportTask's file downloads run on, as handed to ResourceDownloader.
 */
public interface DownloadExecutor extends ResourceDownloadManager {
}
