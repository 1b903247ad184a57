/*
 * Runs static SQLite operations against the database file at SysConstants.getSQLiteFilePath(),
 * opening a fresh connection for each call and closing it before returning. Reads use
 * getReadableDatabase and writes use getWritableDatabase, and both hold one shared read/write lock
 * while the file is opened. The query helpers replace null arguments with empty strings and hand
 * row mapping to a TableProperty. The write helpers put all their statements in one transaction
 * that commits only if every statement succeeds. Failures are logged and turned into null, false
 * or a default value instead of being thrown.
 */
package com.evletix.app.einsu.dao;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.SysConstants;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 本地SQLite数据库执行类
 * 1.只支持SQLite数据库操作
 */
@NBSInstrumented
public class DatabaseHelper {

    /**
     * Static lock shared by all callers in the process. It is held only while openDatabase runs
     * and is released before the handle is returned, so it orders the opening of connections, not
     * the queries that follow.
     */
    private static final ReadWriteLock rwl = new ReentrantReadWriteLock();

    /**
     * 获得升级数据库后的版本
     *
     * @return
     */
    public static int getDBVersion() {
        // Reads version_num from the db_version row with _id 1. If that row is missing,
        // getSimpleData returns null, parseInt throws, and the method returns 0, as it does for
        // any other failure.
        int version = 0;
        try {
            String sql = "select version_num from db_version where _id = ?";
            String vs = DatabaseHelper.getSimpleData(sql, "1");
            version = Integer.parseInt(vs);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return version;
    }

    /**
     * 获得数据库升级的最大版本
     *
     * @return
     */
    public static int getDBMaxVersion() {
        // Asks PullParseService for the highest version in the database_updates.xml asset; if the
        // asset cannot be opened or parsing throws, the result falls back to 1.
        InputStream is = null;
        AssetManager assets = BaseApplication.getInstance().getAssets();
        try {
            is = assets.open("database_updates.xml");
            if (is != null) {
                return PullParseService.getMaxVersion(is);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    /**
     * 执行单条SQL语句,返回单个值
     *
     * @param sql
     * @param arrayWhere
     * @return
     * @Package:DatabaseHelper
     */
    public static String getSimpleData(String sql, String... arrayWhere) {
        // Returns the first column of the first row as text. It returns null when the SQL is
        // blank, the database does not open, no row comes back or the query throws; for example,
        // "select count(*) from t" gives the count as a string.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String returnData = null;

        if (StringUtils.isTrimEmpty(sql)) {
            return returnData;
        }

        try {
            db = getReadableDatabase();

            if (db != null) {
                // Rewrites the varargs array in place, so an array the caller passed explicitly
                // comes back with its nulls replaced by empty strings.
                filterWhereArgs(arrayWhere);
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery(sql, arrayWhere);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, arrayWhere);
                }

                if (cursor != null && cursor.moveToNext()) {
                    returnData = cursor.getString(0);
                }
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            // The connection opened above is closed on every path, so each call pays for its own
            // open and close.
            closeDB(db, cursor);
        }

        return returnData;
    }

    /**
     * 查询单条SQL语句记录,返回单个值
     *
     * @param tablePropery
     * @param sql
     * @param arrayWhere
     * @return Object
     * @Package:DatabaseHelper
     */
    public static Object getSingleData(TableProperty tablePropery, String sql, String... arrayWhere) {
        // Same flow as getSimpleData, but tablePropery turns the first row into an object; later
        // rows are ignored, and null means either no row or an error.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Object returnData = null;

        if (StringUtils.isTrimEmpty(sql)) {
            return returnData;
        }

        try {
            db = getReadableDatabase();
            if (db != null) {
                filterWhereArgs(arrayWhere);
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery(sql, arrayWhere);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, arrayWhere);
                }
                if (cursor != null && cursor.moveToNext()) {
                    returnData = tablePropery.getObjectByCursor(cursor);
                }
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            closeDB(db, cursor);
        }

        return returnData;
    }

    /**
     * 查询列表多行SQL,返回集合结果
     *
     * @param tablePropery
     * @param sql
     * @param arrayWhere
     * @return List<Object>
     * @Package:DatabaseHelper
     */
    public static List<Object> getListData(TableProperty tablePropery, String sql, String... arrayWhere) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Null means the SQL was blank, the database did not open or no cursor came back; a query
        // with no matching rows gives an empty list instead.
        List<Object> returnList = null;

        if (StringUtils.isTrimEmpty(sql)) {
            return returnList;
        }

        try {
            db = getReadableDatabase();

            if (db != null) {
                filterWhereArgs(arrayWhere);
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery(sql, arrayWhere);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, arrayWhere);
                }
                if (cursor != null) {
                    // The list exists before iteration starts, so if mapping a row throws, the
                    // rows mapped so far are returned instead of null.
                    returnList = new ArrayList<Object>();
                    while (cursor.moveToNext()) {
                        Object returnData = tablePropery.getObjectByCursor(cursor);
                        returnList.add(returnData);
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            closeDB(db, cursor);
        }

        return returnList;
    }

    /**
     * 以事务方式执行多条SQL,成功返回true,失败返回false
     *
     * @param sqls
     * @return boolean
     * @Package:DatabaseHelper
     */
    public static boolean execSQLByTransaction(String... sqls) {
        SQLiteDatabase db = null;
        // All statements share one transaction: if any of them throws, setTransactionSuccessful is
        // skipped, endTransaction rolls everything back and false is returned.
        boolean result = true;

        if (sqls == null) {
            return false;
        }

        try {
            db = getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                for (String sql : sqls) {
                    // Newlines become spaces and surrounding whitespace is trimmed so multi-line
                    // scripts run as one statement; entries that are empty after trimming are
                    // skipped. A null entry throws here and fails the whole batch.
                    sql = sql.replace("\n", " ").trim();
                    if (!sql.equals("")) {
                        if (!(db instanceof SQLiteDatabase)) {
                            db.execSQL(sql);
                        } else {
                            NBSSQLiteInstrumentation.execSQL(db, sql);
                        }
                    }
                }

                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            result = false;
        } finally {
            if (db != null) {
                // endTransaction has to run before the connection is closed; it commits only if
                // setTransactionSuccessful was reached.
                db.endTransaction();
                closeDB(db, null);
            }
        }

        return result;
    }

    /**
     * sqlite批量新增
     * 以事务方式执行多条 SQL,执行结果成功返回 true 表示成功
     *
     * @param sql
     * @return boolean
     * @Package:DatabaseHelper
     */
    public static boolean sqliteBatchInsert(String sql, List<List<String>> paramsList) {
        // Inserts one row per inner list inside a single transaction, binding parameters by
        // position: the list [a, null, c] binds a to ?1, SQL NULL to ?2 and c to ?3. A null
        // paramsList or any failing insert rolls back every row and returns false.
        SQLiteDatabase db = null;
        boolean result = true;

        if (sql == null) {
            return false;
        }
        try {
            db = getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                for (List<String> params : paramsList) {
                    // The statement is compiled again for each row, then bound and executed.
                    SQLiteStatement stat = db.compileStatement(sql);
                    for (int i = 0; i < params.size(); i++) {
                        if (params.get(i) == null) {
                            stat.bindNull(i + 1);
                        } else if (params.get(i) instanceof String) {
                            stat.bindString(i + 1, params.get(i));
                        } else {
                            stat.bindString(i + 1, String.valueOf(params.get(i)));
                        }
                    }
                    stat.executeInsert();
                }

                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDB(db, null);
            }
        }

        return result;
    }

    /**
     * 获取数据库读取实例
     *
     * @return
     * @Package:DatabaseHelper
     */
    public static SQLiteDatabase getReadableDatabase() {
        // Opens a new read-only connection on each call and returns null if opening fails, so
        // callers must check for null before using it.
        SQLiteDatabase db = null;
        try {
            rwl.readLock().lock();
            db=SQLiteDatabase.openDatabase(SysConstants.getSQLiteFilePath(),null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            rwl.readLock().unlock();
        }

        return db;
    }

    /**
     * 获取数据库写入实例
     *
     * @return
     * @Package:DatabaseHelper
     */
    public static SQLiteDatabase getWritableDatabase() {
        // Opens a new read-write connection under the write lock, which waits for any open that
        // holds the lock; returns null on failure.
        SQLiteDatabase db = null;
        try {
            rwl.writeLock().lock();
            db=SQLiteDatabase.openDatabase(SysConstants.getSQLiteFilePath(),null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            rwl.writeLock().unlock();
        }

        return db;
    }

    /**
     * 关闭数据库工具
     *
     * @param db
     * @param cursor
     * @Package:DatabaseHelper
     */
    public static void closeDB(SQLiteDatabase db, Cursor cursor) {
        // Cursor and database are closed independently: an error while closing the cursor is
        // logged, and the database is still closed in the finally block.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception ex) {
                LogUtils.e(ex.getMessage());
            }
        }
    }

    /**
     * 处理参数: null 替换为空字符串
     *
     * @param whereArgs
     */
    private static void filterWhereArgs(String... whereArgs) {
        // Null entries become empty strings because rawQuery rejects null bind arguments; a null
        // or empty array is left as it is.
        if (whereArgs != null && whereArgs.length > 0) {
            int length = whereArgs.length;
            for (int i = 0; i < length; i++) {
                if (whereArgs[i] == null) {
                    whereArgs[i] = "";
                }
            }
        }
    }

    /**
     * 更新字典数据并清空业务表数据(事务)
     *
     * @param sqlList 更新服务器给的SQL
     * @param execSqlList 执行拼接的SQL  Map<SQL,whereArgs> 多条
     * @param batchSql 批处理SQL
     * @param paramsList  多行批处理
     * @return 执行结果
     */
    public static boolean StoreDataByTransaction(List<String> sqlList,
                                                 List<Map<String,Object[]>> execSqlList,
                                                 String batchSql,
                                                 List<List<String>> paramsList) {
        // Runs three stages in one transaction, in this order: raw SQL strings, then parameterized
        // statements, then a batch insert. A failure in any stage rolls back all three and returns
        // false. result becomes true only after the commit flag is set, so a database that fails
        // to open also gives false.
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                //先执行大SQL
                if (sqlList != null && !sqlList.isEmpty()) {
                    for (String sql : sqlList) {
                        sql = sql.replace("\n", " ").trim();
                        if (!sql.equals("")) {
                            if (!(db instanceof SQLiteDatabase)) {
                                db.execSQL(sql);
                            } else {
                                NBSSQLiteInstrumentation.execSQL(db, sql);
                            }
                        }
                    }
                }
                //多条SQL
                if (execSqlList != null && !execSqlList.isEmpty()) {
                    for (int i = 0; i < execSqlList.size(); i++) {
                        Map<String, Object[]> execSqlMap = execSqlList.get(i);
                        if (execSqlMap != null) {
                            Set<Map.Entry<String, Object[]>> entrySet = execSqlMap.entrySet();
                            for (Map.Entry<String, Object[]> entry : entrySet) {
                                // Each map entry is one statement: the key is its SQL and the
                                // value is its bind arguments. Statements within one map run in
                                // that map's iteration order.
                                db.execSQL(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
                //批处理SQL
                if (!StringUtils.isTrimEmpty(batchSql)
                        && paramsList != null
                        && !paramsList.isEmpty()) {
                    for (List<String> params : paramsList) {
                        // Batch rows bind as in sqliteBatchInsert, with position i going to ?(i+1)
                        // and null becoming SQL NULL. This stage runs only when batchSql is not
                        // blank and paramsList has rows.
                        SQLiteStatement stat = db.compileStatement(batchSql);
                        for (int i = 0; i < params.size(); i++) {
                            if (params.get(i) == null) {
                                stat.bindNull(i + 1);
                            } else if (params.get(i) instanceof String) {
                                stat.bindString(i + 1, params.get(i));
                            } else {
                                stat.bindString(i + 1, String.valueOf(params.get(i)));
                            }
                        }
                        stat.executeInsert();
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            result = false;
        } finally {
            if (db != null) {
                // Ends the transaction before closing the connection; a rollback happens here
                // whenever a stage threw before the commit flag was set.
                db.endTransaction();
                closeDB(db, null);
            }
        }

        return result;
    }
}
