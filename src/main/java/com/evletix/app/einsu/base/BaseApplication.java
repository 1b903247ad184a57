/*
 * Application singleton that initialises app-wide services at startup and holds shared state for
 * other screens. onCreate starts an agent, installs the crash handler and initialises xUtils and
 * Utils. Only after that does it publish the instance, so getInstance returns null until then. The
 * database helpers are built lazily on first request, closed on termination, and the DAO is
 * recreated on low memory. Cross-screen data lives in the static appMap, user and list fields and
 * in several instance fields with plain accessors. getFlag turns a clicked button ID into a label
 * and records an option number in appMap.
 */
package com.evletix.app.einsu.base;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.dao.DB_Dao;
import com.evletix.app.einsu.dao.DbHelper;
import com.evletix.app.einsu.dao.LocalDbUtils;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.handler.CrashHandler;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.Utils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.call.bmodel.BillTypeBO;
import com.evletix.intserv.einsu.call.bmodel.CallQuestionViewBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.mservice.auth.user.ISUserExt;
import com.norraria.DroidFuApplication;
import com.networkbench.agent.impl.NBSAppAgent;

import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends DroidFuApplication {

    private static BaseApplication instance;
    private DbHelper mDbHelper;
    private DB_Dao mDbDao;
    private LocalDbUtils mDb;
    /**
     * Static, so every caller shares one map for the life of the process. clearProblemGlobData and
     * clearAllProblemGlobData both empty this same map.
     */
    public static HashMap<String, Object> appMap = new HashMap<String, Object>();
    public static ISUser user;
    /**
     * Static list, separate from the instance field billTypeList. setList and setBillTypeList
     * store into different places.
     */
    public static List<BillTypeBO> list;
    private ProductDao mProDao;
    private List<BillTypeBO> billTypeList;
    public CallTaskBO callTaskBO;
    public List<CallQuestionViewBO> QuestionViewBoList;
    public HashMap<String, String> map;

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Built on the first call and reused afterwards. onTerminate nulls it, so a later call builds
     * a fresh one.
     */
    public DbHelper getmDbHelper() {
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(this,null);
        }
        return mDbHelper;
    }
    /**
     * Entity queries on the local database (Selector); created on the first call.
     */
    public LocalDbUtils getDb() {
        if (mDb == null) {
            mDb = new LocalDbUtils();
        }
        return mDb;
    }
    public DB_Dao getDbDao(){
        if (mDbDao == null) {
            mDbDao = new DB_Dao(this);
        }
        return mDbDao;
    }

    public void setGlobalData(String key, Object value) {
        appMap.put(key, value);
    }

    public Object getGlobalData(String key) {
        return appMap.get(key);
    }

    public void deleteGlobalData(String key) {
        appMap.remove(key);
    }
    public void clearProblemGlobData() {
        appMap.clear();
    }
    /**
     * 清除所有的全局变量
     */
    public static void clearAllProblemGlobData() {

        appMap.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("BaseApplication onCreate");

        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).startInApplication(getApplicationContext());

        CrashHandler crashHandler = CrashHandler.getInstance();

        crashHandler.init(getApplicationContext());

        x.Ext.init(this);
        Utils.init(this);

        // Assigned last, so code run by the earlier initialisers cannot rely on getInstance.
        instance = this;
    }

    @Override
    public void onTerminate() {
        // Closes the open DAO before dropping the reference, so the next getDbDao builds a new
        // one.
        if (mDbDao != null) {
            mDbDao.closeDb();
            mDbDao = null;
        }
        mDbHelper = null;
        super.onTerminate();
    }
    /**
     * 内存不足时，会调用
     * 关闭Dao并重新创建
     */
    @Override
    public void onLowMemory() {
        // Only a DAO that already exists is closed and replaced; if none was created, nothing is
        // built here.
        if (mDbDao != null) {
            mDbDao.closeDb();
            mDbDao = new DB_Dao(this);
        }
        super.onLowMemory();
    }
    public List<BillTypeBO> getBillTypeList() {
        return billTypeList;
    }
    public void setBillTypeList(List<BillTypeBO> billTypeList) {
        this.billTypeList = billTypeList;
    }
    public static ISUser getUser_2() {
        return user;
    }

    /**
     * Accepts the extended user type but stores it in the ISUser field that getUser_2 returns.
     */
    public static void setUser(ISUserExt user) {
        BaseApplication.user = user;
    }

    public CallTaskBO getCallTaskBO() {

        return callTaskBO;
    }

    public void setCallTaskBO(CallTaskBO callTaskBO) {

        this.callTaskBO = callTaskBO;
    }

    public static List<BillTypeBO> getList() {
        return list;
    }

    public static void setList(List<BillTypeBO> list) {
        BaseApplication.list = list;
    }
    public List<CallQuestionViewBO> getQuestionViewBoList() {
        return QuestionViewBoList;
    }
    public void setQuestionViewBoList(List<CallQuestionViewBO> questionViewBoList) {
        QuestionViewBoList = questionViewBoList;
    }
    /**
     * Maps a button view ID to its localized label and stores an option number in appMap under
     * "optionId". Numbers are reused across groups: btn_modify and same_people both give 1,
     * stop_pay gives 3, and btn_reply gives 0. An unknown ID returns an empty string and still
     * stores 0, which overwrites any earlier option.
     */
    public String getFlag(int flag) {
        String flagsrt = "";
        int optionId = 0;
        switch (flag) {
            case R.id.btn_modify:
                flagsrt = getString(R.string.problem_modify_account);
                optionId = 1;
                break;
            case R.id.btn_continue_pay:
                flagsrt = getString(R.string.problem_continue_pay);
                optionId = 2;
                break;
            case R.id.stop_pay:
                flagsrt = getString(R.string.problem_stop_pay);
                optionId = 3;
                break;
            case R.id.pay_at_time:
                flagsrt = getString(R.string.problem_pay_at_time);
                optionId = 4;
                break;
            case R.id.same_people:
                flagsrt = getString(R.string.problem_same_people);
                optionId = 1;
                break;
            case R.id.not_same_people:
                flagsrt = getString(R.string.problem_not_same_people);
                optionId = 2;
                break;
            case R.id.new_old_other:
                flagsrt = getString(R.string.problem_other);
                optionId = 3;
                break;
            case R.id.short_pay_continue_pay:
                flagsrt = getString(R.string.problem_shortpay_pay);
                optionId = 1;
                break;
            case R.id.short_pay_other:
                flagsrt = getString(R.string.problem_other);
                optionId = 2;
                break;
            case R.id.btn_reply:
                flagsrt = getString(R.string.problem_reply);
                optionId = 0;
                break;
            default:
                break;
        }
        // Stored as a boxed Integer, so readers of getGlobalData must cast it back.
        setGlobalData("optionId", optionId);
        return flagsrt;
    }
}
