package com.wellelia.pixelengine.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellelia.pixelengine.PixelEngineSettings;

/**
 * The game's SQLite database, named after PixelEngineSettings.GameName. The game supplies the SQL
 * that creates, fills and drops its tables; rows of a GameSetting table (uniqueKey, value) hold the
 * settings. Values always go to SQLite as query parameters.
 */
public abstract class GameDatabase extends SQLiteOpenHelper {
	private final Context mContext;
	protected SQLiteDatabase DBR;

	public GameDatabase(Context context, int version) {
		// One file per game, named GameName plus .db; a higher version than the file's runs
		// onUpgrade.
		super(context, PixelEngineSettings.GameName + ".db", null, version);
		mContext = context;
		// Opening here runs onCreate or onUpgrade inside this constructor, before a subclass's own
		// fields are set; mContext is set just above so executeSQLFromXML already works.
		DBR = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		onCreateTable(db);
		initializeTables(db);
	}

	/**
	 * Keeps the rows preUpgradeReset saves, rebuilds the tables, then lets postUpgradeReset put the
	 * rows back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		preUpgradeReset(db, oldVersion);
		// preUpgradeReset has to have read its rows by now, since this drops the tables holding
		// them.
		onDeleteTables(db);
		onCreateTable(db);
		initializeTables(db);
		postUpgradeReset(db, oldVersion);
	}

	protected abstract void initializeTables(SQLiteDatabase db);

	protected abstract void onCreateTable(SQLiteDatabase db);

	protected abstract void onDeleteTables(SQLiteDatabase db);

	protected abstract void preUpgradeReset(SQLiteDatabase db, int oldVersion);

	protected abstract void postUpgradeReset(SQLiteDatabase db, int oldVersion);

	/**
	 * Runs each non-blank ';'-separated statement of the string resource, in order.
	 */
	protected void executeSQLFromXML(int stringResId, SQLiteDatabase db) {
		// The resource may hold ';' only between statements, because every ';' splits.
		for (String statement : mContext.getString(stringResId).split(";")) {
			// A trailing ';' leaves a blank piece, which is skipped rather than run.
			if (!statement.trim().isEmpty()) {
				db.execSQL(statement);
			}
		}
	}

	protected void insertTable(SQLiteDatabase db, String table, ContentValues[] rows) {
		for (ContentValues row : rows) {
			// SQLiteDatabase.insert returns -1 for a row it cannot add; the loop goes on with the
			// rest.
			db.insert(table, null, row);
		}
	}

	/**
	 * Reads the given columns (a comma list such as " uniqueKey, size") of every row of the table.
	 * Values are kept as text (null stays null); the columns' types turn them back on insert.
	 */
	protected ContentValues[] getAllRowsFromTablesAsContentValues(SQLiteDatabase db, String table, String columns) {
		// table and columns go into the SQL as written, so they must be names from the game's own
		// code.
		Cursor c = db.rawQuery("SELECT " + columns + " FROM " + table, null);
		ContentValues[] rows = new ContentValues[c.getCount()];
		String[] names = c.getColumnNames();
		while (c.moveToNext()) {
			ContentValues row = new ContentValues();
			for (int i = 0; i < names.length; i++) {
				row.put(names[i], c.getString(i));
			}
			// getPosition is the row's 0-based index, matching the array sized by getCount.
			rows[c.getPosition()] = row;
		}
		c.close();
		return rows;
	}

	protected void insertIntoTable(String table, ContentValues values) {
		DBR.insert(table, null, values);
	}

	/**
	 * Updates the row whose uniqueKey is the one in the values.
	 */
	protected void updateTable(String table, ContentValues values) {
		// values must carry uniqueKey; it is also written back into the row unchanged.
		DBR.update(table, values, "uniqueKey = ?", new String[] { values.getAsString("uniqueKey") });
	}

	/**
	 * Returns the column's value in the row where keyColumn equals keyValue, or null when there is
	 * no such row.
	 */
	public Integer getIntDataFromTable(String table, String column, String keyColumn, String keyValue) {
		String value = getStringDataFromTable(table, column, keyColumn, keyValue);
		// Integer.valueOf throws NumberFormatException when the stored text is not a whole number.
		return value == null ? null : Integer.valueOf(value);
	}

	/**
	 * Returns the column's value in the row where keyColumn equals keyValue, or null when there is
	 * no such row.
	 */
	public String getStringDataFromTable(String table, String column, String keyColumn, String keyValue) {
		// Only keyValue is bound as a parameter; table, column and keyColumn are written into the
		// SQL.
		Cursor c = DBR.rawQuery("SELECT " + column + " FROM " + table + " WHERE " + keyColumn + " = ?", new String[] { keyValue });
		String result = null;
		// With several matching rows, the first the cursor returns is used.
		if (c.moveToFirst()) {
			result = c.getString(0);
		}
		c.close();
		return result;
	}

	public void updateSetting(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		// A key with no row updates nothing; no row is inserted.
		DBR.update("GameSetting", values, "uniqueKey = ?", new String[] { key });
	}
}
