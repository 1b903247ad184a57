/*
 * Stores remote results locally in SYS_LOC_DATA as two kinds told apart by data_type. List results
 * are grouped by context, url, method and action tag and tagged with a sign value. Other results
 * are grouped by url and method and told apart by a key built from the call parameters.
 * storeServerResultData drops unsuccessful results and routes the rest by runtime type.
 * loadServerResultData routes by the requested class to the matching loader. Each store builds a
 * delete that trims old rows plus an insert of the serialized object and passes both to
 * DatabaseHelper. All SQL is scoped to the last login user, and inlined strings go through
 * escapeSqlValue.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.database.Cursor;

import com.evletix.app.einsu.dao.DatabaseHelper;
import com.evletix.app.einsu.dao.DbUtilsHelper;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.eagent.bmodel.ListBO;
import com.evletix.intserv.eproposal.bmodel.ErrorBO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.xutils.ex.DbException;

/**
 * 生活后台List类型BO工具服务接口
 */
public class StoreLocalDataServer {

	/**
	 * How many older rows each trimming subquery keeps. The new row is added on top, so a group
	 * holds at most 49 + 1 = 50 rows right after a store.
	 */
	private static int maxRows = 49;

	/**
	 * data_type values: list results are written with "0" and other results with "1". Every load
	 * and delete filters on one of them, so the two kinds never mix.
	 */
	private static final String ListBoType = "0";
	private static final String SignObjectType = "1";

	/*
	 * 保存远程服务返回的结果数据
	 */
	public static void storeServerResultData(String contextName, String urlConfig, String method, Object[] params,
			int returnMode, Object resultBO, String signValue) {
		// Unsuccessful results never reach the table, so an earlier good copy stays loadable.
		if (isSucceedServerReturn(resultBO)) {
			// Both ListBO classes go to storeListObj with returnMode as the action_tag. params is
			// not used there, so list results for different parameters under the same context,
			// url, method and mode share one group.
			if (resultBO instanceof ListBO) {
				// eagent的ListBO列表类型
				storeListObj(contextName, urlConfig, method, returnMode, resultBO, signValue);
			} else if (resultBO instanceof com.evletix.intserv.eproposal.bmodel.ListBO) {
				// eproposal的ListBO列表类型
				storeListObj(contextName, urlConfig, method, returnMode, resultBO, signValue);
			} else {
				// 其他类型约定格式类BO的保存
				String methodParamskey = getMethodParamskey(params);
				storeDetailsObj(urlConfig, method, methodParamskey, resultBO, signValue);
			}
		}
	}

	/**
	 * 加载简单的缓存数据
	 * 
	 * @param returnClassz
	 * @param contextName
	 * @param urlConfig
	 * @param method
	 * @param params
	 * @param action_tag
	 * @param signValue
	 * @return Object
	 */
	public static Object loadServerResultData(Class<?> returnClassz, String contextName, String urlConfig,
			String method, Object[] params, int action_tag, String signValue) {
		Object resultBO = null;

		// The loader is picked from the class the caller expects, not from what was stored. Asking
		// for a ListBO reads data_type "0" rows even if this url and method were saved as details.
		if (returnClassz.equals(ListBO.class)
				|| returnClassz.equals(com.evletix.intserv.eproposal.bmodel.ListBO.class)) {
			// ListBO列表类型
			resultBO = loadListObj(contextName, urlConfig, method, action_tag, signValue);
		} else {
			// 其他类型约定格式类BO的加载
			resultBO = loadDetailsObj(urlConfig, method, params, signValue);
		}

		return resultBO;
	}

	/**
	 * 保存列表对象
	 * 
	 * @param contextName
	 * @param urlConfig
	 * @param method
	 * @param action_tag
	 * @param resultBO
	 * @param signValue
	 * @return
	 */
	public static boolean storeListObj(String contextName, String urlConfig, String method, int action_tag,
			Object resultBO, String signValue) {
		boolean isSaveOK = false;
		if (resultBO == null) {
			return isSaveOK;
		} else {

			List<String> deleteSQLList = new ArrayList<String>();
			List<Map<String, Object[]>> insertSQLList = new ArrayList<Map<String, Object[]>>();
			StringBuffer deleteSQL = new StringBuffer();
			// 1、删除无效的缓存数据
			if (StringUtils.isTrimEmpty(signValue)) {
				// 删除所有同一个方法请求的缓存签名数据
				deleteSQL.append("delete from SYS_LOC_DATA ");
				deleteSQL.append(" where login_name = '").append(escapeSqlValue(getSimpleUserLoginName())).append("'");
				deleteSQL.append(" and context_name = '").append(escapeSqlValue(contextName)).append("'");
				deleteSQL.append(" and url = '").append(escapeSqlValue(urlConfig)).append("'");
				deleteSQL.append(" and method_name = '").append(escapeSqlValue(method)).append("'");
				// action_tag is an int and is appended without escaping.
				deleteSQL.append(" and action_tag = '").append(action_tag).append("'");
				deleteSQL.append(" and data_type = '").append(ListBoType).append("'");
			} else {
				// 删除所有同一个方法请求但是签名不同的最近maxRows条之外的数据
				StringBuffer topSQL = new StringBuffer();
				// With a sign, the subquery picks the newest maxRows rows of the group whose sign
				// differs, and the delete removes all others, including older rows with this same
				// sign. Example: 60 rows with other signs plus 2 with this sign lose 11 + 2 rows,
				// and the insert brings the group to 50.
				topSQL.append("select uid from SYS_LOC_DATA t ");
				topSQL.append(" where t.login_name = '").append(escapeSqlValue(getSimpleUserLoginName())).append("'");
				topSQL.append(" and t.context_name = '").append(escapeSqlValue(contextName)).append("'");
				topSQL.append(" and t.url = '").append(escapeSqlValue(urlConfig)).append("'");
				topSQL.append(" and t.method_name = '").append(escapeSqlValue(method)).append("'");
				topSQL.append(" and t.action_tag = '").append(action_tag).append("'");
				topSQL.append(" and t.sign_value <> '").append(escapeSqlValue(signValue)).append("'");
				topSQL.append(" and t.data_type = '").append(ListBoType).append("'");
				// 数据库会保存N个表签名请求的数据
				topSQL.append(" order by insert_time desc limit 0," + maxRows);

				deleteSQL.append("delete from SYS_LOC_DATA ");
				deleteSQL.append(" where login_name = '").append(escapeSqlValue(getSimpleUserLoginName())).append("'");
				deleteSQL.append(" and context_name = '").append(escapeSqlValue(contextName)).append("'");
				deleteSQL.append(" and url = '").append(escapeSqlValue(urlConfig)).append("'");
				deleteSQL.append(" and method_name = '").append(escapeSqlValue(method)).append("'");
				deleteSQL.append(" and action_tag = '").append(action_tag).append("'");
				deleteSQL.append(" and data_type = '").append(ListBoType).append("'");
				deleteSQL.append(" and uid not in ( ").append(topSQL).append(" )");
			}
			deleteSQLList.add(deleteSQL.toString());

			// 2、插入数据
			Map<String, Object[]> insertSQL = new HashMap<String, Object[]>();
			String sql = createInsertSQL();
			// Eleven values in createInsertSQL column order. List rows leave method_paramskey null
			// and carry the mode in action_tag, with the result serialized to bytes.
			Object[] objValue = new Object[] { getRandomUUID(), getSimpleUserLoginName(), contextName, urlConfig,
					method, null, action_tag, ConvertUtils.object2ByteArray(resultBO),
					ListBoType, signValue, getCurrentTime() };
			insertSQL.put(sql, objValue);
			insertSQLList.add(insertSQL);

			// Returns the boolean from handing the delete and insert lists over together.
			isSaveOK = DatabaseHelper.StoreDataByTransaction(deleteSQLList, insertSQLList, null, null);
		}
		return isSaveOK;

	}

	/**
	 * 保存约定格式类的BO数据
	 * 
	 * @param urlConfig
	 * @param method
	 * @param methodParamskey
	 * @param resultBO
	 * @param signValue
	 * @return
	 */
	public static boolean storeDetailsObj(String urlConfig, String method, String methodParamskey, Object resultBO,
			String signValue) {
		boolean isSaveOK = false;
		if (resultBO != null) {

			List<String> deleteSQLList = new ArrayList<String>();
			List<Map<String, Object[]>> insertSQLList = new ArrayList<Map<String, Object[]>>();

			// 1、删除无效的缓存数据
			StringBuffer deleteSQL = new StringBuffer();

			// Rows to keep are the newest maxRows detail rows for this user, url and method with a
			// different parameter key. Rows with the same key are left out, so the old copy is
			// always replaced. With a blank key no row is excluded, and the 49 newest survive
			// beside the new row.
			StringBuffer topSQL = new StringBuffer();
			topSQL.append("select uid from SYS_LOC_DATA t ");
			topSQL.append(" where t.login_name = '").append(escapeSqlValue(getSimpleUserLoginName())).append("'");
			topSQL.append(" and t.url = '").append(escapeSqlValue(urlConfig)).append("'");
			topSQL.append(" and t.method_name = '").append(escapeSqlValue(method)).append("'");
			if (!StringUtils.isTrimEmpty(methodParamskey)) {
				topSQL.append(" and t.method_paramskey <> '").append(escapeSqlValue(methodParamskey)).append("'");
			}
			topSQL.append(" and t.data_type = '").append(SignObjectType).append("'");
			// 数据库会保存N个接口请求的数据
			topSQL.append(" order by insert_time desc limit 0," + maxRows);

			// This delete has no key filter, so all parameter keys under one url and method share
			// the same 49-row window.
			deleteSQL.append("delete from SYS_LOC_DATA ");
			deleteSQL.append(" where login_name = '").append(escapeSqlValue(getSimpleUserLoginName())).append("'");
			deleteSQL.append(" and url = '").append(escapeSqlValue(urlConfig)).append("'");
			deleteSQL.append(" and method_name = '").append(escapeSqlValue(method)).append("'");
			deleteSQL.append(" and data_type = '").append(SignObjectType).append("'");
			deleteSQL.append(" and uid not in ( ").append(topSQL).append(" )");

			deleteSQLList.add(deleteSQL.toString());

			// 2、插入数据
			Map<String, Object[]> insertSQL = new HashMap<String, Object[]>();
			String sql = createInsertSQL();
			// Detail rows leave context_name and action_tag null, and loadListObj never reads them
			// because it filters on data_type "1" versus "0".
			Object[] objValue = new Object[] { getRandomUUID(), getSimpleUserLoginName(), null, urlConfig, method,
					methodParamskey, null, ConvertUtils.object2ByteArray(resultBO),
					SignObjectType, signValue, getCurrentTime() };
			insertSQL.put(sql, objValue);
			insertSQLList.add(insertSQL);

			isSaveOK = DatabaseHelper.StoreDataByTransaction(deleteSQLList, insertSQLList, null, null);
		} else {
			return isSaveOK;
		}
		return isSaveOK;
	}

	/**
	 * 加载约定格式类的BO
	 * 
	 * @param urlConfig
	 * @param method
	 * @param params
	 * @param signValue
	 * @return
	 */
	public static Object loadDetailsObj(String urlConfig, String method, Object[] params, String signValue) {
		Object resultBO = null;

		// Built as storeServerResultData built it, so equal params reach the same row. Null params
		// give a null key, which skips the key filter below.
		String methodParamskey = getMethodParamskey(params);

		StringBuffer querySQL = new StringBuffer();
		querySQL.append("select * from SYS_LOC_DATA ");
		querySQL.append(" where login_name = '").append(escapeSqlValue(getSimpleUserLoginName())).append("'");
		querySQL.append(" and url = '").append(escapeSqlValue(urlConfig)).append("'");
		querySQL.append(" and method_name = '").append(escapeSqlValue(method)).append("'");
		querySQL.append(" and data_type = '").append(SignObjectType).append("'");
		// A blank key or sign drops that filter, and the first row the cursor returns is used.
		// Rows are ordered by insert_time descending, so that is the newest.
		if (!StringUtils.isTrimEmpty(methodParamskey)) {
			querySQL.append(" and method_paramskey = '").append(escapeSqlValue(methodParamskey)).append("'");
		}
		if (!StringUtils.isTrimEmpty(signValue)) {
			querySQL.append(" and sign_value = '").append(escapeSqlValue(signValue)).append("'");
		}
		querySQL.append(" order by insert_time desc");
		Cursor resultCursor = null;
		// A DbException is printed and gives a null result, the same as a miss.
		try {
			resultCursor = DbUtilsHelper.getDBUtils().execQuery(querySQL.toString());
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Only the first row of the cursor is deserialized.
		if (resultCursor != null && resultCursor.moveToNext()) {
			byte[] resultByte = resultCursor.getBlob(resultCursor.getColumnIndex("byte_data"));
			Object byte2Object = ConvertUtils.byteArray2Object(resultByte);
			resultBO = byte2Object;
		}
		if (resultCursor != null) {
			resultCursor.close();
		}
		return resultBO;
	}

	/**
	 * 加载ListBO的列表
	 * 
	 * @param contextName
	 * @param urlConfig
	 * @param method
	 * @param action_tag
	 * @param signValue
	 * @return
	 */
	public static Object loadListObj(String contextName, String urlConfig, String method, int action_tag,
			String signValue) {
		Object resultBO = null;

		StringBuffer querySQL = new StringBuffer();
		querySQL.append("select * from SYS_LOC_DATA ");
		// Filters match the columns storeListObj writes for list rows. With a blank sign, the sign
		// filter is left off and the newest row of the group is returned whatever its sign.
		querySQL.append(" where login_name = '").append(escapeSqlValue(getSimpleUserLoginName())).append("'");
		querySQL.append(" and context_name = '").append(escapeSqlValue(contextName)).append("'");
		querySQL.append(" and url = '").append(escapeSqlValue(urlConfig)).append("'");
		querySQL.append(" and method_name = '").append(escapeSqlValue(method)).append("'");
		querySQL.append(" and action_tag = '").append(action_tag).append("'");
		querySQL.append(" and data_type = '").append(ListBoType).append("'");
		if (!StringUtils.isTrimEmpty(signValue)) {
			querySQL.append(" and sign_value = '").append(escapeSqlValue(signValue)).append("'");
		}
		querySQL.append(" order by insert_time desc");
		Cursor resultCursor = null;
		try {
			resultCursor = DbUtilsHelper.getDBUtils().execQuery(querySQL.toString());
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (resultCursor != null && resultCursor.moveToNext()) {
			byte[] resultByte = resultCursor.getBlob(resultCursor.getColumnIndex("byte_data"));
			Object byte2Object = ConvertUtils.byteArray2Object(resultByte);
			resultBO = byte2Object;

		}
		if (resultCursor != null) {
			resultCursor.close();
		}
		return resultBO;
	}

	/**
	 * 向数据表插入数据SQL
	 * 
	 * @return StoreLocalDataServer.createInsertSQL
	 */
	private static String createInsertSQL() {
		StringBuffer insertSQL = new StringBuffer();
		insertSQL
				.append("insert into SYS_LOC_DATA (uid,login_name,context_name,url,method_name,method_paramskey,action_tag,byte_data,data_type,sign_value,insert_time)");
		insertSQL.append(" values (?,?,?,?,?,?,?,?,?,?,?)");
		return insertSQL.toString();
	}

	/**
	 * 转义SQL字符串常量中的单引号，null原样返回
	 */
	static String escapeSqlValue(String value) {
		// Doubling each single quote keeps an inlined value inside its quoted SQL literal; for
		// example it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 返回true,就是请求远程接口成功啦
	 * 
	 * @param resultBO
	 * @return
	 */
	public static boolean isSucceedServerReturn(Object resultBO) {
		boolean isOKServer = false;
		if (resultBO != null) {
			if (resultBO instanceof ListBO) {
				ListBO listBo = ((ListBO) resultBO);
				// A ListBO counts only when its list is non-null and non-empty, so empty pages are
				// never stored.
				if (listBo.getObjList() != null && !listBo.getObjList().isEmpty()) {
					isOKServer = true;
				}
			} else if (resultBO instanceof com.evletix.intserv.eproposal.bmodel.ListBO) {
				com.evletix.intserv.eproposal.bmodel.ListBO listBo = ((com.evletix.intserv.eproposal.bmodel.ListBO) resultBO);
				if (listBo.getObjList() != null && !listBo.getObjList().isEmpty()) {
					isOKServer = true;
				}
			}

			else if (resultBO instanceof ErrorBO) {
				// Only error code "1" marks failure; any other code, null included, counts as
				// success.
				String errorStr = ((ErrorBO) resultBO).getErrorCode();
				if (!"1".equals(errorStr)) {
					isOKServer = true;
				}
			} else if (resultBO instanceof com.evletix.intserv.eagent.bmodel.ErrorBO) {
				String errorStr = ((com.evletix.intserv.eagent.bmodel.ErrorBO) resultBO).getErrorCode();
				if (!"1".equals(errorStr)) {
					isOKServer = true;
				}
			} else {
				// Other types are checked through a public no-argument getError(). A missing
				// method throws, which is logged and leaves false. A null return or one that is
				// not an ErrorBO also leaves false.
				Class<?> clazz = resultBO.getClass();
				try {
					Method errorMethod = clazz.getMethod("getError");
					if (errorMethod != null) {
						Object invoke = errorMethod.invoke(resultBO);
						if (invoke instanceof com.evletix.intserv.eagent.bmodel.ErrorBO) {
							if (invoke != null) {
								// 1表示请求接口失败
								String errorStr = ((com.evletix.intserv.eagent.bmodel.ErrorBO) invoke).getErrorCode();
								if (!"1".equals(errorStr)) {
									isOKServer = true;
								}
							}
						} else if (invoke instanceof ErrorBO) {
							if (invoke != null) {
								// 1表示请求接口失败
								String errorStr = ((ErrorBO) invoke).getErrorCode();
								if (!"1".equals(errorStr)) {
									isOKServer = true;
								}
							}
						}
					}
				} catch (Exception e) {
					LogUtils.e("Not Config isSucceedServerReturn Result BO : == " + resultBO.getClass().getName());
					e.printStackTrace();
				}
			}
		}
		return isOKServer;
	}

	/**
	 * 根据请求参数数组，组合出一个固定的key
	 * 
	 * @param params
	 * @return
	 */
	public static String getMethodParamskey(Object[] params) {
		StringBuffer paramsKey = new StringBuffer();

		// A null array gives a null key, which the loaders treat as no key filter; an empty array
		// gives an empty string.
		if (params == null) {
			return null;
		}

		// Parameters are joined in order, so reordering them changes the key. Example: {"abc", 7,
		// a map {a=1}} gives "-abc-7-[a:1,]". Map entries follow the map's iteration order, and
		// their values use toString.
		for (Object param : params) {
			if (param instanceof Map) {
				Map map = (Map) param;
				paramsKey.append("-").append("[");
				Set key = map.keySet();
				for (Object object : key) {
					paramsKey.append(object).append(":").append(map.get(object)).append(",");
				}
				paramsKey.append("]");
			} else if (param instanceof List) {

				List list = (List) param;
				paramsKey.append("-").append("[");
				// List items go through object2ParamString, so the list ["a", 2] gives
				// "-[-a,-2,]".
				for (Object object : list) {
					paramsKey.append(object2ParamString(object)).append(",");
				}
				paramsKey.append("]");
			} else {
				paramsKey.append(object2ParamString(param));
			}
		}

		return paramsKey.toString();
	}

	/**
	 * Only String, Integer, Double, Long, Float and Date produce text, each prefixed with "-", and
	 * a Date contributes its epoch milliseconds. Null and every other type give an empty string,
	 * so they do not tell keys apart.
	 */
	private static String object2ParamString(Object param) {
		StringBuffer paramsKey = new StringBuffer();
		if (param instanceof String) {
			paramsKey.append("-").append((String) param);
		} else if (param instanceof Integer) {
			paramsKey.append("-").append(Integer.valueOf((Integer) param));
		} else if (param instanceof Double) {
			paramsKey.append("-").append(String.valueOf(((Double) param).doubleValue()));
		} else if (param instanceof Long) {
			paramsKey.append("-").append(String.valueOf(((Long) param).longValue()));
		} else if (param instanceof Float) {
			paramsKey.append("-").append(String.valueOf(((Float) param).floatValue()));
		} else if (param instanceof Date) {
			paramsKey.append("-").append(((Date) param).getTime());
		}
		return paramsKey.toString();
	}

	/**
	 * 获取UUID
	 * 
	 * @return
	 */
	public static String getRandomUUID() {
		// 32 hex characters with the hyphens removed, used as the row uid.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * 获取不含不全的登陆用户名
	 * 
	 * @return StoreLocalDataServer.getSimpleUserLoginName
	 */
	public static String getSimpleUserLoginName() {
		// Every query and insert in this class and in StoreCacheDataServer is filtered by this
		// name, so each user reads only rows stored under their own login.
		return SharedSettingKit.getInstance().getLastLoginUserName();
	}

	/**
	 * 获取当前时间
	 * 
	 * @return StoreLocalDataServer.getCurrentTime
	 */
	public static String getCurrentTime() {
		// A fixed-width pattern, so sorting insert_time as text follows time order; every ORDER BY
		// insert_time desc and trimming subquery relies on this.
		return TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
	}

}
