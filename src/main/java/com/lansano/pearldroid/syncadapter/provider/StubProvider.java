/*
 * Content provider that keeps no data. query and insert return null, delete and update report zero
 * rows, and getType returns an empty string.
 */
package com.lansano.pearldroid.syncadapter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.database.PearlUtils;

/**
 * Empty content provider: it stores nothing, queries return null and changes
 * are ignored.
 * 
 */
public class StubProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return new String();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		PearlUtils.toLogString("onCreate");
		// Returning true tells the system the provider loaded, even though it holds nothing.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
