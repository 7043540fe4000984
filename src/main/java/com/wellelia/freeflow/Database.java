/*
 * Stores the game's saved data in SQLite through the GameDatabase base class: per-level results
 * keyed "pack-size-level", timed-mode bests keyed "size-time", pack unlock flags, and named
 * settings in GameSetting. Creating, deleting and seeding the schema run SQL text kept in string
 * resources. On a database upgrade, preUpgradeReset copies the three progress tables into the
 * fields below and postUpgradeReset writes them back, so progress is restored only when the first
 * hook has run before the second. The save methods read the current best first, then either insert
 * a new row or update it only on an improvement.
 */
package com.wellelia.freeflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.Utility.DebugLog;

public class Database extends GameDatabase {

	final public static String SCORE_TABLE = "ScoreTable";
	final public static String TIMED_SCORE_TABLE = "TimedScoreTable";
	final public static String PACK_TABLE = "PackTable";

	final public static String SALT = "SALT_PLACEHOLDER";
	
	public Database(Context context, int version) {
		super(context, version);
	}

	@Override
	protected void initializeTables(SQLiteDatabase db) {
		executeSQLFromXML(R.string.InitializeSettingData, db);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db) {
		executeSQLFromXML(R.string.CreateGameDatabase, db);
	}

	@Override
	protected void onDeleteTables(SQLiteDatabase db) {
		executeSQLFromXML(R.string.DeleteGameDatabase, db);
	}

	// Rows kept across a database upgrade
	private ContentValues[] mScores;
	private ContentValues[] mTimedScores;
	private ContentValues[] mPackData;

	@Override
	protected void postUpgradeReset(SQLiteDatabase db, int oldVersion) {
		// Writes back the rows that preUpgradeReset read from the old tables.
		insertTable(db, SCORE_TABLE, mScores);
		insertTable(db, TIMED_SCORE_TABLE, mTimedScores);
		insertTable(db, PACK_TABLE, mPackData);
		DebugLog.e("TossDatabase", "Restoring Score");
	}

	@Override
	protected void preUpgradeReset(SQLiteDatabase db, int oldVersion) {
		// Copies only the listed columns of every row into memory before the tables are reset.
		mScores = getAllRowsFromTablesAsContentValues(db, SCORE_TABLE, " uniqueKey, pack, size, level, status, best");
		mTimedScores = getAllRowsFromTablesAsContentValues(db, TIMED_SCORE_TABLE, " uniqueKey, size, time, best");
		mPackData = getAllRowsFromTablesAsContentValues(db, PACK_TABLE, "uniqueKey, isUnlocked");
		DebugLog.e("TossDatabase", "Saving Score");
	}

	public boolean isPackUnlocked(String packName) {
		Integer i = getIntDataFromTable(PACK_TABLE, "isUnlocked", "uniqueKey", packName);
		// A missing row gives null and counts as locked; any value above zero counts as unlocked.
		return i != null && i > 0;
	}

	public int getBestMove(String packName, int size, int level) {
		// The row key joins pack, size and level with dashes, so pack "classic", size 5, level 3
		// reads "classic-5-3"; 0 means no saved result.
		Integer i = getIntDataFromTable(SCORE_TABLE, "best", "uniqueKey", packName + "-" + size + "-" + level);
		if (i == null)
			return 0;
		return i;
	}

	public int getBestTimedScore(int size, int time) {
		Integer i = getIntDataFromTable(TIMED_SCORE_TABLE, "best", "uniqueKey", size + "-" + time);
		if (i == null)
			return 0;
		return i;
	}

	/**
	 * The first save for a size/time pair inserts a full row; after that the row changes only on a
	 * higher score, so with best 40 a score of 35 is dropped and 45 replaces it.
	 */
	public void saveTimedScore(int size, int time, int score) {
		Integer best = getIntDataFromTable(TIMED_SCORE_TABLE, "best", "uniqueKey", size + "-" + time);
		
		ContentValues map = new ContentValues();
		map.put("uniqueKey", size + "-" + time);
		map.put("best", score);
		if(best == null)
		{
			map.put("size", size);
			map.put("time", time);
			insertIntoTable(TIMED_SCORE_TABLE, map);
		} else if(score > best)
		{
			updateTable(TIMED_SCORE_TABLE, map);
		}
	}
	
	/**
	 * -1 marks a level with no saved row, apart from any status value stored in the table.
	 */
	public int getLevelStatus(String packName, int size, int level) {
		Integer i = getIntDataFromTable(SCORE_TABLE, "status", "uniqueKey", packName + "-" + size + "-" + level);
		if (i == null)
			return -1;
		return i;
	}

	/**
	 * Status and best move count are written together, and after the first insert only when moves
	 * beat the stored best: with best 12, 10 moves updates both while 12 or 14 changes nothing,
	 * status included.
	 */
	public void saveScore(String packName, int size, int level, int status, int moves) {
		Integer best = getIntDataFromTable(SCORE_TABLE, "best", "uniqueKey", packName + "-" + size + "-" + level);
		
		ContentValues map = new ContentValues();
		map.put("uniqueKey", packName + "-" + size + "-" + level);
		map.put("status", status);
		map.put("best", moves);
		if(best == null)
		{
			map.put("pack", packName);
			map.put("size", size);
			map.put("level", level);
			insertIntoTable(SCORE_TABLE, map);
		} else if(moves < best)
		{
			updateTable(SCORE_TABLE, map);
		}
	}

	/**
	 * The hint count is kept as text in GameSetting; a hint is spent only when the count is above
	 * zero, and the result tells the caller whether one was used.
	 */
	public boolean useHint()
	{
		boolean result = false;
		Integer i = getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
		if(i > 0)
		{
			updateSetting("numHints", "" + (i - 1));
			result = true;
		}
		return result;
	}
	
	public void addHints(int hints)
	{
		Integer i = getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
		updateSetting("numHints", "" + (i + hints));
	}
	
	/**
	 * A level counts as cleared when its status is greater than 1, so the count covers only rows
	 * in the given pack above that status.
	 */
	public int getNumberOfLevelsCleared(String packName) {
		int ret = 0;

		Cursor c = DBR.rawQuery("SELECT COUNT(*) FROM ScoreTable WHERE pack = ? AND status > 1", new String[] { String.valueOf(packName) });
		if (c.moveToFirst()) {
			ret = c.getInt(0);
		}
		// Closing the cursor after reading the single count frees its resources.
		if (!c.isClosed())
			c.close();

		return ret;
	}

	public int getTotalNumberOfLevelsCleared() {
		int ret = 0;

		Cursor c = DBR.rawQuery("SELECT COUNT(*) FROM ScoreTable WHERE status > 1", null);
		if (c.moveToFirst()) {
			ret = c.getInt(0);
		}
		if (!c.isClosed())
			c.close();

		return ret;
	}
	
	/**
	 * Records one more rating prompt, together with the total levels cleared at that moment and
	 * the current time in whole minutes.
	 */
	public void incrementNumRateAsked() {
		String data = getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked");
		int num = Integer.valueOf(data);
		num++;
		updateSetting("numRateAsked", ""+num);
		updateSetting("levelsWonOnRate", "" + getTotalNumberOfLevelsCleared());
		// Dividing milliseconds by 60000 gives minutes, so 120000 ms is stored as "2".
		updateSetting("rateTimeStamp", "" + (System.currentTimeMillis() / 60000 ));
	}
}
