/*
 * Stores three 0/1 flags per apply code in the APPLY_MQ_STATUS SQLite table, one flag per message
 * type, and reads them back as booleans. Each method gets its database from the helper held by the
 * application instance. The message-type constants are also column names, and they are spliced
 * into the SQL text, so callers must pass one of them. setMqStatus creates or updates a row,
 * queryApplyMqStatus reads one flag, deleteOneItemRecord removes the row, and testPrintData logs
 * every row.
 */
package com.evletix.app.einsu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evletix.app.einsu.base.BaseApplication;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class ApplyMqStatusDao {
	
	private BaseApplication mApp;
	
	private String TABLE_NAME = "APPLY_MQ_STATUS";
	
	/**
	 * Each value equals a column name of the table, and testPrintData reads the same names.
	 */
	public static final String MQTYPE_CONFIRM_APPLY_OR_AUTOUW = "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS";
	public static final String MQTYPE_CONFIRM_PAY = "CONFIRM_PAY_MQ_STATUS";
	public static final String MQTYPE_APPLY_COMPLETE = "APPLY_COMPLETE_MQ_STATUS";
	
	public ApplyMqStatusDao() {
		this.mApp = BaseApplication.getInstance();
	}
	
	private DbHelper getDbHelper() {
		return mApp.getmDbHelper();
	}

	public void closeDb() {
		this.getDbHelper().close();
	}

	/**
	 * 查询此单此mq消息的状态
	 * @param mqType
	 * @param applyCode
	 * @return
	 */
	public boolean queryApplyMqStatus(String mqType, String applyCode) {
		boolean mqStatus = true;
		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
		String querySQL = "select " + mqType + " from " + this.TABLE_NAME + " where APPLY_CODE= ? ";
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery(querySQL, new String[]{applyCode});
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, querySQL, new String[]{applyCode});
		}
		// A missing row leaves returnStatus at 0, so an unknown apply code reads as false; only a
		// stored 1 gives true, and any other value gives false.
		int returnStatus = 0;
		if (cursor.moveToNext()) {
			returnStatus = cursor.getInt(cursor.getColumnIndex(mqType));
		}
		cursor.close();
		if (returnStatus == 1) {
			mqStatus = true;
		} else {
			mqStatus = false;
		}
		return mqStatus;
	}
	
	/**
	 * 设置当前applyCode 需要的mq状态
	 * @param applyCode
	 * @param mqType
	 * @param isNeed
	 */
	public void setMqStatus(String applyCode, String mqType, boolean isNeed) {
		SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
		String querySQL = "select * from " + this.TABLE_NAME + " where APPLY_CODE = ?";
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery(querySQL, new String[]{applyCode});
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, querySQL, new String[]{applyCode});
		}
		// Only whether at least one row matches matters, so the loop stops at the first one.
		boolean dateExis = false;
		while (cursor.moveToNext()) {
			dateExis = true;
			break;
		}
		// An existing row gets only the named column changed, and its other two flags keep their
		// values.
		if (dateExis) {
			int parm = isNeed ? 1 : 0;
			db.execSQL("update " + this.TABLE_NAME + " set "+mqType+" = ? where APPLY_CODE = ?", new Object[]{parm, applyCode});
		} else {
			// A new row sets the named flag and zeros the other two; for example,
			// setMqStatus("A1", MQTYPE_CONFIRM_PAY, true) inserts ("A1", 0, 1, 0). An mqType
			// matching none of the constants inserts all zeros.
			int confirmApplyOrAutoUwMgStatus = 0;
			if (mqType.equals(MQTYPE_CONFIRM_APPLY_OR_AUTOUW)) {
				confirmApplyOrAutoUwMgStatus = isNeed ? 1 : 0;
			}
			int confirmPayStatus = 0;
			if (mqType.equals(MQTYPE_CONFIRM_PAY)) {
				confirmPayStatus = isNeed ? 1 : 0;
			}
			int applyCompleteStatus = 0;
			if (mqType.equals(MQTYPE_APPLY_COMPLETE)) {
				applyCompleteStatus = isNeed ? 1 : 0;
			}
			// The positional insert relies on the table's columns being the apply code followed by
			// the three flags in the order of the constants above.
			db.execSQL("insert into "+ this.TABLE_NAME +" values (?,?,?,?)", new Object[]{applyCode, confirmApplyOrAutoUwMgStatus, confirmPayStatus, applyCompleteStatus});
		}
		cursor.close();
	}
	
	/**
	 * 删除单个记录
	 * @param applyCode
	 */
	public void deleteOneItemRecord(String applyCode) {
		SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
		String deleteSQL = "delete from " + this.TABLE_NAME + " where APPLY_CODE = ?";
		// Deleting a code that has no row changes nothing.
		db.execSQL(deleteSQL, new Object[]{applyCode});
	}
	
	public void testPrintData() {
		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
		String updateSQL = "select * from " + this.TABLE_NAME;
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery(updateSQL, null);
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, updateSQL, null);
		}
		while (cursor.moveToNext()) {
			String applyCode = cursor.getString(cursor.getColumnIndex("APPLY_CODE"));
			int confirmApplyOrAutoUwMgStatus=  cursor.getInt(cursor.getColumnIndex("CONFIRM_APPLY_OR_AUTOUW_MG_STATUS"));
			int confirmPayStatus = cursor.getInt(cursor.getColumnIndex("CONFIRM_PAY_MQ_STATUS"));
			int applyCompleteStatus = cursor.getInt(cursor.getColumnIndex("APPLY_COMPLETE_MQ_STATUS"));
			// Each row is logged under tag TTT as the code and its three flags joined by "--".
			Log.i("TTT", applyCode + "--" + confirmApplyOrAutoUwMgStatus + "--" + confirmPayStatus + "--" + applyCompleteStatus);
		}
		cursor.close();
	}
}
