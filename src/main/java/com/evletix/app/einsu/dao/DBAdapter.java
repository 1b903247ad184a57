/*
 * Manages one SQLite file kept under TPSettings.TAIPING_PATH. initDB copies the bundled asset into
 * place, and replaces it when the copy already there reports a version above the package's newest.
 * updateDB then replays versioned SQL scripts from database_updates.xml against that file, so it
 * relies on initDB having run first. The other methods insert, update, delete and query, and each
 * opens its own handle through getReadableDatabase or getWritableDatabase and closes it in a
 * finally block, so no connection lives between calls. Errors are caught and turned into false,
 * null or 0 with a printed stack trace, so callers must check return values.
 */
package com.evletix.app.einsu.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.evletix.app.einsu.model.DatabaseVersionBO;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.FileUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据库适配器，封装了大多数sqlite操作，无需再写大段sql语句，外部只需传入数据，即可完成相应的数据库操作
 * SQLite database data adapter for general.
 */
@NBSInstrumented
public class DBAdapter {

    public static String TAG = DBAdapter.class.getSimpleName();

    /**
     * File name used both for the asset inside the package and for the copy under
     * TPSettings.TAIPING_PATH, so the two must stay equal for initDB to work.
     */
    private static final String DATABASE_NAME = "sqlite";
    /**
     * Shared by both open methods; reads may open together, while a writable open waits until no
     * other open is in progress.
     */
    private static final ReadWriteLock rwl = new ReentrantReadWriteLock();

    /**
     * Returns null when the file is missing or cannot be opened, and every caller checks for that
     * before use. The read lock covers only the open call, not the later use of the handle, and
     * the caller owns the handle and must close it.
     */
    public static SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            rwl.readLock().lock();
            db = SQLiteDatabase.openDatabase(TPSettings.TAIPING_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rwl.readLock().unlock();
        }
        return db;
    }

    /**
     * Same as getReadableDatabase but opens for writing under the exclusive write lock, again held
     * only while opening. Returns null on failure.
     */
    public static SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            rwl.writeLock().lock();
            db = SQLiteDatabase.openDatabase(TPSettings.TAIPING_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rwl.writeLock().unlock();
        }
        return db;
    }

    /**
     * Works only when external storage is mounted; otherwise it just logs and leaves any existing
     * file untouched.
     */
    public static void initDB(Context context) {
        InputStream input = null;
        OutputStream output = null;
        String outFileName = TPSettings.TAIPING_PATH + DATABASE_NAME;
        boolean sdCardExit = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExit) {
            File sdCardFile = new File(TPSettings.TAIPING_PATH);

            // 删除临时文件
            File[] mustRemoveFiles = sdCardFile.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith("-journal");
                }
            });
            // listFiles gives null when the directory does not exist yet, as on a first run, hence
            // the null check.
            if (mustRemoveFiles != null && mustRemoveFiles.length > 0) {
                for (File file : mustRemoveFiles) {
                    file.delete();
                }
            }

            File file = new File(outFileName);

            // Example: the stored db_version row holds 6 while database_updates.xml tops out at 4,
            // so 6 > 4 and the file is deleted and recopied below. A file whose version cannot be
            // read gives 0, which is never above the maximum, so it is kept.
            if (file.exists()) {
                // 已有数据库文件的版本
                int currentDBVersion = getDBVersion();
                // 表示用户安装了更低版本，删除原有的db文件
                if (currentDBVersion > getSQLiteDBMaxVersion(context)) {
                    file.delete();
                }
            }

            // Reached on first install, after the downgrade delete above, or after an earlier copy
            // failed and removed its partial file.
            if (!file.exists()) {
                boolean result = FileUtils.createOrExistsDir(TPSettings.TAIPING_PATH);
                if (!result) {
                    LogUtils.i("error:文件目录创建失败");
                }

                try {
                    // 获取资产目录中的数据库文件流
                    input = context.getAssets().open(DATABASE_NAME);
                    // 复制到TPSettings.TAIPING_PATH下的数据库文件
                    output = new FileOutputStream(outFileName);
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is removed so the next initDB sees no file and copies
                    // again from the start.
                    file.delete();
                } finally {
                    try {
                        if (output != null) {
                            // Flush before close so the last buffered bytes reach the file.
                            output.flush();
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtils.i("error:没有找到SDcard");
        }
    }

    /**
     * Reads version_num from the db_version row whose _id is 1; for example a stored "5" gives 5.
     * If the row or file is missing, getData returns null, parseInt throws, and the catch leaves
     * the result at 0.
     */
    public static int getDBVersion() {
        int result = 0;
        try {
            String sql = "select version_num from db_version where _id=?";
            String[] whereArgs = {"1"};
            String res = getData(sql, whereArgs);
            result = Integer.parseInt(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Closes the cursor before its database; either argument may be null.
     */
    public static void closeDB(SQLiteDatabase db, Cursor c) {
        if (c != null) {
            c.close();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * Example: stored version 3 and package maximum 5 apply the scripts for versions 4 and then 5
     * in ascending order, each in its own transaction. A version with no entry in the XML is
     * skipped. When the stored version already equals the maximum, nothing runs. Returns false
     * whatever happens.
     */
    public static boolean updateDB(Context context) {
        InputStream is = null;
        AssetManager assetManager = context.getAssets();
        try {
            // 获取该app的数据库版本
            int currentSQLVersion = DBAdapter.getDBVersion();
            // 获取现在该安卓包内的数据库最大版本
            int maxVersion = DBAdapter.getSQLiteDBMaxVersion(context);
            if (currentSQLVersion < maxVersion) {
                is = assetManager.open("database_updates.xml");
                if (is != null) {
                    // 得到数据库更新的sql语句信息
                    HashMap<Integer, DatabaseVersionBO> versions = PullParseService.getDatabaseVersions(is);
                    for (int i = currentSQLVersion + 1; i <= maxVersion; i++) {
                        DatabaseVersionBO dv = versions.get(Integer.valueOf(i));
                        if (dv != null) {
                            String sql = dv.getSql();
                            // The script is cut at every semicolon; blank pieces, such as the one
                            // after a final semicolon, are dropped in dbTransaction.
                            String[] sqls = sql.split(";");
                            // If one statement fails, only that version's transaction rolls back;
                            // the loop still goes on to later versions.
                            dbTransaction(sqls);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 返回当前安装包中SQLite数据库的最新版本
     *
     * @param context 安装包context
     * @return 版本号
     */
    public static int getSQLiteDBMaxVersion(Context context) {
        // Falls back to 1 when the XML asset cannot be opened or parsed, so initDB and updateDB
        // then treat the package as holding version 1.
        int maxVersion = 1;
        InputStream is = null;
        AssetManager assetManager = context.getAssets();
        try {
            is = assetManager.open("database_updates.xml");
            if (is != null) {
                maxVersion = PullParseService.getMaxVersion(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return maxVersion;
    }

    /**
     * 在一个事务中执行sql
     *
     * @param sqls 可以是多条sql或单条sql
     * @return 成功或失败
     */
    public static boolean dbTransaction(String... sqls) {
        // A null array returns false without opening the database.
        if (sqls == null) {
            return false;
        }
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = getWritableDatabase();
            if (db != null) {
                // Every statement runs in one transaction. If any throws, setTransactionSuccessful
                // is skipped and endTransaction in finally rolls all of them back.
                db.beginTransaction();
                for (String sql : sqls) {
                    // Newlines become spaces and the ends are trimmed, so a piece made only of
                    // whitespace becomes empty and is not executed.
                    sql = sql.replace("\n", " ").trim();
                    if (!sql.equals("")) {
                        if (!(db instanceof SQLiteDatabase)) {
                            db.execSQL(sql);
                        } else {
                            // Runs the statement through the instrumentation wrapper, which
                            // receives the database and the SQL.
                            NBSSQLiteInstrumentation.execSQL(db, sql);
                        }
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (db != null) {
                // endTransaction must come before the handle is closed; it commits only if
                // setTransactionSuccessful was reached.
                db.endTransaction();
                closeDB(db, null);
            }
        }
        return result;
    }

    /**
     * Binds each inner list to the placeholders of sql by position, all as strings, and runs one
     * insert per list. Example: "insert into t values(?,?)" with [["a","b"],["c","d"]] inserts two
     * rows, binding ?1="a", ?2="b", then ?1="c", ?2="d". All rows share one transaction, so a
     * single failure rolls back the whole batch and returns false.
     */
    public static boolean sqliteStatementInsert(String sql, List<List<String>> values) {
        if (sql == null) {
            return false;
        }
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                for (List<String> value : values) {
                    SQLiteStatement stat = db.compileStatement(sql);
                    for (int i = 0; i < value.size(); i++) {
                        // SQLite placeholders start at 1, hence i + 1.
                        stat.bindString(i + 1, value.get(i));
                    }
                    stat.executeInsert();
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDB(db, null);
            }
        }
        return result;
    }

    /**
     * 执行单句sql
     *
     * @param sql 要执行的sql语句
     * @return true成功或false失败
     */
    public static boolean exeSql(String sql) {
        // sql must not be null, because replace is called before the emptiness check. SQL that is
        // empty after trimming returns false without opening the database.
        SQLiteDatabase db = null;
        boolean result = true;
        sql = sql.replace("\n", " ").trim();
        if (isEmpty(sql)) {
            return false;
        }
        try {
            db = getWritableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }

        return result;
    }

    /**
     * 添加一条记录
     *
     * @param tableName 表名称
     * @param values    值，各属性不能为null
     * @return 添加新行的id，失败为-1
     */
    public static Long insertRow(String tableName, ContentValues values) {
        // Starts at 0 and stays 0 when the database cannot be opened or the insert throws, which
        // callers can tell apart from a real row id.
        SQLiteDatabase db = null;
        Long result = 0L;
        try {
            db = getWritableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    result = db.insert(tableName, null, values);
                } else {
                    result = NBSSQLiteInstrumentation.insert(db, tableName, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
        return result;
    }

    /**
     * @param tableName   表名称
     * @param whereClause 删除where子句
     * @param whereArgs   删除where条件
     * @return true删除成功，false删除失败
     */
    public static boolean delete(String tableName, String whereClause, String... whereArgs) {
        // Returns true only when at least one row was removed, so a delete that matches nothing
        // returns false.
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = getWritableDatabase();
            if (db != null) {
                // Nulls in whereArgs are replaced with "" in place, so the caller's array is
                // changed.
                filterWhereArgs(whereArgs);
                int changedNum;
                if (!(db instanceof SQLiteDatabase)) {
                    changedNum = db.delete(tableName, whereClause, whereArgs);
                } else {
                    changedNum = NBSSQLiteInstrumentation.delete(db, tableName, whereClause, whereArgs);
                }
                if (changedNum > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }
        return result;
    }

    /**
     * 更新一条记录
     *
     * @param tableName   表名称
     * @param values      更新的内容，以属性名称为key，值为value的键值对的形式存储
     * @param whereClause 更新where子句
     * @param whereArgs   更新where条件，可为空
     * @return true更新成功，false修改失败
     */
    public static boolean update(String tableName, ContentValues values, String whereClause, String... whereArgs) {
        boolean result;
        SQLiteDatabase db = null;
        try {
            // Runs before the database is opened, so the caller's array gets its nulls replaced
            // with "" even if the open then fails.
            filterWhereArgs(whereArgs);
            int changedNum = 0;
            db = getWritableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    changedNum = db.update(tableName, values, whereClause, whereArgs);
                } else {
                    changedNum = NBSSQLiteInstrumentation.update(db, tableName, values, whereClause,
                            whereArgs);
                }
            }
            // If the database could not be opened, changedNum stays 0 and the result is false, as
            // it is for an update that matches no row.
            if (changedNum > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeDB(db, null);
        }

        return result;
    }

    /**
     * 获取数据库中单个数据
     *
     * @param sql       执行的sql语句
     * @param whereArgs sql语句参数，不能为null
     * @return 对应的值，失败或无返回为null
     */
    public static String getData(String sql, String... whereArgs) {
        // Needs a non-null whereArgs array, even an empty one, or it returns null without
        // querying. Only column 0 of the first row is read; any other rows are ignored.
        String result = null;
        if (isEmpty(sql) || whereArgs == null) {
            return null;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                filterWhereArgs(whereArgs);
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.rawQuery(sql, whereArgs);
                } else {
                    c = NBSSQLiteInstrumentation.rawQuery(db, sql, whereArgs);
                }
                if (c != null && c.moveToNext()) {
                    result = c.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, c);
        }
        return result;
    }

    /**
     * Same single-value lookup as the version above but with no bound parameters.
     */
    public static String getData(String sql) {
        String result = null;
        if (isEmpty(sql)) {
            return null;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.rawQuery(sql, null);
                } else {
                    c = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
                }
                if (c != null && c.moveToNext()) {
                    result = c.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, c);
        }
        return result;
    }

    /**
     * 获取一列数据
     *
     * @param sql       执行的sql语句
     * @param whereArgs sql语句参数，可为空
     * @return 查询到的值列表，sql为空时为null
     */
    public static List<String> getDataList(String sql, String... whereArgs) {
        // Returns null only for empty sql. Otherwise it returns a list, which stays empty when the
        // query fails or matches nothing, so callers cannot tell an error from no rows.
        List<String> resultList = null;
        if (isEmpty(sql)) {
            return null;
        }
        resultList = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                // Nulls in whereArgs are replaced with "" only when args are given; a null array
                // queries without bindings.
                if (whereArgs != null) {
                    filterWhereArgs(whereArgs);
                    if (!(db instanceof SQLiteDatabase)) {
                        c = db.rawQuery(sql, whereArgs);
                    } else {
                        c = NBSSQLiteInstrumentation.rawQuery(db, sql, whereArgs);
                    }
                } else {
                    if (!(db instanceof SQLiteDatabase)) {
                        c = db.rawQuery(sql, null);
                    } else {
                        c = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
                    }
                }
                if (c != null) {
                    // Collects column 0 of every row, in cursor order.
                    while (c.moveToNext()) {
                        String result = c.getString(0);
                        resultList.add(result);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, c);
        }
        return resultList;
    }

    /**
     * Same column read as the overload above, without bound parameters.
     */
    public static List<String> getDataList(String sql) {
        List<String> resultList = null;
        if (isEmpty(sql)) {
            return null;
        }
        resultList = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.rawQuery(sql, null);
                } else {
                    c = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
                }
                if (c != null) {
                    while (c.moveToNext()) {
                        String result = c.getString(0);
                        resultList.add(result);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, c);
        }
        return resultList;
    }

    /**
     * 按条件查询表，查询结果交给tableProperty处理
     *
     * @param tableProperty 处理查询结果的游标
     * @return 是否成功
     */
    public static boolean getData(String tableName, String[] columns, String selection,
                                  String[] selectionArgs, String groupBy, String having,
                                  String orderBy, String limit, TableProperty tableProperty) {
        // tableProperty is not null-checked here, so a null callback throws inside the try and
        // returns false. On error it logs the table name and message instead of printing a stack
        // trace.
        boolean result = true;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy,
                            limit);
                } else {
                    c = NBSSQLiteInstrumentation.query(db, tableName, columns, selection, selectionArgs, groupBy,
                            having, orderBy, limit);
                }
                if (c != null) {
                    // The cursor is closed in finally right after this call returns, so
                    // setTableProperty must read every value it needs before returning and must
                    // not keep the cursor.
                    tableProperty.setTableProperty(c);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Query " + tableName + " Errors! " + e.getMessage());
            return false;
        } finally {
            closeDB(db, c);
        }
        return result;
    }

    /**
     * Queries every column and every row of the table with no filter or order, and passes the
     * cursor to tableProperty under the same read-before-return rule.
     */
    public static boolean getDataTable(String tableName, TableProperty tableProperty) {
        boolean result = true;
        if (isEmpty(tableName) || tableProperty == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.query(tableName, null, null, null, null, null, null);
                } else {
                    c = NBSSQLiteInstrumentation.query(db, tableName, null, null, null, null, null, null);
                }
                if (c != null) {
                    tableProperty.setTableProperty(c);
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeDB(db, c);
        }
        return result;
    }

    /**
     * 执行查询sql，查询结果交给tableProperty处理
     *
     * @param sql           查询sql语句
     * @param tableProperty 处理查询结果的游标
     * @return 是否成功
     */
    public static boolean getDataTableBySql(String sql, TableProperty tableProperty) {
        // Runs raw SQL with no bound parameters and hands the cursor to tableProperty, which must
        // finish with it before returning because it is closed afterwards.
        boolean result = true;
        if (isEmpty(sql) || tableProperty == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.rawQuery(sql, null);
                } else {
                    c = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
                }
                if (c != null) {
                    tableProperty.setTableProperty(c);
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeDB(db, c);
        }
        return result;
    }

    /**
     * Like the overload above but binds selectionArgs. Unlike getData, nulls in the array are not
     * replaced with "".
     */
    public static boolean getDataTableBySql(String sql, String[] selectionArgs, TableProperty tableProperty) {
        boolean result = true;
        if (isEmpty(sql) || tableProperty == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.rawQuery(sql, selectionArgs);
                } else {
                    c = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
                }
                if (c != null) {
                    tableProperty.setTableProperty(c);
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeDB(db, c);
        }
        return result;
    }

    // 将参数中的null替换为空字符串
    private static void filterWhereArgs(String... whereArgs) {
        // Changes the array in place, so later use of the same array by the caller sees "" where
        // null was.
        if (whereArgs != null && whereArgs.length > 0) {
            int j = whereArgs.length;
            for (int i = 0; i < j; i++) {
                if (whereArgs[i] == null) {
                    whereArgs[i] = "";
                }
            }
        }
    }

    /**
     * Does not trim, so a string of spaces counts as not empty; exeSql trims before calling it for
     * that reason.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
