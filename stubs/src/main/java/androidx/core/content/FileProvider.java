// Stand-in for androidx.core.content.FileProvider: content:// URIs for the app's files, under the
// roots that res/xml/file_paths.xml names (files, cache, external_files, external_cache,
// external, pictures: the shared pictures folder), and the provider that opens them.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

	/**
	 * Roots are fixed here, and their keys form the first URI segment; androidx reads the roots
	 * and their names from the provider's meta-data XML.
	 */
	private static Map<String, File> roots(Context context) {
		LinkedHashMap<String, File> roots = new LinkedHashMap<>();
		roots.put("files", context.getFilesDir());
		roots.put("cache", context.getCacheDir());
		roots.put("external_files", context.getExternalFilesDir(null));
		roots.put("external_cache", context.getExternalCacheDir());
		roots.put("external", Environment.getExternalStorageDirectory());
		roots.put("pictures", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		return roots;
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		// The longest matching root wins.
		Map.Entry<String, String> best = null;
		for (Map.Entry<String, File> root : roots(context).entrySet()) {
			if (root.getValue() == null) {
				continue;
			}
			String rootPath;
			try {
				rootPath = root.getValue().getCanonicalPath();
			} catch (IOException e) {
				continue;
			}
			if ((path.equals(rootPath) || path.startsWith(rootPath + "/"))
					&& (best == null || rootPath.length() > best.getValue().length())) {
				best = Map.entry(root.getKey(), rootPath);
			}
		}
		if (best == null) {
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		}
		String relative = path.length() > best.getValue().length() ? path.substring(best.getValue().length() + 1) : "";
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(relative, "/")).build();
	}

	private File fileFor(Uri uri) throws FileNotFoundException {
		String path = uri.getEncodedPath();
		int split = path.indexOf('/', 1);
		String name = Uri.decode(path.substring(1, split));
		File root = roots(getContext()).get(name);
		if (root == null) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		File file = new File(root, Uri.decode(path.substring(split + 1)));
		try {
			file = file.getCanonicalFile();
			if (!file.getPath().startsWith(root.getCanonicalPath())) {
				throw new SecurityException("Resolved path jumped beyond configured root");
			}
		} catch (IOException e) {
			// A path that cannot be resolved gives FileNotFoundException here, so query returns
			// null and delete returns 0; androidx throws IllegalArgumentException.
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}

	/**
	 * There is no attachInfo check here; androidx throws SecurityException when the provider is
	 * exported or does not grant URI permissions.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = fileFor(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		// Requested columns other than these two stay in the row as null here; androidx drops them
		// from the cursor.
		String[] columns = projection != null ? projection : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
		MatrixCursor cursor = new MatrixCursor(columns, 1);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
				row[i] = file.getName();
			} else if (OpenableColumns.SIZE.equals(columns[i])) {
				row[i] = file.length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
			if (mime != null) {
				return mime;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			return fileFor(uri).delete() ? 1 : 0;
		} catch (FileNotFoundException e) {
			return 0;
		}
	}
}
