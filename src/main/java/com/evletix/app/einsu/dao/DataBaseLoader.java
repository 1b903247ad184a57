/*
 * Copies a bundled SQLite file out of the app's raw resources into the databases directory, opens
 * it once, and answers address, country and occupation lookups against it. openDBC must run first,
 * because every query method reads the shared static connection it stores and quietly returns an
 * empty list, an empty bean, an empty string or null while that connection is unset. Address
 * queries walk the Area table by GRADE (1, 2 and 3) and link rows through PROVINCE_CODE, CITY_CODE
 * and DIST_CODE, and several of them fall back to a coarser grade when a finer one has no rows.
 * Occupation queries build a two-level KIND and SECONDKIND tree or a flat keyword match from
 * OccupationDB, while the common-occupation helpers return fixed code and name pairs with no
 * database access.
 */
package com.evletix.app.einsu.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.model.LocationAddressBO;
import com.evletix.app.einsu.model.OccupationBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地址、职业等数据库操作类
 *
 */
@NBSInstrumented
public class DataBaseLoader {

    public static final String PACKAGE_NAME = "com.evletix.app.einsu";
    public static final String DBname = "dztb_db.db";
    public static final String TABLE_OCCUPATION = "OccupationDB";

    /**
     * Size of the chunk used to stream the raw resource into the database file, here 8 * 1024 =
     * 8192 bytes per read.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final String PROVINCE_CODE = "province_code";
    private static final String PROVINCE_NAME = "province_name";
    private static final String CITY_CODE = "city_code";
    private static final String CITY_NAME = "city_name";
    private static final String AREA_CODE = "area_code";
    private static final String AREA_NAME = "area_name";
    /**
     * Environment.getDataDirectory() is "/data" on standard devices, so this resolves to
     * "/data/data/com.evletix.app.einsu/databases".
     */
    public static final String DATABASE_SAVE_PATH = File.separator + "data"
            + Environment.getDataDirectory().getAbsolutePath() + File.separator
            + PACKAGE_NAME + File.separator + "databases";
    public static final int pageNum = 20;
    /**
     * Shared connection set once by openDBC and read by every query method; it stays null until
     * openDBC succeeds, so the queries behave as if the tables were empty.
     */
    private static SQLiteDatabase database;

    /**
     * 将raw资源中的数据库复制到数据库目录并打开
     *
     * @param context
     * @return
     */
    public static SQLiteDatabase openDBC(Context context) {
        // This local deliberately shadows the static field, so the method returns null if anything
        // below throws before it is assigned.
        SQLiteDatabase database = null;
        try {
            String DBpath = DATABASE_SAVE_PATH + File.separator + DBname;// 数据库路径
            File databaseFolder = new File(DATABASE_SAVE_PATH);
            // mkdir creates only the last directory level, so the parent path must already exist
            // for the copy to succeed.
            if (!databaseFolder.exists()) {
                databaseFolder.mkdir();
            }
            // The copy happens only when the file is absent, so a database already on disk is
            // never overwritten by a newer raw resource.
            if (!(new File(DBpath).exists())) {
                InputStream is = context.getResources().openRawResource(
                        R.raw.dztb_db);
                FileOutputStream fos = new FileOutputStream(DBpath);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                // read returns -1 at end of stream; a zero-length read also ends the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            // Reuses the cached connection, so later calls only check for the file and never
            // reopen it.
            if (null != DataBaseLoader.database) {
                database = DataBaseLoader.database;
            } else {
                DataBaseLoader.database = SQLiteDatabase.openOrCreateDatabase(DBpath, null);
                database = DataBaseLoader.database;
            }
        } catch (Exception e) {
            Toast.makeText(context, "读取数据异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return database;
    }

    /**
     * 查询国家表
     *
     * @return
     */
    public static List<CommonBO> getCountryList() {
        // Each row of _COUNTRY becomes a CommonBO with name from _name and code from _code; an
        // empty table or an unopened database yields an empty list.
        List<CommonBO> countryList = new ArrayList<>();
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.query(database, "_COUNTRY", new
                    String[]{"_name", "_code"}, null, null, null, null, null);
            // The cursor is closed only inside this branch, after all rows have been read.
            if (null != cursor && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    CommonBO bean = new CommonBO();
                    String name = cursor.getString(0);
                    String code = cursor.getString(1);
                    bean.setName(name);
                    bean.setCode(code);
                    countryList.add(bean);
                }
                cursor.close();
            }
        }
        return countryList;
    }

    /**
     * 查询税收国家表
     *
     * @return
     */
    public static List<CommonBO> getTaxCountryList() {
        List<CommonBO> countryList = new ArrayList<>();
        if (null != database) {
            // Unlike getCountryList, the second column (countryEN) goes into reserveName and no
            // code is set.
            Cursor cursor = NBSSQLiteInstrumentation.query(database, "Tax_Country", new String[]{"countryCN", "countryEN"}, null, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    CommonBO bean = new CommonBO();
                    String name = cursor.getString(0);
                    String code = cursor.getString(1);
                    bean.setName(name);
                    bean.setReserveName(code);
                    countryList.add(bean);
                }
                cursor.close();
            }
        }
        return countryList;
    }

    /**
     * Looks up the tax country code whose countryEn equals name exactly; returns "" when nothing
     * matches or the database is not open.
     */
    public static String getCodeByName(String name) {
        String code = "";
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select countryCode from Tax_Country where countryEn=?", new String[]{name});
            // Only the first matching row is used.
            if (null != cursor && cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("countryCode"));
            }
            cursor.close();
        }
        return code;
    }

    /**
     * Reverse of getCodeByName: returns the countryEN value for a tax country code, or "" when not
     * found.
     */
    public static String getNameByCode(String code) {
        String name = "";
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select countryEN from Tax_Country where countryCode=?", new String[]{code});
            if (null != cursor && cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("countryEN"));
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Joins the Chinese and English names of a tax country with a slash, e.g. CN "X" and EN "Y"
     * give "X/Y"; returns "" when the code is absent.
     */
    public static String getFullNameByCode(String code) {
        String name = "";
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select countryCN,countryEN from Tax_Country where countryCode=?", new String[]{code});
            if (null != cursor && cursor.moveToNext()) {
                String countryCN = cursor.getString(0);
                String countryEN = cursor.getString(1);
                name = countryCN.concat("/").concat(countryEN);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * 根据国家名称获取国家代码
     *
     * @param name
     * @return
     */
    public static String getCountryCode(String name) {
        // Returns null rather than "" when no row matches, unlike the Tax_Country lookups above.
        String temp = null;
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select _code from _COUNTRY where _name=?", new String[]{name});
            if (null != cursor && cursor.moveToNext()) {
                temp = cursor.getString(cursor.getColumnIndex("_code"));
            }
            cursor.close();
        }
        return temp;
    }

    /**
     * 根据国家代码获取国家名称
     *
     * @param code
     * @return
     */
    public static String getCountryName(String code) {
        String temp = null;
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select _name from _COUNTRY where _code=?", new String[]{code});
            if (null != cursor && cursor.moveToNext()) {
                temp = cursor.getString(cursor.getColumnIndex("_name"));
            }
            cursor.close();
        }
        return temp;
    }

    /**
     * 根据职业代码获取职业名称
     *
     * @param code
     * @return
     */
    public static String getJobNameByCode(String code) {
        // Exact match on CODE in OccupationDB; null when the code is unknown or the database is
        // not open.
        String temp = null;
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select Name from OccupationDB where CODE=?", new String[]{code});
            if (null != cursor && cursor.moveToNext()) {
                temp = cursor.getString(cursor.getColumnIndex("Name"));
            }
            cursor.close();
        }
        return temp;
    }

    /**
     * 职业分类列表 查询顶层List
     *
     * @return
     */
    public static List<OccupationBO> getOccupationList() {
        LogUtils.e("", "执行查询");
        List<OccupationBO> occList = new ArrayList<>();
        if (null != database) {
            // Distinct KIND values are the top level; each one triggers getOccupationType, so the
            // full tree costs one query per KIND plus further queries per SECONDKIND.
            String sql = "SELECT DISTINCT KIND  FROM OCCUPATIONDB;";
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
            while (cursor.moveToNext()) {
                OccupationBO occ = new OccupationBO();
                // The query selects KIND but reads the column as "kind"; the lookup relies on the
                // cursor resolving column names without regard to case.
                String rootNode = cursor.getString(cursor.getColumnIndex("kind"));
                occ.setName(rootNode);
                List<OccupationBO> tempList = DataBaseLoader.getOccupationType(rootNode);
                occ.setChildNodeList(tempList);
                occList.add(occ);
            }
            cursor.close();
        }
        return occList;
    }

    /**
     * 查询中类及其下的职业列表
     *
     * @param parentNode 父节点
     * @return
     */
    public static List<OccupationBO> getOccupationType(String parentNode) {
        // Builds the second and third levels for one KIND: one node per distinct SECONDKIND, each
        // holding its occupation rows as children.
        List<OccupationBO> occList = new ArrayList<>();
        if (null != database) {
            String sql = "SELECT DISTINCT SECONDKIND FROM OCCUPATIONDB WHERE KIND = ?;";
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[]{String.valueOf(parentNode)});
            while (cursor.moveToNext()) {
                OccupationBO typeOcc = new OccupationBO();
                String node = cursor.getString(0);
                typeOcc.setName(node);

                // Re-queries the rows for this KIND and SECONDKIND pair while the outer cursor
                // stays open, so two cursors are live at once.
                String occSql = "SELECT * FROM OCCUPATIONDB WHERE KIND = ? and SECONDKIND = ?";

                Cursor occCursor = NBSSQLiteInstrumentation.rawQuery(database, occSql,
                        new String[]{String.valueOf(parentNode), String.valueOf(node)});
                while (occCursor.moveToNext()) {
                    OccupationBO occ = new OccupationBO();
                    String name = occCursor.getString(occCursor.getColumnIndex("Name"));
                    String code = occCursor.getString(occCursor.getColumnIndex("CODE"));
                    // Display name puts the code first, e.g. code "C1" and name "N" give "C1--N".
                    occ.setName(code + "--" + name);
                    occ.setCode(code);
                    typeOcc.addChild(occ);
                }
                occCursor.close();
                occList.add(typeOcc);
            }
            cursor.close();
        }
        return occList;
    }


    /**
     * 模糊查询职业-根据输入内容匹配最多20条职业
     *
     * @param key
     * @return
     */
    public static List<OccupationBO> getOccuptionByKeyword(String key) {
        List<OccupationBO> occList = new ArrayList<>();
        Cursor occCursor = null;
        try {
            if (null != database) {
                // The key is wrapped as %key% and matched against kind, secondkind and Name; the
                // row limit is bound as the string "20", so at most 20 rows come back.
                occCursor = NBSSQLiteInstrumentation.rawQuery(database, "select * from OccupationDB where kind like ? or secondkind like ? or Name like ? limit ?;",
                        new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%", "20"});
                while (occCursor.moveToNext()) {
                    OccupationBO occ = new OccupationBO();
                    String name = occCursor.getString(occCursor.getColumnIndex("Name"));
                    String code = occCursor.getString(occCursor.getColumnIndex("CODE"));
                    String kind = occCursor.getString(occCursor.getColumnIndex("kind"));
                    String secondKind = occCursor.getString(occCursor.getColumnIndex("secondkind"));
                    // Label format is kind----secondkind----name(code); it is built before the
                    // null check below, so a null code shows as "(null)" in the label while the
                    // stored code becomes "".
                    occ.setName(kind + "----" + secondKind + "----" + name + "(" + code + ")");
                    if (code == null) {
                        code = "";
                    }
                    occ.setCode(code);
                    occList.add(occ);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally closes the cursor even when reading a column throws, and the exception only
            // prints, so a partial list can be returned.
            if (occCursor != null && !occCursor.isClosed()) {
                occCursor.close();
            }
        }

        return occList;
    }

    /**
     * 根据职业代码前缀查询职业，最多20条
     *
     * @param key
     * @return
     */
    public static List<OccupationBO> getOccuptionByKeywordCode(String key) {
        List<OccupationBO> occList = new ArrayList<>();
        if (null != database) {
            // Prefix match: key "01" becomes "01%", matching any CODE that starts with 01, capped
            // at 20 rows.
            String sql = "Select * From OccupationDB where CODE like ? " + "Limit 20;";
            Cursor occCursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[]{key + "%"});
            while (occCursor.moveToNext()) {
                OccupationBO occ = new OccupationBO();
                String name = occCursor.getString(occCursor.getColumnIndex("Name"));
                String code = occCursor.getString(occCursor.getColumnIndex("CODE"));
                String kind = occCursor.getString(occCursor.getColumnIndex("kind"));
                String secondKind = occCursor.getString(occCursor.getColumnIndex("secondkind"));
                // Same label format as getOccuptionByKeyword, but a null code is kept as null
                // here.
                occ.setName(kind + "----" + secondKind + "----" + name + "(" + code + ")");
                occ.setCode(code);
                occList.add(occ);
            }
            occCursor.close();
        }
        return occList;
    }


    /**
     * 获取所有的省市区地址信息
     *
     * @return
     */
    public static List<CertificateBO> getAllAreaBO() {
        // Builds the full province → city → district tree by calling getAllProvince, then
        // getAllCity for each province, then getAllDistrict for each city, so the number of
        // queries grows with the number of provinces and cities.
        List<CertificateBO> provinceList = new ArrayList<>();
        CertificateBO proBo = new CertificateBO();
        List<CommonBO> allProvince = DataBaseLoader.getAllProvince();
        for (CommonBO bo : allProvince) {
            // Every province gets a fresh CertificateBO; the one created before the loop is
            // replaced at once.
            proBo = new CertificateBO(bo.getName(), bo.getCode());
            provinceList.add(proBo);

            List<CommonBO> allCity = DataBaseLoader.getAllCity(bo.getCode());
            for (CommonBO cityBo : allCity) {
                CertificateBO city = new CertificateBO(cityBo.getName(), cityBo.getCode());
                // The city node is attached before its districts are added, so the province holds
                // a reference that fills in as the inner loop runs.
                proBo.addCert(city);

                // getAllDistrict may return the city or province row itself when no grade-3 rows
                // exist, so a leaf can repeat its parent.
                List<CommonBO> allDistrict = getAllDistrict(cityBo.getCode());
                for (CommonBO areaBo : allDistrict) {
                    CertificateBO district = new CertificateBO(areaBo.getName(), areaBo.getCode());
                    city.addCert(district);
                }
            }
        }
        return provinceList;
    }

    /**
     * 查询省级地址根据地区代码
     *
     * @param code 地区代码
     * @return
     */
    public static CommonBO getProvinceAndCity(String code) {
        CommonBO bean = new CommonBO();
        if (null != database) {
            // code must be a grade-2 CITY_CODE; only the first matching row is read.
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "SELECT FULL_NAME,DIST_NAME FROM Area where GRADE=2 AND CITY_CODE=?;", new
                    String[]{code});
            if (null != cursor && cursor.moveToNext()) {
                String fullName = cursor.getString(cursor.getColumnIndex("FULL_NAME"));
                String distName = cursor.getString(cursor.getColumnIndex("DIST_NAME"));
                // The province part is everything in FULL_NAME before the first occurrence of the
                // city name, e.g. FULL_NAME "P省C市" with DIST_NAME "C市" gives index 2 and province
                // "P省"; this requires DIST_NAME to occur inside FULL_NAME.
                int index = fullName.indexOf(distName);
                String province = fullName.substring(0, index);
                // Province text goes into reserveName and the city name into name.
                bean.setReserveName(province);
                bean.setName(distName);
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * 查询省级地址根据区县代码
     *
     * @param code 区县代码
     * @return
     */
    public static CommonBO getProvinceAndCityByDistCode(String code) {

        // Derives the city code by keeping the first four characters and appending "00", e.g.
        // "123456" becomes "123400"; the input must have at least four characters.
        String cityCode = code.substring(0, 4) + "00";
        CommonBO bean = new CommonBO();
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "SELECT FULL_NAME,DIST_NAME FROM Area where GRADE=2 AND CITY_CODE=?;", new
                    String[]{cityCode});
            if (null != cursor && cursor.moveToNext()) {
                String fullName = cursor.getString(cursor.getColumnIndex("FULL_NAME"));
                String distName = cursor.getString(cursor.getColumnIndex("DIST_NAME"));
                int index = fullName.indexOf(distName);
                String province = fullName.substring(0, index);
                bean.setReserveName(province);
                bean.setName(distName);
            }
            cursor.close();
        }
        return bean;
    }

    // 根据区县代码查询区县名称
    public static CommonBO getAreaByDistCode(String code) {
        // Matches DIST_CODE at any grade and fills only the name; an unknown code returns a bean
        // with no name set.
        CommonBO bean = new CommonBO();
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "SELECT DIST_NAME FROM Area where DIST_CODE =?;", new
                    String[]{code});
            if (null != cursor && cursor.moveToNext()) {
                String distName = cursor.getString(cursor.getColumnIndex("DIST_NAME"));
                bean.setName(distName);
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * 根据地址全称查询区县代码
     *
     * @param name
     * @return
     */
    public static String getDistCodeByFullName(String name) {
        String distCode = "";
        if (null != database) {
            Cursor cursor;
            // Names ending in the urban-district suffix are split into the part before the suffix
            // and the suffix itself, e.g. "X市市辖区" becomes FULL_NAME "X市" with DIST_NAME "市辖区",
            // because such rows store the city as FULL_NAME.
            if (name.endsWith("市辖区")) {
                int indexOf = name.indexOf("市辖区");
                String city = name.substring(0,indexOf);
                cursor = NBSSQLiteInstrumentation.rawQuery(database, "SELECT DIST_CODE FROM Area where FULL_NAME =? and DIST_NAME =?;", new
                        String[]{city, "市辖区"});
            }else{
                // Any other name must equal a FULL_NAME exactly; "" is returned when nothing
                // matches.
                cursor = NBSSQLiteInstrumentation.rawQuery(database, "SELECT DIST_CODE FROM Area where FULL_NAME =?;", new
                        String[]{name});
            }
            if (null != cursor && cursor.moveToNext()) {
                distCode = cursor.getString(cursor.getColumnIndex("DIST_CODE"));
            }
            cursor.close();
        }
        return distCode;
    }

    /**
     * 根据定位地址查询区县代码
     *
     * @param addressBO
     * @return
     */
    public static String getDist(LocationAddressBO addressBO) {
        String dist = null;
        if (null != database) {
            Cursor cursor;
            String provi = addressBO.getProvince();
            // Provinces whose name contains one of these four region names bypass the district
            // match and map to a fixed FULL_NAME, since only the province part of the located
            // address is used for them.
            if (provi.contains("台湾") || provi.contains("香港") || provi.contains("澳门") || provi.contains("澳門")) {
                String proviceAndCity;
                if (provi.contains("台湾")) {
                    proviceAndCity = "台湾省市辖区";
                } else if (provi.contains("香港")) {
                    proviceAndCity = "香港特别行政区市辖区";
                } else if (provi.contains("澳门")) {
                    proviceAndCity = "澳门特别行政区市辖区";
                } else {
                    proviceAndCity = "澳门特别行政区市辖区";
                }
                cursor = NBSSQLiteInstrumentation.rawQuery(database, "SELECT DIST_CODE FROM Area where FULL_NAME=?;", new
                        String[]{proviceAndCity});
            } else {
                // Otherwise the located district name must match DIST_NAME exactly and FULL_NAME
                // must start with the located province name, e.g. province "P省" gives the pattern
                // "P省%".
                String sql = "SELECT DIST_CODE FROM Area where DIST_NAME=? AND FULL_NAME LIKE ?;";
                cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[]{addressBO
                        .getDist(), addressBO.getProvince() + "%"});
            }
            if (null != cursor && cursor.moveToNext()) {
                dist = cursor.getString(cursor.getColumnIndex("DIST_CODE"));
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        // Logs the result even when it is null, which happens when no row matches or the database
        // is not open.
        LogUtils.i("城市代码:" + dist);
        return dist;
    }

    /**
     * 获取所有省份
     *
     * @return
     */
    public static List<CommonBO> getAllProvince() {
        List<CommonBO> list = new ArrayList<>();
        if (null != database) {
            // Grade "1" rows are the top level; each yields name and code, and the result feeds
            // getAllAreaBO and the province lists.
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=?", new String[]{"1"});
            if (null != cursor && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    CommonBO bean = new CommonBO();
                    String DIST_NAME = cursor.getString(0);
                    String DIST_CODE = cursor.getString(1);
                    bean.setName(DIST_NAME);
                    bean.setCode(DIST_CODE);
                    list.add(bean);
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据省份获取所有城市
     *
     * @return
     */
    public static List<CommonBO> getAllCity(String province_code) {
        // Returns the grade-2 rows under a province; when a province has none, the grade-1 row for
        // that province code is returned alone, so callers always get at least that entry if the
        // province exists.
        List<CommonBO> list = new ArrayList<>();
        if (null != database) {
            Cursor cityCursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and PROVINCE_CODE=?",
                    new String[]{"2", province_code});
            if (null != cityCursor && cityCursor.getCount() > 0) {
                while (cityCursor.moveToNext()) {
                    CommonBO bean = new CommonBO();
                    String DIST_NAME = cityCursor.getString(0);
                    String DIST_CODE = cityCursor.getString(1);
                    bean.setName(DIST_NAME);
                    bean.setCode(DIST_CODE);
                    list.add(bean);
                }
                cityCursor.close();
            } else {
                Cursor distCursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and PROVINCE_CODE=?",
                        new String[]{"1", province_code});
                // Only one fallback row is read, and its cursor is closed only when a row was
                // found.
                if (null != distCursor && distCursor.moveToNext()) {
                    CommonBO bean = new CommonBO();
                    String DIST_NAME = distCursor.getString(0);
                    String DIST_CODE = distCursor.getString(1);
                    bean.setName(DIST_NAME);
                    bean.setCode(DIST_CODE);
                    list.add(bean);
                    distCursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 根据城市获取所有区县
     *
     * @param dist_code
     * @return
     */
    public static List<CommonBO> getAllDistrict(String dist_code) {
        // Tries three levels in order: grade-3 rows whose CITY_CODE is the argument, then the
        // grade-2 row with that CITY_CODE, then the grade-1 row with PROVINCE_CODE equal to the
        // same argument; the first level with a row wins.
        List<CommonBO> list = new ArrayList<>();
        if (null != database) {
            Cursor distCursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and CITY_CODE=?",
                    new String[]{"3", dist_code});
            if (null != distCursor && distCursor.getCount() > 0) {
                while (distCursor.moveToNext()) {
                    CommonBO bean = new CommonBO();
                    String DIST_NAME = distCursor.getString(0);
                    String DIST_CODE = distCursor.getString(1);
                    bean.setName(DIST_NAME);
                    bean.setCode(DIST_CODE);
                    list.add(bean);
                }
                distCursor.close();
            } else {
                Cursor cityCursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and CITY_CODE=?",
                        new String[]{"2", dist_code});
                if (null != cityCursor && cityCursor.moveToNext()) {
                    CommonBO bean = new CommonBO();
                    String DIST_NAME = cityCursor.getString(0);
                    String DIST_CODE = cityCursor.getString(1);
                    bean.setName(DIST_NAME);
                    bean.setCode(DIST_CODE);
                    list.add(bean);
                    cityCursor.close();
                } else {
                    // Here the argument is compared with PROVINCE_CODE, so a province code passed
                    // in as dist_code resolves to the province row itself.
                    Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and PROVINCE_CODE=?",
                            new String[]{"1", dist_code});
                    if (cursor != null && cursor.moveToNext()) {
                        CommonBO bean = new CommonBO();
                        String DIST_NAME = cursor.getString(0);
                        String DIST_CODE = cursor.getString(1);
                        bean.setName(DIST_NAME);
                        bean.setCode(DIST_CODE);
                        list.add(bean);
                        cursor.close();
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取地址信息，返回一个数组，如果为直辖市或者特别行政区，省和市代码一样
     *
     * @param districtCode
     * @return 0省，1市，2县
     */
    public static String[][] getAdddressInfo(String districtCode) {
        // Rows are 0 province, 1 city, 2 district; each row holds {name, code}, and entries stay
        // null when the matching row is not found.
        String[][] array = new String[3][2];
        if (null != database) {
            // First fills the district slot only when the code is a grade-3 row; coarser codes are
            // handled below.
            Cursor districtCursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and DIST_CODE=?",
                    new String[]{"3", districtCode});
            if (null != districtCursor && districtCursor.moveToNext()) {
                array[2][0] = districtCursor.getString(0);
                array[2][1] = districtCursor.getString(1);
                districtCursor.close();
            }
            // Reads the parent codes for any grade, which then drive the province and city
            // lookups.
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select PROVINCE_CODE,CITY_CODE from Area where DIST_CODE=?",
                    new String[]{districtCode});
            if (null != cursor && cursor.moveToNext()) {
                String province_code = cursor.getString(0);
                String city_code = cursor.getString(1);
                Cursor provinceCursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and PROVINCE_CODE=?",
                        new String[]{"1", province_code});
                if (null != provinceCursor && provinceCursor.moveToNext()) {
                    array[0][0] = provinceCursor.getString(0);
                    array[0][1] = provinceCursor.getString(1);
                    // A code ending in "0000" fills all three slots with the province, e.g.
                    // "120000" gives the same name and code three times.
                    if (districtCode.endsWith("0000")) {
                        array[1][0] = provinceCursor.getString(0);
                        array[1][1] = provinceCursor.getString(1);
                        array[2][0] = provinceCursor.getString(0);
                        array[2][1] = provinceCursor.getString(1);
                    }
                    provinceCursor.close();
                }
                // When a city code exists it overwrites slot 1, and for a code ending in "00" also
                // slot 2, so a "0000" code with a CITY_CODE ends with the city in slots 1 and 2
                // and the province in slot 0.
                if (!StringUtils.isEmpty(city_code)) {
                    Cursor cityCursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=? and CITY_CODE=?",
                            new String[]{"2", city_code});
                    if (null != cityCursor && cityCursor.moveToNext()) {
                        array[1][0] = cityCursor.getString(0);
                        array[1][1] = cityCursor.getString(1);
                        // A code ending in "00" but not in "0000", e.g. "123400", gets the city as
                        // its district entry.
                        if (districtCode.endsWith("00")) {
                            array[2][0] = cityCursor.getString(0);
                            array[2][1] = cityCursor.getString(1);
                        }
                        cityCursor.close();
                    }
                }
                // The outer cursor closes only after the province and city lookups, because its
                // two values drive both.
                cursor.close();
            }
        }
        return array;
    }

    /**
     * 查询所有省
     *
     * @return
     */
    public static List<CertificateBO> getAllPro() {
        // Same query as getAllProvince but returns CertificateBO beans without child lists.
        List<CertificateBO> list = new ArrayList<>();
        if (null != database) {
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select DIST_NAME,DIST_CODE from Area where GRADE=?", new String[]{"1"});
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CertificateBO bean = new CertificateBO();
                    String DIST_NAME = cursor.getString(0);
                    String DIST_CODE = cursor.getString(1);
                    bean.setName(DIST_NAME);
                    bean.setCode(DIST_CODE);
                    list.add(bean);
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 初始化 添加常用的职业
     */
    public static List<OccupationBO> getUsualOccuption() {
        // Returns six fixed entries in a set order without touching the database; the setters
        // return the bean, which lets them chain.
        List<OccupationBO> occList = new ArrayList<>();
        OccupationBO occ = new OccupationBO();
        occ.setCode("010101").setName("内勤");
        occList.add(occ);
        OccupationBO occ1 = new OccupationBO();
        occ1.setCode("140102").setName("学生");
        occList.add(occ1);
        OccupationBO occ2 = new OccupationBO();
        occ2.setCode("190103").setName("小儿");
        occList.add(occ2);
        OccupationBO occ3 = new OccupationBO();
        occ3.setCode("010102").setName("外勤");
        occList.add(occ3);
        OccupationBO occ4 = new OccupationBO();
        occ4.setCode("020102").setName("农夫");
        occList.add(occ4);
        OccupationBO occ5 = new OccupationBO();
        occ5.setCode("140101").setName("教师");
        occList.add(occ5);
        return occList;
    }

    /**
     * 0-5岁	小儿
     * 6-8岁	学生、小儿
     * 9-17岁	学生
     * 18-20岁	内勤、学生、外勤、农夫、教师
     * 21-65岁	内勤、外勤、农夫、教师
     * 65以上	内勤、学生、小儿、外勤、农夫、教师
     *
     * @param dateStr 要计算职业的 人的 生日
     * @return
     */
    public static List<OccupationBO> getCommonOccupation(String dateStr) {
        List<OccupationBO> occList = new ArrayList<>();
        // The age is computed before the empty-string check below, so it depends on how TimeUtils
        // handles an empty or unparsable date.
        Date date = TimeUtils.string2Date(dateStr, "yyyy-MM-dd");
        int age = TimeUtils.getAge(date);
        // An empty date string gives an empty list, as does a negative age, since no band starts
        // below 0.
        if (!TextUtils.isEmpty(dateStr)) {
            // Bands are inclusive and checked in order; an age of exactly 65 falls into the 21-65
            // band and gets four entries, while 66 gets all six.
            if (age >= 0 && age <= 5) {
                occList.add(new OccupationBO().setCode("190103").setName("小儿"));
            } else if (age >= 6 && age <= 8) {
                occList.add(new OccupationBO().setCode("140102").setName("学生"));
                occList.add(new OccupationBO().setCode("190103").setName("小儿"));
            } else if (age >= 9 && age <= 17) {
                occList.add(new OccupationBO().setCode("140102").setName("学生"));
            } else if (age >= 18 && age <= 20) {
                occList.add(new OccupationBO().setCode("010101").setName("内勤"));
                occList.add(new OccupationBO().setCode("140102").setName("学生"));
                occList.add(new OccupationBO().setCode("010102").setName("外勤"));
                occList.add(new OccupationBO().setCode("020102").setName("农夫"));
                occList.add(new OccupationBO().setCode("140101").setName("教师"));
            } else if (age >= 21 && age <= 65) {
                occList.add(new OccupationBO().setCode("010101").setName("内勤"));
                occList.add(new OccupationBO().setCode("010102").setName("外勤"));
                occList.add(new OccupationBO().setCode("020102").setName("农夫"));
                occList.add(new OccupationBO().setCode("140101").setName("教师"));
            } else if (age > 65) {
                occList.add(new OccupationBO().setCode("010101").setName("内勤"));
                occList.add(new OccupationBO().setCode("140102").setName("学生"));
                occList.add(new OccupationBO().setCode("190103").setName("小儿"));
                occList.add(new OccupationBO().setCode("010102").setName("外勤"));
                occList.add(new OccupationBO().setCode("020102").setName("农夫"));
                occList.add(new OccupationBO().setCode("140101").setName("教师"));
            }
        }
        return occList;
    }
}
