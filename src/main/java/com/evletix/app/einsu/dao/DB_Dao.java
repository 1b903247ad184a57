/*
 * Reads and writes the region lookup tables (code and name rows, plus parent code and grade for
 * province and city rows) through the DbHelper held by the application object. Each method gets a
 * writable database from getDbHelper(), splices the caller's table name into the SQL and binds the
 * values as arguments. Exceptions are printed and swallowed, so callers get an empty list, a
 * partial list or null instead of an error. Queries run through NBSSQLiteInstrumentation for any
 * non-null handle, and each cursor is closed in a finally block, while the database stays open
 * until closeDb() is called.
 */
package com.evletix.app.einsu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.model.CountryBO;
import com.evletix.app.einsu.model.ProvinceAndCityBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询库地址项
 *
 */
@NBSInstrumented
public class DB_Dao {
    /**
     * Application object that supplies the DbHelper; every method reaches the database through it,
     * so it must be set before any call.
     */
    public BaseApplication mApp;

    public DB_Dao(BaseApplication app) {
        this.mApp = app;
    }

    /**
     * Closes the helper returned by the application, not a connection owned by this object, so
     * later calls reopen through that same helper.
     */
    public void closeDb() {
        this.getDbHelper().close();    }

    public DbHelper getDbHelper() {
        return mApp.getmDbHelper();
    }

    //插入地区表
    public void insertCountry(List<CountryBO> countryList,String tableName) {
        // Rows are inserted one statement at a time with no transaction. If an insert throws
        // midway, the loop stops: earlier rows stay in the table and later rows are skipped, and
        // the exception is only printed. A null or empty list inserts nothing.
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            for (int i = 0; countryList != null && countryList.size() > 0 && i < countryList.size(); i++) {
                // Prefixing with "" binds both values as strings, so a null code or name is stored
                // as the text "null" rather than SQL NULL.
                db.execSQL("insert into " + tableName +
                                " (" +
                                "_code," +
                                "_name" +
                                ") values(?,?)",
                        new Object[]{
                                "" + countryList.get(i).get_code(),
                                "" + countryList.get(i).get_name()
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //插入省市表
    public void insertProvinceAndCity(List<ProvinceAndCityBO> pcList,String tableName) {
        // Same one-by-one insert with no transaction as insertCountry, but the getter results are
        // bound as they are, so a null value stays SQL NULL.
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            for (int i = 0; pcList != null && pcList.size() > 0 && i < pcList.size(); i++) {
                db.execSQL("insert into " + tableName +
                                " (" +
                                "_code," +
                                "_name," +
                                "_ParentCode," +
                                "_Grade" +
                                ") values(?,?,?,?)",
                        new Object[]{
                                pcList.get(i).get_code(),
                                pcList.get(i).get_name(),
                                pcList.get(i).get_ParentCode(),
                                pcList.get(i).get_Grade()
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据名称和表名查编码
     *
     * @param name
     * @param tableName
     * @return
     */
    public String findCodeByName(String name, String tableName) {
        // Returns the _code of the first row whose _name equals name, or null when nothing matches
        // or the query throws; the break makes duplicate names resolve to whichever row SQLite
        // returns first.
        String code = null;
        Cursor cursor = null;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            String sql = "select * from " + tableName + " where _name = ?";
            // For any non-null handle this instanceof test is true, so the else branch runs and
            // the query goes through NBSSQLiteInstrumentation; the same test appears in every
            // query below.
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, new String[]{name});
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{name});
            }
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("_code"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return code;
    }

    /**
     * 根据编码和表名查名称
     *
     * @param code
     * @param tableName
     * @return
     */
    public String findNameByCode(String code, String tableName) {
        // Mirror of findCodeByName: returns the _name of the first row with this _code, or null if
        // none matches or the query throws.
        String name = null;
        Cursor cursor = null;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            String sql = "select * from " + tableName + " where _code = ?";
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, new String[]{code});
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{code});
            }
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("_name"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return name;
    }

    public List<String> findAllCode(String tableName) {
        // Collects the _code of every row in the order SQLite returns them. An exception during
        // iteration is logged, and the codes read so far are still returned, so the list may be
        // partial.
        List<String> arrStr=new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            String sql = "select * from " + tableName;

            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            while (cursor.moveToNext()) {
               arrStr.add(cursor.getString(cursor.getColumnIndex("_code")));}
        } catch (Exception e) {
            LogUtils.i("findALL Exception");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return  arrStr;
    }

    public Map<String,String>  findAllCodeAndName(String tableName) {
        // Maps each _code to its _name; when two rows share a code, the later row overwrites the
        // earlier one, and the HashMap keeps no row order. As in findAllCode, a failure returns
        // whatever was read before it.
        Map<String,String> map=new HashMap<String, String>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            String sql = "select * from " + tableName;

            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            while (cursor.moveToNext()) {
                map.put(cursor.getString(cursor.getColumnIndex("_code")),cursor.getString(cursor.getColumnIndex("_name")));}
        } catch (Exception e) {
            LogUtils.i("findALL Exception");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return  map;
    }

    /**
     * 根据code 获取汉字
     *
     * @param codeList
     * @return
     */
    public List<String> findNameListByCodeList(List<String> codeList, String tableName) {
        // Runs one query per code and appends the _name of every matching row. The result lines up
        // with codeList only when each code matches exactly one row: for codes [A, B, C], where B
        // is absent and C has two rows, the list holds A's name followed by C's two names.
        List<String> nameList = new ArrayList<String>();
        Cursor cursor = null;
        // Holds each _name value read from the cursor.
        String code = null;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            for (int i = 0; codeList != null && i < codeList.size(); i++) {
                String sql = "select * from " + tableName + " where _code = ?";

                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery(sql, new String[]{codeList.get(i)});
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{codeList.get(i)});
                }
                while (cursor.moveToNext()) {
                    code = cursor.getString(cursor.getColumnIndex("_name"));
                    nameList.add(code);
                }
                // Each cursor opened for a code is closed before the next query replaces it; the
                // finally block covers only the cursor still held if an exception skips this line.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nameList;
    }
    //查询地区表
    public List<CountryBO> findAllCountry(String tableName){
        // Builds one CountryBO per row with only code and name filled in; on an exception, the
        // list built so far is returned.
        List<CountryBO> countryList = new ArrayList<CountryBO>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            String sql = "select * from " + tableName;


            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            while (cursor.moveToNext()) {
                CountryBO countru = new CountryBO();
                countru.set_code(cursor.getString(cursor.getColumnIndex("_code")));
                countru.set_name(cursor.getString(cursor.getColumnIndex("_name")));
                countryList.add(countru);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return countryList;
    }
    public List<ProvinceAndCityBO> findAllProvinceAndCity(ProvinceAndCityBO address,String tableName){

        // Returns the rows whose parent code and grade equal those of address; no other field of
        // address is read.
        List<ProvinceAndCityBO> ProvinceAndCityList = new ArrayList<ProvinceAndCityBO>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
        try {
            String sql = "select * from " + tableName +
                    " where " +
                    "_ParentCode= ? and " +
                    "_Grade = ?";


            if (!(db instanceof SQLiteDatabase)) {
                // The grade is turned into text for binding. A null parent code makes rawQuery
                // throw, which is caught here and yields an empty list.
                cursor = db.rawQuery(sql, new String[]{address.get_ParentCode(),address.get_Grade()+""});
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{address.get_ParentCode(),address.get_Grade()+""});
            }
            while (cursor.moveToNext()) {
                ProvinceAndCityBO provinceAndCity = new ProvinceAndCityBO();
                provinceAndCity.set_code(cursor.getString(cursor.getColumnIndex("_code")));
                provinceAndCity.set_name(cursor.getString(cursor.getColumnIndex("_name")));
                provinceAndCity.set_ParentCode(cursor.getString(cursor.getColumnIndex("_ParentCode")));
                provinceAndCity.set_Grade(cursor.getInt(cursor.getColumnIndex("_Grade")));
                ProvinceAndCityList.add(provinceAndCity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ProvinceAndCityList;
    }

}
