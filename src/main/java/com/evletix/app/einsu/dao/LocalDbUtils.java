/*
 * Reads and deletes entity rows directly through the SQLiteDatabase that DbUtilsHelper's DbUtils
 * exposes. findAll derives the table name from the Selector's entity type, turns its where
 * arguments into strings and its where clause into SQL, and maps each row with
 * DbUtilsHelper.cursorToPOJO. delete reads the entity's id field by reflection and deletes by it.
 * Both check sqlite_master first and wrap SQLException in DbException.
 */
package com.evletix.app.einsu.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity queries on the local database in the manner of xUtils 2's DbUtils, for its Selector: an
 * entity's table is named after its class with '.' as '_' and keyed by its "id" field. A table that
 * does not exist yet holds no rows: findAll gives null and delete gives false.
 */
public class LocalDbUtils {

    private SQLiteDatabase getDatabase() {
        return DbUtilsHelper.getDBUtils().getDatabase();
    }

    private static String tableName(Class<?> entityType) {
        // For example, class a.b.Order maps to table a_b_Order.
        return entityType.getName().replace('.', '_');
    }

    private boolean tableIsExist(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // COUNT(*) always returns one row, and a count above zero means the table exists. The
            // cursor is closed even if reading it fails.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /**
     * The rows the selector matches, as instances of its entity class; null when the table does not
     * exist.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        String table = tableName(entityType);
        List<Object> whereArgs = selector.getWhereArgs();
        String[] args = new String[whereArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = whereArgs.get(i);
            // Arguments are checked before the database is touched, so a null argument throws even
            // when the table does not exist.
            if (arg == null) {
                throw new DbException("null value for a WHERE parameter of " + table);
            }
            args[i] = arg.toString();
        }
        try {
            SQLiteDatabase db = getDatabase();
            if (!tableIsExist(db, table)) {
                return null;
            }
            // The table name is quoted because it comes from a class name. The where clause is
            // appended as the selector gives it, and its ? placeholders are bound from args in
            // order.
            String sql = "SELECT * FROM \"" + table + "\"";
            if (selector.getWhereClause().length() > 0) {
                sql += " WHERE " + selector.getWhereClause();
            }
            Cursor c = db.rawQuery(sql, args);
            try {
                List<T> result = new ArrayList<T>();
                while (c.moveToNext()) {
                    result.add(DbUtilsHelper.cursorToPOJO(c, entityType));
                }
                return result;
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Deletes the entity's row by its id; true if a row was deleted.
     */
    public boolean delete(Object entity) throws DbException {
        if (entity == null) {
            return false;
        }
        String table = tableName(entity.getClass());
        Object id;
        try {
            // getDeclaredField looks only at the entity's own class, so an id field declared in a
            // superclass is not found and raises DbException.
            Field idField = entity.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            id = idField.get(entity);
        } catch (Exception e) {
            throw new DbException("no id of " + entity.getClass().getName(), e);
        }
        // A null id deletes nothing and returns false without opening the database.
        if (id == null) {
            return false;
        }
        try {
            SQLiteDatabase db = getDatabase();
            if (!tableIsExist(db, table)) {
                return false;
            }
            // The id is matched as text through its toString, so a Long 42 is bound as "42".
            return db.delete("\"" + table + "\"", "id = ?", new String[]{id.toString()}) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
