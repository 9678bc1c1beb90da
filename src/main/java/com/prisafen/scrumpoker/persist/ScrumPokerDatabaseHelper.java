package com.prisafen.scrumpoker.persist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScrumPokerDatabaseHelper {

	public final DatabaseOpenHelper databaseOpenHelper;

	public ScrumPokerDatabaseHelper(Context context) {
		// Raising this version runs onUpgrade, which deletes every stored baseline.
		databaseOpenHelper = new DatabaseOpenHelper(context, "appdata.db", null,
		                                            1);
	}

	public static final class BaselineColumns {

		/**
		 * Package-private, unlike the other column names.
		 */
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
			// baseline_id is the primary key, so inserting a duplicate id fails the constraint.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "baselines" +
			           " (" +
			           BaselineColumns.BASELINE_ID + " TEXT PRIMARY KEY, " +
			           BaselineColumns.SUMMARY + " TEXT, " +
			           BaselineColumns.VOTE + " TEXT" +
			           ");");
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The upgrade drops the table and its data. The create statement must stay identical
			// to onCreate.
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
