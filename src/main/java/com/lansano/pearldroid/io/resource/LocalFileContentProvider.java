/*
 * Exposes files on external storage read-only through content URIs; every operation other than
 * openFile logs its name and throws UnsupportedOperationException. openFile turns the URI path
 * into a file name by dropping the leading slash and URL-encoding the rest as UTF-8, then hands
 * that name to AppUtils.createExternalResourceFile and opens the result read-only. It returns null
 * rather than throwing when storage is not mounted or the file is missing.
 */
package com.lansano.pearldroid.io.resource;

import app.database.PearlUtils;

import app.util2.AppUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class LocalFileContentProvider extends ContentProvider {

  @Override
  public final boolean onCreate() {
    // There is nothing to set up; returning true reports that the provider loaded.
    return true;
  }

  @Override
  public final int delete(Uri uri, String s, String[] strings) {
    PearlUtils.logSerializable("delete");
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public final String getType(Uri uri) {
    PearlUtils.logSerializable("getType");
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public final Uri insert(Uri uri, ContentValues contentvalues) {
    PearlUtils.logSerializable("insert");
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public final Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
    PearlUtils.logSerializable("query");
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public final int update(Uri uri, ContentValues contentvalues, String s, String[] strings) {
    PearlUtils.logSerializable("update");
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public final ParcelFileDescriptor openFile(Uri uri, String mode) {
    PearlUtils.toLogString("trying to open file for uri", uri);

    // pfd stays null unless storage is mounted and the file opens; whatever mode is requested, the
    // file is opened read-only.
    ParcelFileDescriptor pfd = null;
    if (AppUtils.isExternalStorageMounted()) {
      Context context = getContext();
      String path = uri.getPath();
      // Example: the path "/a b/c.png" becomes "a b/c.png" and then encodes to "a+b%2Fc.png", so
      // the whole path, slashes included, turns into one encoded name.
      String pathWithLeadingSlashRemoved = path.substring(1);
      String encodedPath;
      try {
        encodedPath = URLEncoder.encode(pathWithLeadingSlashRemoved, "UTF-8");
      } catch (UnsupportedEncodingException unableToEncodeUri) {
        PearlUtils.logTagged(path, "unable to encode uri with path");
        // This branch exists only to satisfy the checked exception, because every Java platform
        // supports UTF-8.
        encodedPath = "";
      }

      final File file = AppUtils.createExternalResourceFile(context, encodedPath);
      PearlUtils.toLogString("file", file);
      try {
        pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      }
      catch (FileNotFoundException unused) {
        // A missing file is logged, and null is returned to the caller.
        PearlUtils.logTaggedReversed(uri, "uri");
      }
    }
    return pfd;
  }
}
