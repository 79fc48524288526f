/*
 * Exposes the problems table through a content provider reachable at one URI, built from AUTHORITY
 * and the path problems. Every operation maps that URI to the videos table through the static
 * matcher, opens the helper's database and runs the matching SQLite call. Queries register their
 * cursor for change notifications on the request URI, so the service's notifyChange calls after
 * writes make observing cursors reload. Bulk inserts run all rows in one transaction.
 */
package io.telvovo.utrudenieniapkp2.databases;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import io.telvovo.utrudenieniapkp2.util.DebugLog;

public class RequestProvider extends ContentProvider {

	public static final String TAG        = RequestProvider.class.getSimpleName();
	public static final int    MT_ITEM    = 1;
	public static final String AUTHORITY  = "example.utrudnieniapkp.db";
	public static final String VND_DIR    = "example.utrudnieniapkp.item";
	/**
	 * Shared by all instances and filled once in the static block, so the match code MT_ITEM
	 * stands for the problems path.
	 */
	private static      UriMatcher uriMatcher;
	private DatabaseHelper databaseHelper;

	public static Uri getContentUri() {
		return Uri.parse("content://" + AUTHORITY + "/problems");
	}

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "problems", MT_ITEM);
	}

	@Override
	public boolean onCreate() {
		// Only the helper is constructed here; the database file is opened lazily by the first
		// getReadableDatabase or getWritableDatabase call.
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Cursor           cursor;
		SQLiteDatabase   sqLiteDatabase;
		SQLiteQueryBuilder sqliteQueryBuilder;

		sqLiteDatabase = databaseHelper.getReadableDatabase();
		sqliteQueryBuilder = new SQLiteQueryBuilder();
		int code = uriMatcher.match(uri);
		switch (code) {
			case MT_ITEM:
				sqliteQueryBuilder.setTables("videos");
				break;
		}

		cursor = null;
		if (cursor == null) {

			cursor = sqliteQueryBuilder.query(sqLiteDatabase,
					projection,
					(selection != null) ? ((cursor == null) ? "(" + selection + ")"
															: "(" + selection + ") AND (" + null + ")")
										: null,
					selectionArgs,
					null,
					null,
					sortOrder);
		}

		// Ties the cursor to the request URI, so a later notifyChange on the same URI tells
		// whoever holds the cursor to requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public String getType(Uri uri) {

		return VND_DIR;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase sqLiteDatabase;
		long        recNum;

		sqLiteDatabase = databaseHelper.getWritableDatabase();
		String tableName = "";
		switch (uriMatcher.match(uri)) {
			case MT_ITEM:
				tableName = "videos";
				break;
		}

		recNum = sqLiteDatabase.insert(tableName, null, values);

		// SQLite insert returns -1 on failure; this turns it into an exception, so bulkInsert and
		// other callers cannot lose a row without noticing.
		if (recNum == -1) {
			DebugLog.log("INSERT FAILED", values.toString());
			throw new SQLException("Failed to insert row. " + values);

		}
		/*
		* Construct and return the URI of the newly inserted row.
		*/
		return ContentUris.withAppendedId(uri, recNum);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase sqLiteDatabase;

		sqLiteDatabase = databaseHelper.getWritableDatabase();
		String tableName = "";
		switch (uriMatcher.match(uri)) {
			case MT_ITEM:
				tableName = "videos";
				break;
		}

		return sqLiteDatabase.delete(tableName, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase sqLiteDatabase;
		sqLiteDatabase = databaseHelper.getWritableDatabase();

		String tableName = "";
		switch (uriMatcher.match(uri)) {
			case MT_ITEM:
				tableName = "videos";
				break;
		}

		return sqLiteDatabase.update(tableName, values, selection, selectionArgs);

	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int           returnCount = 0;
		SQLiteDatabase db          = databaseHelper.getWritableDatabase();
		try {
			// The base bulkInsert calls insert once per row, and those calls reuse this same
			// database on this thread. Every row therefore joins one transaction and is committed
			// together with the others, or none are kept if one throws.
			db.beginTransaction();
			returnCount = super.bulkInsert(uri, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Runs in finally, so observers are told to reload even when the transaction was
			// rolled back.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return returnCount;
	}
}
