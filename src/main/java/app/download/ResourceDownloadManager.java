package app.download;

/**
 * What hands resources to a ResourceDownloader (TransportTask's downloads, the gallery's
 * thumbnails). The downloader asks nothing of it.
 */
public interface ResourceDownloadManager {
}
