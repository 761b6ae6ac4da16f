/*
 * Describes one picked resource: its URI, display name, PickedMediaType origin and byte length,
 * plus alias fields that repeat these under other names. fromUri builds an instance from a Context
 * and URI. It adds an extension taken from the MIME type when the name has none, and it measures
 * the length through the content resolver for content URIs or through the file system otherwise.
 * The parcel form is the URI string, name, origin ordinal and length, the same order the String
 * constructor takes.
 */
package com.lansano.pearldroid.io.resource;

import app.data.ParcelableFactory;

import app.resource.PickedMediaType;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.internal.play_billing.C_2;

import java.io.File;
import java.io.FileNotFoundException;

import util.files.PathUtils;
import app.assertions.Assertions;
import app.database.PearlUtils;

public final class ResourceInfo implements Parcelable {
  public static final Parcelable.Creator<ResourceInfo> CREATOR = new ParcelableFactory(2);
  public final String name;
  public final PickedMediaType origin;
  public final long length;
  /**
   * Not final, so writeToParcel writes whatever uri holds at that moment, which can differ from
   * status.
   */
  public Uri uri;
  /** The same values as name, origin and uri, read under these names too; status is the uri as
   * it was made. fileId is the name without its extension, which names the logo files. */
  public final String fileName;
  public final PickedMediaType mediaType;
  public final Uri status;
  public final String fileId;

  public ResourceInfo(Uri uri, String name, PickedMediaType origin, long length) {
    this.uri = uri;
    this.name = name;
    this.origin = origin;
    this.length = length;
    this.fileName = name;
    this.mediaType = origin;
    this.status = uri;
    // Example: "photo.tar.gz" gives fileId "photo.tar". ".hidden" has its dot at index 0, so
    // fileId stays ".hidden". A name with no dot, or a null name, is kept unchanged.
    int dot = name == null ? -1 : name.lastIndexOf('.');
    this.fileId = dot > 0 ? name.substring(0, dot) : name;
  }

  public static ResourceInfo fromUri(Context c, Uri uri) {
    long len;
    Assertions.checkNotNullWithMessage(uri, "trying to makeResourceInfo for null uri");
    String name = android.support.v4.media.session.a_2.getFileName(c, uri);
    // A name without an extension gets "." plus the last segment of the MIME type, so "scan" with
    // "image/png" becomes "scan.png".
    if (name != null && PathUtils.getExtension(name).isEmpty()) {
      StringBuilder append = new StringBuilder(name).append(".");
      String mime = null;
      String t = android.support.v4.media.session.a_2.getMimeType(c, uri);
      if (t != null) {
        // Cuts after whichever of '/' (47) or '\\' (92) comes last; if neither is present, -1 + 1
        // keeps the whole string.
        mime = t.substring(Math.max(t.lastIndexOf(47), t.lastIndexOf(92)) + 1);
      }
      name = append.append(mime).toString();
    }
    PickedMediaType origin = PickedMediaType.fromUri(c, uri);
    // Content URIs first take their size from the provider's _size column; a null cursor or an
    // empty result gives 0, which triggers the descriptor fallback below.
    if ("content".equals(uri.getScheme())) {
      PearlUtils.toLogString("getLengthForContentScheme", uri);
      Cursor cursor = c.getContentResolver().query(uri, new String[]{"_size"}, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            len = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
            PearlUtils.toLogString("got file length from cursor", len);
          } else {
            len = 0L;
          }
        } finally {
          cursor.close();
        }
      } else {
        len = 0L;
      }
      // Fall back to the file descriptor when the provider reports no size
      if (len <= 0L) {
        ParcelFileDescriptor descriptor = null;
        try {
          descriptor = c.getContentResolver().openFileDescriptor(uri, "r");
          // getStatSize returns -1 when the descriptor is not a plain file; the clamp below turns
          // that into 0, so the later assertion holds.
          len = descriptor.getStatSize();
          PearlUtils.toLogString("got file length from file descriptor", len);
        } catch (FileNotFoundException e) {
          PearlUtils.toLogString("unable to get file descriptor for uri", uri);
        } finally {
          C_2.closeQuietly(descriptor);
        }
      }
      if (len < 0L) {
        len = 0L;
      }
    } else {
      // Other schemes are read as a local path; File.length returns 0 for a missing file, so len
      // cannot be negative here.
      len = new File(uri.getPath()).length();
      PearlUtils.toLogString("got file length from file", len);
    }
    PearlUtils.toLogString("makeResourceInfo", uri, name, origin, len);
    Assertions.checkTrue(len >= 0);

    PearlUtils.toLogString("mimeType", android.support.v4.media.session.a_2.getMimeType(c, uri));
    return new ResourceInfo(uri, name, origin, len);
  }

  /**
   * Takes the same four values writeToParcel writes. originOrdinal must be a valid PickedMediaType
   * index, or values() throws ArrayIndexOutOfBoundsException.
   */
  public ResourceInfo(String uriString, String name, int originOrdinal, long length) {
    this(Uri.parse(uriString), name, PickedMediaType.values()[originOrdinal], length);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final String toString() {
    return ResourceInfo.class.getName();
  }

  @Override
  public final void writeToParcel(Parcel into, int flags) {
    // The write order (uri string, name, origin ordinal, length) matches the parameter order of
    // the String constructor.
    into.writeString(this.uri.toString());
    into.writeString(this.name);
    into.writeInt(this.origin.ordinal());
    into.writeLong(this.length);
  }
}
