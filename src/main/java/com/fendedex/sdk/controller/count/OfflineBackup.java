/*
 * Keeps per-network counts in a SQLite table on the device until they are sent. Callers must call
 * init first, then insert, rows and delete, then close. CountTask goes through this sequence once
 * per upload and deletes each row by the _id that rows returned for it.
 */
package com.fendedex.sdk.controller.count;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's store of counts that failed to send: one row per network, with its request,
 * impression, click and blank counts, until CountTask has sent it.
 */
final class OfflineBackup {

	/** The columns of a row, in the order of the arrays insert takes and rows gives. */
	static final String[] COLUMNS = { "aid", "nid", "type", "adtype", "cn", "req", "imp", "click", "blank" };

	private SQLiteDatabase db;

	void init(Context context) {
		// The application context is used so the helper holds no activity. onCreate runs only when
		// the database file does not exist yet, and onUpgrade does nothing, so the table keeps the
		// schema it was first created with.
		db = new SQLiteOpenHelper(context.getApplicationContext(), "sdk_count_backup.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				database.execSQL("CREATE TABLE backup (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT, nid TEXT,"
						+ " type TEXT, adtype INTEGER, cn TEXT, req INTEGER, imp INTEGER, click INTEGER, blank INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** Keeps a row {aid, nid, type, adtype, cn, req, imp, click, blank}. */
	void insert(Object[] row) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			// row must have at least COLUMNS.length elements. Each value is stored as its
			// String.valueOf text, so a null element is stored as the text "null".
			values.put(COLUMNS[i], String.valueOf(row[i]));
		}
		db.insert("backup", null, values);
	}

	/** The kept rows, each {_id, aid, nid, type, adtype, cn, req, imp, click, blank} as text. */
	List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		// Sorting by _id returns rows in insert order, which lets CountTask stop at the first
		// refusal and keep every later row.
		Cursor cursor = db.query("backup", null, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				// Slot 0 is _id, so column i of COLUMNS lands at i + 1; CountTask reads nid
				// through blank as row[2] through row[9].
				String[] row = new String[COLUMNS.length + 1];
				row[0] = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				for (int i = 0; i < COLUMNS.length; i++) {
					row[i + 1] = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[i]));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	void delete(String id) {
		// An id that is already gone deletes nothing and raises no error.
		db.delete("backup", "_id = ?", new String[] { id });
	}

	void close() {
		// After close, init must be called again before any other method.
		db.close();
	}
}
