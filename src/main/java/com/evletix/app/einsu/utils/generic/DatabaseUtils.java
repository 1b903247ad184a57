/*
 * Opens the SQLite database file at a given path, read-write or read-only, with no cursor factory.
 * The caller owns the returned database and must close it.
 */
package com.evletix.app.einsu.utils.generic;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库相关操作工具类
 */
public final class DatabaseUtils {



  private DatabaseUtils() {

  }



  /** 数据库写操作 */
  public static synchronized SQLiteDatabase getWritableDatabase(String path) {
    return SQLiteDatabase.openDatabase(path,null, SQLiteDatabase.OPEN_READWRITE);
  }



  /** 数据库只读操作 */
  public static synchronized SQLiteDatabase getReadableDatabase(String path) {
    return SQLiteDatabase.openDatabase(path,null, SQLiteDatabase.OPEN_READONLY);
  }



}
