/*
 * Caches one successful remote result per user, url, method and parameter key in SYS_CACHE_DATA.
 * storeCacheObj first runs the result through StoreLocalDataServer.isSucceedServerReturn. It then
 * deletes any row for the same four values and inserts the serialized object. loadCacheObj
 * rebuilds the same key and deserializes the first matching row. Both methods take the user from
 * StoreLocalDataServer.getSimpleUserLoginName and the key from getMethodParamskey, so equal
 * parameter arrays map to the same row.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.database.Cursor;

import com.evletix.app.einsu.dao.DatabaseHelper;
import com.evletix.app.einsu.dao.DbUtilsHelper;
import com.evletix.app.einsu.utils.generic.ConvertUtils;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 【缓存对象结果BO工具服务类】
 */
public class StoreCacheDataServer {

    /**
     * 保存缓存对象
     */
    public static boolean storeCacheObj(String urlConfig, String method, Object[] params, Object resultBO) {
        // Stays false for a null result, a result judged unsuccessful, or a failed database write.
        boolean isSaveOK = false;
        if (resultBO != null) {

            if (!StoreLocalDataServer.isSucceedServerReturn(resultBO)) {
                // 不是成功远程请求返回的结果，不处理
                return isSaveOK;
            }

            // The same builder loadCacheObj uses, so a later load with equal params finds this
            // row.
            String methodParamskey = StoreLocalDataServer.getMethodParamskey(params);

            List<String> deleteSQLList = new ArrayList<String>();
            List<Map<String, Object[]>> insertSQLList = new ArrayList<Map<String, Object[]>>();

            // 1、删除无效的缓存数据
            StringBuffer deleteSQL = new StringBuffer();
            // Removing the previous row for this user, url, method and key before inserting keeps
            // one cached copy per combination instead of piling up rows.
            deleteSQL.append("delete from SYS_CACHE_DATA ");
            deleteSQL.append(" where login_name = '").append(StoreLocalDataServer.escapeSqlValue(StoreLocalDataServer.getSimpleUserLoginName())).append("'");
            deleteSQL.append(" and url = '").append(StoreLocalDataServer.escapeSqlValue(urlConfig)).append("'");
            deleteSQL.append(" and method_name = '").append(StoreLocalDataServer.escapeSqlValue(method)).append("'");
            deleteSQL.append(" and method_paramskey = '").append(StoreLocalDataServer.escapeSqlValue(methodParamskey)).append("'");
            deleteSQLList.add(deleteSQL.toString());

            // 2、插入数据
            Map<String, Object[]> insertSQL = new HashMap<String, Object[]>();
            String sql = createInsertSQL();
            // Seven values in the column order of createInsertSQL; the result object goes in as
            // bytes from ConvertUtils.object2ByteArray and comes back through byteArray2Object on
            // load.
            Object[] objValue = new Object[] { StoreLocalDataServer.getRandomUUID(),
                    StoreLocalDataServer.getSimpleUserLoginName(), urlConfig, method, methodParamskey,
                    ConvertUtils.object2ByteArray(resultBO), StoreLocalDataServer.getCurrentTime() };
            insertSQL.put(sql, objValue);
            insertSQLList.add(insertSQL);

            // The delete list and the insert list are handed over together, and that call's
            // boolean becomes the save result.
            isSaveOK = DatabaseHelper.StoreDataByTransaction(deleteSQLList, insertSQLList, null, null);
        }

        return isSaveOK;
    }

    /**
     * 加载缓存对象
     * 
     * @param urlConfig
     * @param method
     * @param params
     * @return
     */
    public static Object loadCacheObj(String urlConfig, String method, Object[] params) {
        // Remains null on a cache miss, when the query throws, or when the stored bytes do not
        // convert back to an object.
        Object resultBO = null;

        // Only the row stored for the same parameter key (as storeCacheObj builds it) is returned.
        StringBuffer querySQL = new StringBuffer();
        querySQL.append("select * from SYS_CACHE_DATA ");
        querySQL.append(" where login_name = '").append(StoreLocalDataServer.escapeSqlValue(StoreLocalDataServer.getSimpleUserLoginName())).append("'");
        querySQL.append(" and url = '").append(StoreLocalDataServer.escapeSqlValue(urlConfig)).append("'");
        querySQL.append(" and method_name = '").append(StoreLocalDataServer.escapeSqlValue(method)).append("'");
        querySQL.append(" and method_paramskey = ?");
        SqlInfo sqlInfo = new SqlInfo(querySQL.toString());
        sqlInfo.addBindArg(new KeyValue("method_paramskey", StoreLocalDataServer.getMethodParamskey(params)));

        Cursor resultCursor = null;
        // Query exceptions are printed and leave the cursor null, so a database error looks the
        // same to callers as a cache miss.
        try {
            resultCursor = DbUtilsHelper.getDBUtils().execQuery(sqlInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first row is read.
        if (resultCursor != null && resultCursor.moveToNext()) {
            byte[] resultByte = resultCursor.getBlob(resultCursor.getColumnIndex("byte_data"));
            Object byte2Object = ConvertUtils.byteArray2Object(resultByte);
            resultBO = byte2Object;
        }
        // The cursor is closed whether or not a row was read.
        if (resultCursor != null) {
            resultCursor.close();
        }

        return resultBO;
    }

    /**
     * 向数据表插入数据SQL
     */
    private static String createInsertSQL() {
        // Its column order fixes the order of objValue in storeCacheObj.
        StringBuffer insertSQL = new StringBuffer();
        insertSQL.append("insert into SYS_CACHE_DATA (uid,login_name,url,method_name,method_paramskey,byte_data,insert_time)");
        insertSQL.append(" values (?,?,?,?,?,?,?)");
        return insertSQL.toString();
    }

}
