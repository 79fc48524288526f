/*
 * Creates and versions the local SQLite database "db.db", which holds one table of fetched problem
 * rows. Any version change drops the table and recreates it empty, so all stored rows are lost and
 * must be fetched again.
 */
package io.telvovo.utrudenieniapkp2.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "db.db", null, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CREATE");
		stringBuilder.append(" TABLE ");
		stringBuilder.append("videos");
		stringBuilder.append(" ( ");

		stringBuilder.append("_id integer primary key autoincrement, ");

		stringBuilder.append("pro_title text, ");
		stringBuilder.append("pro_time text, ");
		stringBuilder.append("pro_description_short text, ");
		stringBuilder.append("pro_url text, ");
		stringBuilder.append("pro_full_description text, ");
		// pro_status holds the tab number, 1 or 2, that the page parser writes for each row.
		stringBuilder.append("pro_status integer ");

		stringBuilder.append(" );");

		db.execSQL(stringBuilder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE videos");
		onCreate(db);
	}
}
