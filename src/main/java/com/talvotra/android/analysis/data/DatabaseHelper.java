/*
 * Stores access-log records in a local SQLite table and reads them back in ID order. onCreate
 * builds the ACCESS_LOG table, and the list insert depends on its column order. queryMaxId,
 * getAccessLog and delete all use the same upper ID bound. A caller can therefore take the current
 * maximum, read rows up to it in limited batches, and then remove them. Each method opens its own
 * database handle and closes it before returning.
 */
package com.talvotra.android.analysis.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotra.android.analysis.entity.AccessLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static interface Tables {

		public static final String ACCESS_LOG = "ACCESS_LOG";
	}

	public static interface Assess_Log_Columns {

		public static final String ID = "ID";

		public static final String ENTER_TIME = "ENTER_TIME";

		public static final String LEAVE_TIME = "LEAVE_TIME";

		public static final String STAY_TIME = "STAY_TIME";

		public static final String CODE = "CODE";
		
		public static final String LEAVE_CODE = "LEAVE_CODE";
		
		public static final String USER_ID = "USER_ID";
	}

	public DatabaseHelper(Context context) {
		this(context, VERSION);
	}

	public DatabaseHelper(Context context, int version) {
		this(context, null, version);
	}

	public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, version);
	}
	/**
	 * The one-argument constructor passes this version. onUpgrade does nothing, so raising it
	 * leaves existing tables unchanged.
	 */
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "analisys.db";
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("create table ");
		sb.append(Tables.ACCESS_LOG);
		sb.append("(");
		// The positional insert in the list overload relies on this column order: ID first, then
		// ENTER_TIME through LEAVE_CODE.
		sb.append(Assess_Log_Columns.ID+" integer primary key autoincrement,");
		sb.append(Assess_Log_Columns.ENTER_TIME+" varchar(32),");
		sb.append(Assess_Log_Columns.LEAVE_TIME+" varchar(32),");
		sb.append(Assess_Log_Columns.STAY_TIME+" varchar(128),");
		sb.append(Assess_Log_Columns.USER_ID+" varchar(128),");
		sb.append(Assess_Log_Columns.CODE+" varchar(256),");
		sb.append(Assess_Log_Columns.LEAVE_CODE+" varchar(256)");
		sb.append(")");
		db.execSQL(sb.toString());
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 
	}


	public void createAsscessLog(AccessLog lg) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ");
		sb.append(Tables.ACCESS_LOG);
		sb.append("(");
		sb.append(Assess_Log_Columns.ENTER_TIME+",");
		sb.append(Assess_Log_Columns.LEAVE_TIME+",");
		sb.append(Assess_Log_Columns.STAY_TIME+",");
		sb.append(Assess_Log_Columns.USER_ID+",");
		sb.append(Assess_Log_Columns.CODE+",");
		sb.append(Assess_Log_Columns.LEAVE_CODE+")");
		sb.append("values(?,?,?,?,?,?)");
		// Any exception here is caught and ignored, so the caller gets no signal about whether the
		// row was stored.
		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db.isOpen())
			{
				db.execSQL(sb.toString(), new Object[]{lg.getEnterTime(),lg.getLeaveTime(),lg.getStayTime(),
						lg.getUserId(),lg.getCode(),lg.getLeaveCode()});
				db.close();
			}
		} catch (Exception e) {
		}
  
	}
	
	
	public void createAsscessLog(List<AccessLog> list) {
		SQLiteDatabase   db = this.getWritableDatabase();
		// All rows go in one transaction. If any insert throws, setTransactionSuccessful is
		// skipped, endTransaction rolls every row back, and the exception reaches the caller.
		db.beginTransaction();
		try{
		// The null fills the autoincrement ID, and the six values must stay in onCreate's column
		// order.
		for(AccessLog al : list)
		db.execSQL("INSERT INTO ACCESS_LOG VALUES(null,?,?,?,?,?,?)",
				new Object[]{al.getEnterTime(),al.getLeaveTime(),al.getStayTime(),al.getUserId(),al.getCode(),al.getLeaveCode()
				});
	    db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}
	
	public String queryMaxId()
	{
		String maxId = "";
		try {
			SQLiteDatabase db = getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select max("+Assess_Log_Columns.ID+")");
			sb.append(" from "+Tables.ACCESS_LOG);
			Cursor c = db.rawQuery(sb.toString(),null);
			// max() returns a single row even on an empty table, where its value is NULL. Any
			// exception instead yields an empty string.
			c.moveToFirst();
			maxId = c.getString(0);
			c.close();
			db.close();
			
		} catch (Exception e) {
			maxId = "";
		}
		
		return maxId;
	}
	
	public int delete(String maxId)
	{

			SQLiteDatabase db = getWritableDatabase();
			String[] args = new String[]{maxId};
			// Removes every row with an ID at or below maxId, whatever LIMIT was used when
			// reading, and returns how many were removed.
			int num = db.delete(Tables.ACCESS_LOG, Assess_Log_Columns.ID+"<=?", args);
			db.close();
			return num;
		
	}
	
	public List<AccessLog> getAccessLog(String maxId,int limitMax)
	{
		List<AccessLog> list = null;
		SQLiteDatabase db = getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		sb.append("select * ");
		sb.append(" from "+Tables.ACCESS_LOG);
		sb.append(" where "+Assess_Log_Columns.ID+"<=?");
		sb.append(" ORDER BY ID");
		// LIMIT 0,n means offset 0 and at most n rows. For example, with limitMax 50 and IDs 1 to
		// 80 under the bound, rows 1 to 50 come back.
		sb.append(" LIMIT 0,"+limitMax);
		Cursor c = db.rawQuery(sb.toString(),new String[]{maxId});
		list = pase(c);
		c.close();
		db.close();
		return list;
	}
	
	private List<AccessLog> pase(Cursor c)
	{
		List<AccessLog> list = new ArrayList<AccessLog>();
		// The cursor starts before the first row, so moveToNext visits each row once. An empty
		// result gives an empty list.
		while(c.moveToNext())
		{
			AccessLog al = new AccessLog();
			al.setId(c.getString(c.getColumnIndex("ID")));
			al.setUserId(c.getString(c.getColumnIndex("USER_ID")));
			al.setEnterTime(c.getString(c.getColumnIndex("ENTER_TIME")));
			al.setLeaveTime(c.getString(c.getColumnIndex("LEAVE_TIME")));
			al.setStayTime(c.getString(c.getColumnIndex("STAY_TIME")));
			al.setCode(c.getString(c.getColumnIndex("CODE")));
			al.setLeaveCode(c.getString(c.getColumnIndex("LEAVE_CODE")));
			list.add(al);
		}
		return list;
	}
}
