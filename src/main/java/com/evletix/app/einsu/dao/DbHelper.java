/*
 * Defines and manages the app's local SQLite database. The column definitions for nine tables are
 * kept as constants, and onCreate turns them into CREATE TABLE statements when the file is new.
 * SQLiteOpenHelper drives the calls: onCreate runs for a new file, onUpgrade runs when the stored
 * version is lower than the one given to the constructor, and onOpen runs for each opened
 * connection after either of them. onUpgrade calls onClearDb and then onCreate, so any table
 * dropped in the first step is rebuilt empty in the second. For a non-null db, each statement is
 * passed to NBSSQLiteInstrumentation.execSQL together with the db.
 */
package com.evletix.app.einsu.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Every table name and column string is public so other classes can build queries against the same
 * names that onCreate uses.
 */
@NBSInstrumented
public class DbHelper extends SQLiteOpenHelper {
	
	/**
	 * Opening with the two-argument constructor uses this file name and DB_VERSION 3. A file
	 * stored at version 2 therefore triggers onUpgrade(db, 2, 3), while a missing file triggers
	 * onCreate.
	 */
	public static final String DB_NAME = "evletix_einsu.db";
	// db版本号
	public static final int DB_VERSION = 3;

	// <!-- ======================地区数据库表Ⅰ======================-->
	public final static String _Country_TabName = "_Country";
	/**
	 * onCreate wraps this string in parentheses after the table name, giving "CREATE TABLE IF NOT
	 * EXISTS _Country (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, _code VARCHAR,_name VARCHAR
	 * )". The text must therefore stay a valid column list with no trailing comma.
	 */
	public final static String _Country_Columns = "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " // 主键
			+ "_code VARCHAR,_name VARCHAR ";

	// <!-- ======================地区数据库表Ⅱ======================-->
	public final static String _ProvinceAndCity_TabName = "_ProvinceAndCity";
	/**
	 * _ParentCode and _Grade are plain columns with no foreign key or check, so SQLite does not
	 * enforce how rows relate to each other.
	 */
	public final static String _ProvinceAndCity_Columns = "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " // 主键
			+ "_code VARCHAR,_name VARCHAR,_ParentCode VARCHAR,_Grade int";

	// <!-- ======================产品库Ⅰ:产品基本信息 ======================-->
	public final static String IS_PRD_BASIC_TabName = "IS_PRD_BASIC";
	/**
	 * SQLite does not enforce VARCHAR(10) lengths and gives these columns TEXT affinity. Every
	 * column marked NOT NULL here, including UPDATE_TIME, must be supplied on insert because none
	 * of them has a default.
	 */
	public final static String IS_PRD_BASIC__Columns = "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "BASIC_ID VARCHAR(10)  NOT NULL,"
			+ "PRODUCT_ID VARCHAR(10)  NOT NULL,"
			+ "CHARGE_TYPE VARCHAR(10)  NOT NULL,"
			+ "CHARGE_YEAR VARCHAR(10)  NOT NULL," 
			+ "COVER_TYPE VARCHAR(10)  NOT NULL,"
			+ "COVER_YEAR VARCHAR(10)  NOT NULL," 
			+ "DRAW_FREQ VARCHAR(10) ,"
			+ "DRAW_FST_TYPE VARCHAR(10)," 
			+ "DRAW_FST_YEAR VARCHAR(10),"
			+ "DRAW_LST_TYPE VARCHAR(10)," 
			+ "DRAW_LST_YEAR VARCHAR(10), " 
			+ "DRAW_ENSURE   VARCHAR(10), " 
			+ "UPDATE_TIME   DATE not null";

	// <!-- ======================产品库Ⅱ:产品投保限制 ======================-->
	public final static String IS_PRD_LIMIT_TabName = "IS_PRD_LIMIT";
	/**
	 * The premium, amount, unit and age limits are declared VARCHAR, so they are stored with TEXT
	 * affinity. SQL comparisons on them compare strings unless a query casts them to a number.
	 */
	public final static String IS_PRD_LIMIT__Columns = "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " 
			+ "PRODUCT_ID    VARCHAR(10) not null,"
			+ "MIN_ANNU_PREM VARCHAR(10),"
			+ "INC_ANNU_PREM VARCHAR(10), "
			+ "MAX_ANNU_PREM VARCHAR(10), "
			+ "MIN_ONCE_PREM VARCHAR(10),"
			+ "INC_ONCE_PREM VARCHAR(10),"
			+ "MAX_ONCE_PREM VARCHAR(10),"
			+ "MIN_AMOUNT    VARCHAR(10),"
			+ "INC_AMOUNT    VARCHAR(10),"
			+ "MAX_AMOUNT    VARCHAR(10)," 
			+ "MIN_UNITS     VARCHAR(10)," 
			+ "INC_UNITS     VARCHAR(10)," 
			+ "MAX_UNITS     VARCHAR(10)," 
			+ "MIN_HOLD_AGE  VARCHAR(10),"
			+ "MAX_HOLD_AGE  VARCHAR(10)," 
			+ "MIN_INSU_AGE  VARCHAR(10), " 
			+ "MIN_INSU_DAY  VARCHAR(10)," 
			+ "MAX_INSU_AGE  VARCHAR(10)," 
			+ "UPDATE_TIME   DATE not null";

	// <!-- ======================产品库Ⅲ:产品组合模式 ======================-->
	public final static String IS_PRD_PATTERN_TabName = "IS_PRD_PATTERN";
	/**
	 * The numeric defaults of 1 and 0 are converted to the text values '1' and '0' by the columns'
	 * TEXT affinity. Only PRODUCT_ID and UPDATE_TIME must be given on insert.
	 */
	public final static String IS_PRD_PATTERN_Columns = " _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
			+ "PRODUCT_ID   VARCHAR(6) not null," 
			+ "VARY_CHARGE   VARCHAR(6) default 1  not null," 
			+ "VARY_COVER     VARCHAR(6) default 1  not null, " 
			+ "VARY_DRAW_FST    VARCHAR(6) default 0  not null," 
			+ "VARY_DRAW_LST    VARCHAR(6) default 0  not null," 
			+ "VARY_DRAW_ENSURE VARCHAR(6) default 0  not null, " 
			+ "UPDATE_TIME      DATE not null";

	// <!-- ======================产品库Ⅳ: 产品信息 ======================-->
	public final static String IS_PRD_PRODUCT_TabName = "IS_PRD_PRODUCT";
	/**
	 * PRODUCT_ID has no UNIQUE constraint, so the same product can be inserted more than once;
	 * only the autoincrement _id distinguishes rows.
	 */
	public final static String IS_PRD_PRODUCT_Columns = "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
			+ "PRODUCT_ID  VARCHAR(6)  not null,"
				+ "PRODUCT_CODE    VARCHAR not null," 
				+ "PRODUCT_NAME    VARCHAR not null,"
				+ "PRODUCT_ABBR    VARCHAR not null," 
				+ "HEAD_ID   VARCHAR(12) default 1  not null," // 总公司标志id
				+ "SELL_CHANNEL    VARCHAR(12) not null, " 
				+ "INSU_TYPE       VARCHAR(12) not null,"
				+ "IS_MASTER       VARCHAR(12) not null,"
				+ "APPLY_UNIT_TYPE VARCHAR(12) not null,"
				+ "IS_WAIVER       VARCHAR(12) not null,"
				+ "INVEST_TYPE     VARCHAR(12) default 0  not null," // 是否投资型
				+ "IS_AUTO_RENEW   VARCHAR(12) default 0  not null," // 是否自动续保
				+ "UPDATE_TIME     DATE not null";

	// <!-- ======================产品库Ⅴ:产品主附险关系 ======================-->
	public final static String IS_PRD_RIDER_TabName = "IS_PRD_RIDER";
	/**
	 * Column names such as RIRDER_IS_RIDER are spelled exactly as other code must reference them.
	 * Renaming one here changes the schema only for tables that onCreate actually builds.
	 */
	public final static String IS_PRD_RIDER_Columns = "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " 
			+ "MASTER_PRODUCT_ID    VARCHAR(12) not null," 
			+ "MASTER_IS_MASTER     VARCHAR(12) default 1 not null,"
			+ "RIDER_PRODUCT_ID     VARCHAR(12) not null,"
			+ "RIRDER_IS_RIDER      VARCHAR(12) default 1 not null,"
			+ "BIND_DEGREE    VARCHAR(12) not null,"
			+ "EQUAL_CHARGE_FREQ    VARCHAR(12)," 
			+ "EQUAL_CHARGE_TYPE   VARCHAR(12),"
			+ "EQUAL_CHARGE_YEAR   VARCHAR(12),"
			+ "EQUAL_COVER_TYPE     VARCHAR(12),"
			+ "EQUAL_COVER_YEAR     VARCHAR(12),"
			+ "EQUAL_UNITS         VARCHAR(12)," 
			+ "MIN_MASTER_ANNU_PREM VARCHAR(12), " 
			+ "MIN_MASTER_ONCE_PREM VARCHAR(12)," 
			+ "MIN_MASTER_AMOUNT    VARCHAR(12)," 
			+ "MAX_MASTER_AMOUNT    VARCHAR(12)," 
			+ "MIN_PREMIUM_RATIO   VARCHAR(12)," 
			+ "MAX_PREMIUM_RATIO   VARCHAR(12)," 
			+ "MIN_AMOUNT_RATIO     VARCHAR(12)," 
			+ "MAX_AMOUNT_RATIO    VARCHAR(12)," 
			+ "MIN_AMOUNT           VARCHAR(12)," 
			+ "MAX_AMOUNT          VARCHAR(12), " 
			+ "UPDATE_TIME    DATE not null";

	// <!--注释： 确认投保/核保，缴费，投保完成是否接受到MQ推送  -->
	public final static  String APPLY_MQ_STATUS_TabName = "APPLY_MQ_STATUS";
	/**
	 * APPLY_CODE is the primary key and there is no _id, so each application code has at most one
	 * row. A second plain insert with the same code fails the constraint, and all three status
	 * integers must be given because none has a default.
	 */
	public final static  String APPLY_MQ_STATUS_Columns = "APPLY_CODE TEXT PRIMARY KEY NOT NULL,"// 投保单号
			+ "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS INTEGER NOT NULL," // 确认投保，线上推送MQ状态 0：未收到MQ消息，1：收到MQ消息
			+ "CONFIRM_PAY_MQ_STATUS INTEGER NOT NULL,"// 缴费通知MQ是否接收
			+ "APPLY_COMPLETE_MQ_STATUS INTEGER NOT NULL";// 投保完成MQ是否接收
	
	// 缓存__投保结果按钮
	public final static  String PROBLEM_POTION_TEXT_TabName = "PROBLEM_POTION_TEXT";
	/**
	 * Also keyed on APPLY_CODE, with one POTION_TEXT per code. Like APPLY_MQ_STATUS, this table is
	 * absent from onClearDb, so its rows survive onUpgrade.
	 */
	public final static  String PROBLEM_POTION_TEXT_Columns = "APPLY_CODE TEXT primary key not null," // 主键
			+"POTION_TEXT TEXT not null";

	/**
	 * Passes every argument straight to SQLiteOpenHelper. A caller choosing another name or
	 * version gets the same onCreate and onUpgrade logic applied to that file.
	 */
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Fixes the file name to DB_NAME and the version to DB_VERSION. Only the cursor factory is
	 * left to the caller.
	 */
	public DbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DB_NAME, factory, DB_VERSION);
	}

	/**
	 * 在调用getWritableDatabase()或getReadableDatabase()之前该方法不会调用
	 * */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("PRAGMA cache_size=10000;");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "PRAGMA cache_size=10000;");
		}
		if (!(db instanceof SQLiteDatabase)) {
			// With synchronous OFF, SQLite hands writes to the operating system without waiting
			// for them to reach storage.
			db.execSQL("PRAGMA synchronous=OFF;");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "PRAGMA synchronous=OFF;");
		}
		if (!(db instanceof SQLiteDatabase)) {
			// temp_store=MEMORY keeps SQLite's temporary tables and indices in memory rather than
			// in temporary files.
			db.execSQL("PRAGMA temp_store=MEMORY;");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "PRAGMA temp_store=MEMORY;");
		}
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 创建_Country表
		if (!(db instanceof SQLiteDatabase)) {
			// IF NOT EXISTS lets onCreate run against a file where some tables survived onClearDb
			// without failing. Existing tables keep their old columns.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + _Country_TabName + " ("
					+ _Country_Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + _Country_TabName + " ("
					+ _Country_Columns + ")");
		}

		// 创建_ProvinceAndCity表
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + _ProvinceAndCity_TabName + " ("
					+ _ProvinceAndCity_Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + _ProvinceAndCity_TabName + " ("
					+ _ProvinceAndCity_Columns + ")");
		}

		// IS_PRD_BASIC
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + IS_PRD_BASIC_TabName + " ("
					+ IS_PRD_BASIC__Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + IS_PRD_BASIC_TabName + " ("
					+ IS_PRD_BASIC__Columns + ")");
		}

		// IS_PRD_LIMIT
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + IS_PRD_LIMIT_TabName + " ("
					+ IS_PRD_LIMIT__Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + IS_PRD_LIMIT_TabName + " ("
					+ IS_PRD_LIMIT__Columns + ")");
		}

		// IS_PRD_PATTERN
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + IS_PRD_PATTERN_TabName + " ("
					+ IS_PRD_PATTERN_Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + IS_PRD_PATTERN_TabName + " ("
					+ IS_PRD_PATTERN_Columns + ")");
		}

		// IS_PRD_PRODUCT
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + IS_PRD_PRODUCT_TabName + " ("
					+ IS_PRD_PRODUCT_Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + IS_PRD_PRODUCT_TabName + " ("
					+ IS_PRD_PRODUCT_Columns + ")");
		}

		// IS_PRD_RIDER
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + IS_PRD_RIDER_TabName + " ("
					+ IS_PRD_RIDER_Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + IS_PRD_RIDER_TabName + " ("
					+ IS_PRD_RIDER_Columns + ")");
		}

		// APPLY_MQ_STATUS
		if (!(db instanceof SQLiteDatabase)) {
			// When onUpgrade runs this, it leaves the existing APPLY_MQ_STATUS table and its rows
			// in place, because onClearDb never drops it. A changed column string takes effect
			// only where the table does not yet exist.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + APPLY_MQ_STATUS_TabName + " ("
					+ APPLY_MQ_STATUS_Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + APPLY_MQ_STATUS_TabName + " ("
					+ APPLY_MQ_STATUS_Columns + ")");
		}

		// PROBLEM_POTION_TEXT
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + PROBLEM_POTION_TEXT_TabName + " ("
					+ PROBLEM_POTION_TEXT_Columns + ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + PROBLEM_POTION_TEXT_TabName + " ("
					+ PROBLEM_POTION_TEXT_Columns + ")");
		}
	}

	/**
	 * 删除地区表和产品库表
	 */
	public void onClearDb(SQLiteDatabase db) {
		// 删除_Country表
		if (!(db instanceof SQLiteDatabase)) {
			// Drops only the seven region and product tables, leaving APPLY_MQ_STATUS and
			// PROBLEM_POTION_TEXT untouched. IF EXISTS lets this run on a file where a table was
			// never created.
			db.execSQL("DROP TABLE IF EXISTS " + _Country_TabName);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + _Country_TabName);
		}
		// 删除_ProvinceAndCity表
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + _ProvinceAndCity_TabName);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + _ProvinceAndCity_TabName);
		}
		// 删除IS_PRD_BASIC表
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + IS_PRD_BASIC_TabName);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + IS_PRD_BASIC_TabName);
		}
		// 删除IS_PRD_PRODUCT表
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + IS_PRD_PRODUCT_TabName);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + IS_PRD_PRODUCT_TabName);
		}
		// 删除IS_PRD_LIMIT表
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + IS_PRD_LIMIT_TabName);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + IS_PRD_LIMIT_TabName);
		}
		// 删除IS_PRD_PATTERN表
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + IS_PRD_PATTERN_TabName);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + IS_PRD_PATTERN_TabName);
		}
		// 删除IS_PRD_RIDER表
		if (!(db instanceof SQLiteDatabase)) {
			// After this last drop, the region and product data are gone until other code refills
			// the tables that onCreate rebuilds empty.
			db.execSQL("DROP TABLE IF EXISTS " + IS_PRD_RIDER_TabName);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + IS_PRD_RIDER_TabName);
		}
	}

	/**
	 * Ignores oldVersion and newVersion, so every step up from any version, such as 1 to 3 or 2 to
	 * 3, takes the same drop-and-rebuild path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops must come first. Running onCreate first would be a no-op for the existing
		// tables because of IF NOT EXISTS, and the drops would then leave those seven tables
		// missing.
		onClearDb(db);
		// Recreates the seven dropped tables with the current column strings. The two tables that
		// were not dropped are left as they were.
		onCreate(db);
	}

}
