/*
 * Each query builds a fresh MatrixCursor with the caller's projection as its columns and the
 * constructor's rows in order. Selection, arguments and sort order are ignored, and every write
 * answers null or 0.
 */
package com.cynonia.mobileapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** Test helper: a content provider (the phone's contacts, its pictures) whose every query answers the given rows. */
public class RowsProvider extends ContentProvider {

	private final Object[][] rows;

	public RowsProvider(Object[]... rows) {
		this.rows = rows;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Every row must have one value per projected column, or MatrixCursor.addRow throws
		// IllegalArgumentException.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
