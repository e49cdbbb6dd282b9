/*
 * Creates the notes table, with an autoincrement id, text content and a numeric time, the first
 * time the database is opened, and seeds it with two welcome notes. Callers use the one-argument
 * constructor for the fixed database name and version 1, and reach the table through DB_TABLE.
 */
package com.dalsaro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqliteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "note";
	public static final String DB_TABLE = "notes";
	private static final int DB_VERSION = 1;
	private static final String DB_CREATE_TABLE = "create table notes(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "content text,time integer)";

	private static final String WELCOME_CONTENT_ONE = "欢迎使用虎鲸备忘录！";
	private static final String WELCOME_CONTENT_TWO = "操作说明\n" + "1、通过点击相应条目(按钮)执行相应功能\n"
			+ "2、主界面中长按条目可选择删除\n" + "3、主界面中向下快速滑动可调出搜索功能，向上快速滑动可关闭搜索功能\n"
			+ "作者Rowan由衷的感谢您对本应用的支持！愿您使用愉快！";
	/**
	 * The timestamps are fixed when the class is initialized, so both welcome rows get times from
	 * that moment, not from when onCreate runs.
	 */
	private static final String INSERT_WELCOME_ONE = "insert into " + DB_TABLE
			+ " values(null,'" + WELCOME_CONTENT_ONE + "',"
			+ System.currentTimeMillis() + ")";
	private static final String INSERT_WELCOME_TWO = "insert into " + DB_TABLE
			+ " values(null,'" + WELCOME_CONTENT_TWO + "',"
			+ System.currentTimeMillis() + ")";

	public MySqliteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public MySqliteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("onCreate db");
		// The table must exist before the two seed inserts run.
		db.execSQL(DB_CREATE_TABLE);
		db.execSQL(INSERT_WELCOME_ONE);
		db.execSQL(INSERT_WELCOME_TWO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("note.db", "onUpgrade");
	}

}
