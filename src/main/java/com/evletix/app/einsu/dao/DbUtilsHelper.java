/*
 * Opens one shared xUtils DbManager for the app's SQLite file and offers helpers for raw queries:
 * null query arguments become empty strings, and a cursor row is copied into an object by
 * reflection. getDBUtils builds the manager on its first call and keeps it in a static field, so
 * later calls reuse it. The entity classes in this package suit cursorToPOJO, because the columns
 * it looks up are their @Column names.
 */
package com.evletix.app.einsu.dao;

import android.database.Cursor;

import com.evletix.app.einsu.constant.SysConstants;
import com.evletix.app.einsu.utils.generic.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.x;

/**
 * 数据库 帮助类
 */
public class DbUtilsHelper {
    /**
     * Null until a getDBUtils call succeeds; it stays null if opening the database throws.
     */
    private static DbManager dbUtils = null;

    /**
     * 获取全局 DbManager, 首次调用时创建
     */
    public static DbManager getDBUtils() {
        // Only the first call builds the config. Because a failed open leaves the field null, the
        // next call tries again.
        if (dbUtils == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbDir(new File(SysConstants.getSQLiteDirFile().getAbsolutePath()))
                    .setDbName(SysConstants.SQLiteFileName)
                    .setDbVersion(1)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        // xUtils calls this when it opens the database; it turns on write-ahead
                        // logging on the underlying SQLiteDatabase.
                        @Override
                        public void onDbOpened(DbManager db) {
                            // 开启WAL
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                        }
                    });

            try {
                // On DbException the stack trace is printed and null is returned rather than
                // thrown.
                dbUtils = x.getDb(daoConfig);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
        return dbUtils;
    }


    /**
     * 将args value为null的替换为""空字符串
     */
    public static String[] replaceArgsNullToEmpty(String... args) {
        // A null or zero-length array is returned as given. Otherwise the array is changed in
        // place and the same reference is returned, e.g. {"a", null} becomes {"a", ""}.
        if (args != null && args.length > 0) {
            for (int i = 0, j = args.length; i < j; i++) {
                if (args[i] == null) {
                    args[i] = "";
                }
            }
        }
        return args;
    }

    /**
     * 将args value为null的替换为""空字符串
     */
    public static void replaceArgsNullToEmpty(LinkedList<Object> args) {
        // Changes the list in place; a null list is ignored. Non-null elements of any type are
        // left as they are.
        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                if (args.get(i) == null) {
                    args.set(i, "");
                }
            }
        }
    }

    /**
     * 根据 @Column 转换为POJO
     *
     * @param c      cursor
     * @param classz pojo Class
     * @return pojo
     */
    public static <T> T cursorToPOJO(Cursor c, Class<T> classz) {
        Object resultObj = null;
        try {
            // Needs a no-argument constructor; if creation throws, the catch logs it and null is
            // returned.
            resultObj = classz.newInstance();
            // Only fields declared on this class are read, not inherited ones.
            Field[] Fields = classz.getDeclaredFields();

            for (Field field : Fields) {
                Class<?> typeClassz = field.getType();
                // 列名
                String SQLitemColumnName;
                // The @Column name wins over the Java name, so LifeBasic._id is read from column
                // "id".
                Column columnAnnotation = field.getAnnotation(Column.class);
                if (columnAnnotation != null) {
                    SQLitemColumnName = columnAnnotation.name();
                } else {
                    SQLitemColumnName = field.getName();
                }

                int SQLitemColumnNameIndex = c.getColumnIndex(SQLitemColumnName);
                // getColumnIndex returns -1 for a column the cursor lacks, and that field keeps
                // its default value. The cursor must already be on a row.
                if (SQLitemColumnNameIndex >= 0) {
                    // 以下的所有的setValue方法将会忽略访问权限
                    field.setAccessible(true);

                    // Fields of types other than String, int, double, float, long, short and their
                    // wrappers are skipped.
                    if (typeClassz.equals(String.class)) {
                        field.set(resultObj, c.getString(SQLitemColumnNameIndex));
                    } else if (typeClassz.equals(int.class) || typeClassz.equals(Integer.class)) {
                        field.set(resultObj, c.getInt(SQLitemColumnNameIndex));
                    } else if (typeClassz.equals(double.class) || typeClassz.equals(Double.class)) {
                        field.set(resultObj, c.getDouble(SQLitemColumnNameIndex));
                    } else if (typeClassz.equals(float.class) || typeClassz.equals(Float.class)) {
                        field.set(resultObj, c.getFloat(SQLitemColumnNameIndex));
                    } else if (typeClassz.equals(long.class) || typeClassz.equals(Long.class)) {
                        field.set(resultObj, c.getLong(SQLitemColumnNameIndex));
                    } else if (typeClassz.equals(short.class) || typeClassz.equals(Short.class)) {
                        field.set(resultObj, c.getShort(SQLitemColumnNameIndex));
                    }
                }
            }
        } catch (Exception e) {
            // A failure after creation keeps the fields set so far, so a partly filled object is
            // returned.
            LogUtils.e("Class == " + classz.getName() + "  Message == " + e.getMessage());
        }

        return (T) resultObj;
    }

}
