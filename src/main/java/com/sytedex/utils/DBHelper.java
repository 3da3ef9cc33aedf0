/*
 * Stores favorite stories in one SQLite table that holds story_id and title, keyed by an integer
 * _id. The helper creates the table on first open and drops and recreates it on a version change,
 * which loses all rows. Each query and delete method opens the database itself, so callers need no
 * setup. Callers must close the Cursor that query() returns.
 */
package com.sytedex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "favorite.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "favorite";

	/**
	 * Declaring _id as integer primary key makes it SQLite's rowid, so an insert that leaves it
	 * out gets the next id automatically.
	 */
	private final String CREATE_TABLE = "create table "
		+ "if not exists favorite("
		+ "_id integer PRIMARY KEY ,"
		+ "story_id integer not null,"
		+ "title text not null"
		+ ")";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//更新数据库
		String sql ="drop table if exists "
			+ DATABASE_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Returns all columns of every favorite, newest _id first. The caller owns the Cursor and must
	 * close it.
	 */
	public Cursor query() {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = null;
		String where = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = "_id desc";
		return db.query(DATABASE_TABLE, columns, where, whereArgs,
				groupBy, having, orderBy);
	}

	/**
	 * Reports whether any row has this story_id. The cursor is closed on both paths before
	 * returning.
	 */
	public boolean query(int Story_Id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = null;
		String where = "story_id = " + Story_Id;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor c = db.query(DATABASE_TABLE, columns, where, whereArgs,
				groupBy, having, orderBy);
		boolean found;
		if (c.moveToFirst()){
			c.close();
			found = true;
		}else{
			c.close();
			found = false;
		}

		return found;
	}
	
	/**
	 * Looks up the story_id for one _id. It returns -1 when no row matches.
	 */
	public int queryStoryId(int _Id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[]{"story_id"};
		String where = "_id = " + _Id;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor c = db.query(DATABASE_TABLE, columns, where, whereArgs,
				groupBy, having, orderBy);
		int storyId;
		if (c.moveToFirst()){
			storyId = c.getInt(0);
			c.close();
		}else{
			c.close();
			storyId = -1;
		}

		return storyId;
	}

	public void delete(int _Id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id = " + _Id;
		String[] whereArgs = null;
		db.delete(DATABASE_TABLE, where, whereArgs);
	}
	/**
	 * A null where clause makes SQLite delete every row.
	 */
	public void delete() {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = null;
		String[] whereArgs = null;
		db.delete(DATABASE_TABLE, where, whereArgs);
	}

	/**
	 * Returns true when SQLite accepted the row. SQLite column names ignore case, so the Story_Id
	 * key fills the story_id column.
	 */
	public boolean insert(int Story_Id, String Title) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues newRow = new ContentValues();
		newRow.put("Story_Id", Story_Id);
		newRow.put("title", Title);
		long rowId = db.insert(DATABASE_TABLE, "Id", newRow);
		return rowId != -1;
	}

}
