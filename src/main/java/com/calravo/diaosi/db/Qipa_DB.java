/*
 * Records votes locally in SQLite so the app can tell whether a user has already voted on an item.
 * select finds rows matching both item and user, and insert adds one. delete and update address a
 * row by its autoincrement id. Each method opens the database through the helper, which creates
 * the table on first use.
 */
package com.calravo.diaosi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for one table of votes: each row has an autoincrement id, the voted item (its type
 * and nid joined) and the voter's uid.
 */
public class Qipa_DB extends SQLiteOpenHelper {
	
	public static final String  VOTE_ID = "cf_id";
	public static final String  VOTE_ITEM = "cf_name";
	public static final String  VOTE_USER = "cf_author";
	
	private static final String DATABASE_NAME = "QIPA_DB.db" ; 
	private static final String TABLE_NAME = "qipa_table" ;	

	private static final int    DATABASE_VERSION = 1 ; //数据库版本，第一版

	public Qipa_DB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION) ;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME + " ( " +
				VOTE_ID + " INTEGER primary key autoincrement, " + 
				VOTE_ITEM + " text, " + 
				VOTE_USER + " text" + 
				");" ;
		db.execSQL(sql) ;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//升级数据库版本的时候执行
		//先将原来的表DROP掉，再重新创建
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME ;
		db.execSQL(sql) ;
		// Raising DATABASE_VERSION drops the table, so every stored vote is lost before the empty
		// table is rebuilt.
		onCreate(db) ;
	}
	
	/**
	 * Values are bound as ? parameters, so quotes in them are matched literally. String.valueOf
	 * turns a null argument into the text "null", which matches rows holding that text rather than
	 * SQL NULL. An empty cursor means no vote is recorded, and the caller must close the cursor.
	 */
	public Cursor select(String item, String user) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "
				+ VOTE_ITEM + " = ? and " + VOTE_USER + " = ?",
				new String[] { String.valueOf(item), String.valueOf(user) });
		return cursor;
	}
	
	public long insert(String item, String user) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(VOTE_ITEM, item);
		cv.put(VOTE_USER, user);
		// The result is the new row id, or -1 when the insert fails.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	
	/**
	 * An id with no row deletes nothing and raises no error.
	 */
	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = VOTE_ID + " = ?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}
	
	/**
	 * Both columns of the row are overwritten, even when only one value changed.
	 */
	public void update(int olderID, String item, String user) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = VOTE_ID + " = ?";
		String[] whereValue = { Integer.toString(olderID) };
		ContentValues cv = new ContentValues();
		cv.put(VOTE_ITEM, item);
		cv.put(VOTE_USER, user);
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	
}
