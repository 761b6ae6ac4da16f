package app.common;

import app.background.BackgroundTask;
import app.database.PearlUtils;
import download.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plain HTTP downloads of a resource, into memory or into a file. The file download reports to an
 * optional listener: status 2 when it starts (with the length, -1 when unknown), status 3 with the
 * bytes read so far; it stops early once its task is cancelled.
 */
public final class HttpDownloads {
	private static final int BUFFER_SIZE = 8192;

	private HttpDownloads() {
	}

	public static ByteArrayOutputStream download(URL url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		URLConnection connection = url.openConnection();
		try (InputStream in = connection.getInputStream()) {
			copy(in, out, null, null, 0);
		} finally {
			disconnect(connection);
		}
		return out;
	}

	/** Whether the whole resource was written to file; a failed or cancelled download is false. */
	public static boolean downloadToFile(URL url, File file, ProgressListener listener, BackgroundTask task) {
		URLConnection connection = null;
		try {
			connection = url.openConnection();
			long length = connection.getContentLengthLong();
			if (listener != null) {
				listener.onStatusChanged(2, length);
			}
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				return copy(in, out, listener, task, length);
			}
		} catch (IOException e) {
			PearlUtils.toLogString("unable to download", url, e);
			return false;
		} finally {
			disconnect(connection);
		}
	}

	private static boolean copy(InputStream in, OutputStream out, ProgressListener listener, BackgroundTask task,
			long length) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			if (task != null && task.cancelled.get()) {
				return false;
			}
			out.write(buffer, 0, read);
			total += read;
			if (listener != null) {
				listener.onStatusChanged(3, total);
			}
		}
		return length < 0 || total == length;
	}

	private static void disconnect(URLConnection connection) {
		if (connection instanceof HttpURLConnection) {
			((HttpURLConnection) connection).disconnect();
		}
	}
}
