/*
 * Wraps a SQLite file, appdata.db, that holds one table, baselines, with baseline_id as the
 * primary key and summary and vote as text columns. The nested open helper creates the table on
 * first open. On a version upgrade it drops and recreates the table, so stored rows are lost.
 * getAllBaselines reads every row into ScrumBaseline objects and is synchronized on the helper
 * instance.
 */
package com.prisafen.scrumpoker.persist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisafen.scrumpoker.domain.ScrumBaseline;

import java.util.ArrayList;
import java.util.List;

public class ScrumPokerDatabaseHelper {

	public final DatabaseOpenHelper databaseOpenHelper;

	public ScrumPokerDatabaseHelper(Context context) {
		// Schema version 1; raising this number makes the open helper call onUpgrade, which wipes
		// the table.
		databaseOpenHelper = new DatabaseOpenHelper(context, "appdata.db", null,
		                                            1);
	}

	/**
	 * Reads every stored baseline, under the same lock as the writers.
	 */
	public synchronized List<ScrumBaseline> getAllBaselines() {
		List<ScrumBaseline> baselines = new ArrayList<>();
		// Try-with-resources closes the cursor even if reading a row throws; the database itself
		// stays open under the open helper.
		try (Cursor cursor = databaseOpenHelper.getReadableDatabase().query("baselines",
				new String[]{BaselineColumns.BASELINE_ID, BaselineColumns.SUMMARY, BaselineColumns.VOTE},
				null, null, null, null, null)) {
			while (cursor.moveToNext()) {
				// Indexes 0, 1 and 2 follow the projection order above: id, summary, vote. An
				// empty table gives an empty list.
				baselines.add(new ScrumBaseline(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		}
		return baselines;
	}

	/**
	 * These names are shared by the query and both CREATE statements, so renaming one here changes
	 * all of them together.
	 */
	public static final class BaselineColumns {

		static final String BASELINE_ID = "baseline_id";
		public static final String SUMMARY = "summary";
		public static final String VOTE = "vote";
	}

	public static class DatabaseOpenHelper extends SQLiteOpenHelper {

		public DatabaseOpenHelper(Context context, String name,
		                          SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "baselines" +
			           " (" +
			           BaselineColumns.BASELINE_ID + " TEXT PRIMARY KEY, " +
			           BaselineColumns.SUMMARY + " TEXT, " +
			           BaselineColumns.VOTE + " TEXT" +
			           ");");
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade discards every stored baseline before the table is rebuilt with the same
			// schema as onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + "baselines");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "baselines" +
			           " (" +
			           BaselineColumns.BASELINE_ID + " TEXT PRIMARY KEY, " +
			           BaselineColumns.SUMMARY + " TEXT, " +
			           BaselineColumns.VOTE + " TEXT" +
			           ");");
		}
	}
}
