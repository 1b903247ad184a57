/*
 * Login screen for two sell channels, GX and YX: the user picks a channel tab, enters a name and
 * password, and a chain of async hessian requests runs through callbacks that branch on action
 * tags. Tapping login validates the input, asks the server for the user category, logs in with
 * nickNameLogin, then loads agent feature data through a separate callback and the organ record
 * map. After that it starts a background service and waits for a product status before opening
 * MainActivity. Each step starts only from the previous step's success branch, and loginName,
 * loginPwd and sellChannel carry state between them. In production the screen also compares
 * versions and may offer an APK upgrade chosen by hour-based strategies kept in preferences;
 * elsewhere it caches credentials per channel and restores the last channel.
 */
package com.evletix.app.einsu.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseActivity;
import com.evletix.app.einsu.constant.Constants;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.constant.RemoteBaseConstants;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.service.UpdateApplyTaskService;
import com.evletix.app.einsu.utils.dedicated.APKUpgradeManager;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.SharedSettingKit;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.AppUtils;
import com.evletix.app.einsu.utils.generic.KeyboardUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.OrganRecordBO;
import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.evletix.mobile.basic.ResultBO;
import com.evletix.secure.utils.encrypt.XCEncrypUtils;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

//"登录"页
@NBSInstrumented
public class LoginActivityNew extends TPBaseActivity implements TraceFieldInterface {


    /**
     * Appended in serverLogin to names on the GX channel when missing; e.g. "alice" becomes
     * "alice@agent", while "alice@agent" is left as it is, so the suffix is never doubled.
     */
    public static final String LoginUserNameSuffix = "@agent";

    /**
     * Preference key for the organ id taken from the login session; requestOrganRecordBoMap reads
     * it back.
     */
    public static final String OrganIdKey = "OrganIdKey";
    public static final String SellChannelKey = "SellChannelKey";
    /**
     * Action tags that route each hessianRequest response to its branch in onResponsSuccess,
     * onResponsFailed and onResponsFinished; they must stay distinct from each other and from the
     * 1001 and 1002 tags below.
     */
    private static final int loginTag = 901;
    private static final int getAgentTag = 902;
    private static final int updaeVersion = 903;
    private static final int tagUserCate = 904;
    private static final int getLastVersionIdTag = 905;
    private static final int GET_DOWNLOAD_PATH_TAG = 906;
    //------------------------------------------------------------------------------------
    public static final int LoginActivity2GestureActivityRequestCode = 10;

    /**
     * The two sell channel values; changInsurance accepts only these. The value picks which cached
     * login entry is used and whether the name suffix is added, and it is sent to getOrganRecord.
     */
    private static final int GX = 1;
    private static final int YX = 3;
    public BaseApplication mApplication;
    private Button mBtnLogin;
    private String loginName;
    private String loginPwd;

    /**
     * UI
     */
    private TextView mTxtLoginFailReason;
    private EditText mEtxPassWord;
    private EditText mEtxUserName;
    private RelativeLayout mRlGx;
    private RelativeLayout mRlYx;
    private TextView mTxtVersionName;
    private TextView mTxtGx;
    private TextView mTxtYx;
    private TextView mTxtLoginLink;
    private TextView mTxtGxUnderline;
    private TextView mTxtYxUnderline;
    /**
     * Intent of the service started in loginMainActivity, kept so the same service can be stopped
     * once MainActivity opens or product loading fails; it stays null until startService runs.
     */
    private Intent service;

    /**
     * Tags for the agent feature and organ record requests; each is also passed as the dialog
     * number when its progress dialog opens.
     */
    private int ACTION_TAG_GET_AGENT_FEATURE = 1001;
    private int ACTION_TAG_GET_ORGAN_RECORD = 1002;
    /**
     * Used only by the separate HttpAsyncPostUtils in requestAgentFeature, so the agent feature
     * reply never reaches the activity's own onResponsSuccess. On success it stores the
     * AgentFeatureBO globally and moves on to requestOrganRecordBoMap; a null result or a failure
     * ends the login chain with a toast or dialog.
     */
    private IRemoteResponse mGetAgentFeatureRemoteReponse = new IRemoteResponse() {

        @Override
        public void onResponsSuccess(int actionTag, Object resData) {
            ProgressDialogUtils.dismiss();
            if (actionTag == ACTION_TAG_GET_AGENT_FEATURE) {
                if (resData == null) {
                    ToastUtils.showLong("加载代理人特色信息数据异常!resData==null");
                } else {
                    AgentFeatureBO afBo = (AgentFeatureBO) resData;
                    BaseApplication.getInstance().setGlobalData("AgentFeatureBO", afBo);
                    LogUtils.i("TTT", afBo.toString());
                    requestOrganRecordBoMap();
                }
            }
        }

        @Override
        public void onResponsFailed(int actionTag, String message) {
            ProgressDialogUtils.dismiss();
            if (actionTag == ACTION_TAG_GET_AGENT_FEATURE) {
                showConFirmDialog("加载代理人特色信息响应失败!");
            }
        }

        @Override
        public void onResponsFinished(int actionTag) {

        }

        @Override
        public Boolean customManageResponsSuccess() {
            return false;
        }
    };

    /**
     * Stays GX until the user taps a tab or initWidgetsData restores a saved channel.
     */
    private int sellChannel = GX;

    @Override
    protected void setContentView() {
        setContentView(R.layout.login_new);
        mApplication = BaseApplication.getInstance();
    }

    @Override
    protected void initWidgets() {
        mTxtVersionName= (TextView) findViewById(R.id.txt_version_name);
        mRlGx = (RelativeLayout) findViewById(R.id.rl_gx);
        mTxtGx = (TextView) findViewById(R.id.txt_gx);
        mTxtGxUnderline = (TextView) findViewById(R.id.txt_gx_underline);
        mRlYx = (RelativeLayout) findViewById(R.id.rl_yx);
        mTxtYx = (TextView) findViewById(R.id.txt_yx);
        mTxtYxUnderline = (TextView) findViewById(R.id.txt_yx_underline);
        mEtxUserName = (EditText) findViewById(R.id.etx_username);
        mEtxPassWord = (EditText) findViewById(R.id.etx_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTxtLoginFailReason = (TextView) findViewById(R.id.txt_login_fail_reason);
        mTxtLoginLink = (TextView) findViewById(R.id.txt_login_link);
        KnowhowLinkBinder knowhowLinkBinder = new KnowhowLinkBinder(this);
        knowhowLinkBinder.bindLinkView(mTxtLoginLink, "无法登录成功");
        String version=AppUtils.getAppVersionName();
        // E.g. a version name of 2.3.0 is shown as "版本号:  V2.3.0".
        mTxtVersionName.setText("版本号:  V"+version);
    }

    @Override
    protected void initWidgetsEvent() {
        mRlGx.setOnClickListener(new OnClick());
        mRlYx.setOnClickListener(new OnClick());
        mBtnLogin.setOnClickListener(new OnClick());
    }

    @Override
    protected void initWidgetsData() {
        // Outside production this restores the channel saved by serverLogin; 0 is the default when
        // nothing was saved, and then the tabs and fields are left untouched. In production the
        // saved channel is ignored, and the version check runs only when the remote upFlag is
        // true.
        if (EnvironmentConfig.value != EnvironmentConfig.Environment.PRD) {
            int channel = SPUtils.getInstance().getInt("sellChannel", 0);
            if (channel != 0) {
                changInsurance(channel);
            }
        }else if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD){
            boolean upflag = (boolean) RemoteBaseConstants.getMap().get("upFlag");
            if (upflag) {
                getLastVersionId();
            }
        }
    }

    /**
     * 根据渠道标志读取缓存的登录信息
     */
    private void setLoginInfo(int selectChannel) {
        String loginInfo;
        if (selectChannel == GX) {
            loginInfo = SPUtils.getInstance().getString("GXLoginInfo");
        } else {
            loginInfo = SPUtils.getInstance().getString("YXLoginInfo");
        }
        if (!StringUtils.isEmpty(loginInfo)) {
            // Entries are written by serverLogin as "name|password"; the pipe is escaped because
            // split takes a regex. When there is no entry, both fields are cleared so the other
            // channel's credentials don't stay visible after a tab switch.
            String[] split = loginInfo.split("\\|");
            mEtxUserName.setText(split[0]);
            mEtxUserName.setSelection(split[0].length());
            mEtxPassWord.setText(split[1]);
            mEtxPassWord.setSelection(split[1].length());
        } else {
            mEtxUserName.setText("");
            mEtxPassWord.setText("");
        }
    }

    /**
     * Makes the chosen channel active: sets sellChannel, refills the fields from that channel's
     * cache, shows the chosen tab in full white with its underline, and dims the other tab. Any
     * value other than GX or YX changes nothing except Global.PAGE.
     */
    private void changInsurance(int selectChannel) {
        //重置分页页
        Global.PAGE = 1;
        if (selectChannel == GX) {
            sellChannel = GX;
            setLoginInfo(GX);
            mTxtGx.setTextColor(0xFFFFFFFF);
            mTxtGxUnderline.setVisibility(View.VISIBLE);
            mTxtYx.setTextColor(Color.parseColor("#75FFFFFF"));
            mTxtYxUnderline.setVisibility(View.INVISIBLE);
        } else if (selectChannel == YX) {
            sellChannel = YX;
            setLoginInfo(YX);
            mTxtGx.setTextColor(Color.parseColor("#75FFFFFF"));
            mTxtGxUnderline.setVisibility(View.INVISIBLE);
            mTxtYx.setTextColor(0xFFFFFFFF);
            mTxtYxUnderline.setVisibility(View.VISIBLE);
        }
    }

    public void showConFirmDialog(String message) {
        AlertDialog alertDialog = new AlertDialog(this);
        // The dialog can't be cancelled and has a single button; its width is 45% of the screen,
        // e.g. 486 px on a 1080 px screen.
        alertDialog.builder()
                .setTitle("提示信息")
                .setMsg(message)
                .setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth() * 0.45))
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                })
                .show();
    }

    private String checkInput() {
        String userName = mEtxUserName.getText().toString();
        String password = mEtxPassWord.getText().toString();
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isEmpty(userName)) {
            sb.append("请输入用户名\r\n");
        }
        if (StringUtils.isEmpty(password)) {
            sb.append("请输入密码\r\n");
        }
        return sb.toString();
    }

    /**
     * Starts the login chain: validate, cache, normalise the name, then ask for the user category.
     * The login call itself is made only when that answer reaches onResponsSuccess. The "where"
     * global is cleared first.
     */
    private void serverLogin() {
        mApplication.setGlobalData("where", "");
        if (loginVerify()) {
            ProgressDialogUtils.show(LoginActivityNew.this, "  正在登录...  ", 1);
            // Lowercased before caching and before the suffix check, so "Alice" and "alice" share
            // one cache entry and one server name.
            loginName = loginName.toLowerCase();
            // Credentials and channel are cached only outside production; the cached name has no
            // suffix yet, because the suffix is added further down.
            if (EnvironmentConfig.value != EnvironmentConfig.Environment.PRD) {
                SPUtils.getInstance().put("sellChannel", sellChannel);
                //缓存用户名密码
                StringBuilder sb = new StringBuilder();
                sb.append(loginName).append("|").append(loginPwd);
                if (sellChannel == GX) {
                    SPUtils.getInstance().put("GXLoginInfo", sb.toString());
                } else {
                    SPUtils.getInstance().put("YXLoginInfo", sb.toString());
                }
            }

            if (sellChannel == GX && !loginName.contains(LoginUserNameSuffix)) {
                loginName = loginName+LoginUserNameSuffix;
            }
            // Saved after the suffix is added, so the stored name is the same one sent to the
            // server.
            SharedSettingKit.getInstance().setLastLoginUserName(loginName);
            SharedSettingKit.getInstance().setLastLoginUserPwd(loginPwd);
            getUserCate(loginName);
        }
    }


    //获取服务器上的最新版本号
    private void getLastVersionId() {

        // The dialog number 6 matches dismiss(6) in onResponsFinished for getLastVersionIdTag.
        ProgressDialogUtils.show(LoginActivityNew.this, "正在请求中...  ", 6);
        String vCode = AppUtils.getAppVersionName();
        String appType = "99";
        Object[] params = new Object[]{vCode, appType, "0", "0"};//入参封装
        hessianRequest(getLastVersionIdTag, "getLastVersionId", params, 17, false);//api接口
    }

    //获取下载地址
    private void getDownloadPath() {
        // onResponsFinished has no branch for this tag, so this dialog is closed only by the plain
        // dismiss() at the start of onResponsSuccess or onResponsFailed.
        ProgressDialogUtils.show(LoginActivityNew.this, "正在请求中...  ", GET_DOWNLOAD_PATH_TAG);
        String appType = "99";
        String osType = "2";
        Object[] params = new Object[]{appType, osType};//入参封装
        hessianRequest(GET_DOWNLOAD_PATH_TAG, "getDownloadPath", params, 17, false);//api接口
    }


    private void getUserCate(String name) {
        ProgressDialogUtils.show(LoginActivityNew.this, "正在请求...", 4);
        // Sends the normalised name, with the suffix on GX; the reply arrives under tagUserCate
        // and is closed by dismiss(4).
        hessianRequest(tagUserCate, "getUserCate", new Object[]{name}, 17, false);
    }


    private boolean loginVerify() {
        // Reads both fields into loginName and loginPwd, which later steps reuse. Input passes
        // only when both are non-empty and the password has no leading or trailing space; e.g. "
        // abc" is rejected while "a b" passes. One toast is shown per failure, checked in this
        // order.
        boolean isPassed = false;
        if (mEtxUserName.getText() != null)
            loginName = mEtxUserName.getText().toString();
        if (mEtxPassWord.getText() != null)
            loginPwd = mEtxPassWord.getText().toString();
        if (StringUtils.isEmpty(loginName)) {
            ToastUtils.showLong("请输入登录用户名");
        } else if (StringUtils.isEmpty(loginPwd)) {
            ToastUtils.showLong("请输入登录密码");
        } else if (loginPwd.startsWith(" ") || loginPwd.endsWith(" ")) {
            ToastUtils.showLong("密码首尾不能输入空格");
        } else {
            isPassed = true;
        }
        return isPassed;
    }

    /**
     * 根据userId和agentId获取代理人特色信息
     */
    private void requestAgentFeature() {

        ProgressDialogUtils.show(this, "加载代理人特色信息...", ACTION_TAG_GET_AGENT_FEATURE);

            // Both ids come from BaseApplication after the login reply stored the session, so this
            // must run after the loginTag success. Long.decode also accepts "0x" hex and
            // leading-zero octal forms, and throws NumberFormatException on non-numeric text.
            String agentId = BaseApplication.getUser_2().getRawStaffId();
        String userIdStr = BaseApplication.getUser_2().getUserId();
        Long userId = Long.decode(userIdStr);
        Object[] params = new Object[]{userId, agentId, 3, Global.deviceID};
        LogUtils.i("TTT", "agentId : " + agentId);
        LogUtils.i("TTT", "userIdStr : " + userIdStr);
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(mGetAgentFeatureRemoteReponse);
        httpUtils.hessianRequest(ACTION_TAG_GET_AGENT_FEATURE, "getAgentFeature", params, 1, false);

    }

    /**
     * 根据organId和sellChannel获取机构差异化配置Map<Integer,OrganRecordBO>
     */
    private void requestOrganRecordBoMap() {
        ProgressDialogUtils.show(this, "加载机构差异化配置...", ACTION_TAG_GET_ORGAN_RECORD);
        String organId = SPUtils.getInstance().getString(OrganIdKey);
        // Falls back to "001" when nothing was saved, including when the session user had an empty
        // organ id, which the login branch stores as "".
        if (TextUtils.isEmpty(organId)){
            organId = "001";
        }
        // Ids longer than three characters are passed through StringUtils.captureString with 0 and
        // 3 before sending.
        if(organId.length() > 3) {
            organId = StringUtils.captureString(organId, 0, 3);
        }
        Object[] params = new Object[]{organId, sellChannel, 3, Global.deviceID};
        LogUtils.i("TTT", "organId : " + organId);
        LogUtils.i("TTT", "sellChannel : " + sellChannel);
        // Uses the activity's own hessianRequest, so the reply comes back through this activity's
        // onResponsSuccess under ACTION_TAG_GET_ORGAN_RECORD, not through
        // mGetAgentFeatureRemoteReponse.
        hessianRequest(ACTION_TAG_GET_ORGAN_RECORD, "getOrganRecord", params, 1, false);

    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {

        // Any open dialog is closed first; branches that continue the chain open a new one.
        ProgressDialogUtils.dismiss();
        if (loginTag == actionTag) {//登录
            ResultBO result = (ResultBO) resData;
            // An error code of "-1" is treated as a successful login; with any other code or a
            // null error, the chain stops here.
            if (result.getError() != null && "-1".equals(result.getError().getErrCode())) {
                MobileSession ms = (MobileSession) result.getResultObj();
                ISUser user = ms.getUser();
                // The session, token, auth token, user id, IP and user category are all stored
                // before requestAgentFeature runs, because that request reads the user from
                // BaseApplication.
                BaseApplication.user = user;
                mApplication.setGlobalData(Global.MobileSession, ms);
                mApplication.setGlobalData("pass", loginPwd);
                TPSettings.instance().setToken(ms.getToken());
                TPSettings.instance().setAuthToken(ms.getAuthToken());
                TPSettings.instance().setUserId(ms.getUserId());
                TPSettings.instance().setIP(ms.getLatestIp());
                mApplication.setGlobalData(Global.userCate, ms.getUser().getUserCate());//用户类别

                // A missing organ id is saved as "" so that requestOrganRecordBoMap uses its
                // fallback.
                String s = StringUtils.isEmpty(ms.getUser().getOrganId()) ? "" : ms.getUser().getOrganId();
                SPUtils.getInstance().put(OrganIdKey, s);
                SPUtils.getInstance().put(SellChannelKey, sellChannel);
                LogUtils.e("险种类型 sellChannel", "" + sellChannel);
                requestAgentFeature();
            }
        } else if (updaeVersion == actionTag) {//版本更新
            if (resData != null) {
                LogUtils.i(resData.toString());
            }
        } else if (getLastVersionIdTag == actionTag) {//获取服务器最新版本号成功
            if (resData != null) {
                ResultBO result = (ResultBO) resData;
                Map<String, String> resultMap = (Map) result.getResultObj();
                String releaseCode = resultMap.get("RELEASE_CODE");//服务器版本
                String versionName = AppUtils.getAppVersionName();//获取当前版本号
                LogUtils.i("releaseCode=" + releaseCode + " ,versionName=" + versionName);
                // Plain string comparison: any difference, e.g. server "2.3.1" against local
                // "2.3.0", leads to getDownloadPath, whichever side is newer.
                if (!versionName.equals(releaseCode)) {//版本不一致更新，
                    //获取下载地址
                    getDownloadPath();

                } else {
                    //本地版本最新,重置更新策略和次数
                    SPUtils.getInstance().put("AvailableTimes", "1|" + 0);
                }
            }
        } else if (GET_DOWNLOAD_PATH_TAG == actionTag) {//获取下载地址成功
            if (resData != null) {
                APKUpdate(resData);
            }
        } else if (tagUserCate == actionTag) {
            if (resData == null) {
                Toast.makeText(LoginActivityNew.this, "用户名异常!", Toast.LENGTH_SHORT).show();
            } else {
                // The category arrives as text. It is stored in TPSettings and is also an input to
                // XCEncrypUtils.Encrypt, so the encrypted password depends on it. The login
                // request itself sends only the name and the category.
                int userCate = Integer.parseInt(resData.toString());
                TPSettings.instance().setUserCate(userCate);
                String enPwd = XCEncrypUtils.Encrypt(userCate, loginPwd);
                TPSettings.instance().setUserName(loginName);
                TPSettings.instance().setEnpwd(enPwd);

                LogUtils.i("loginName=" + loginName);
                LogUtils.i("userCate=" + userCate);
                ProgressDialogUtils.show(LoginActivityNew.this, "  正在登录...  ", 1);
                Object[] parameters = new Object[]{loginName, String.valueOf(userCate)};
                hessianRequest(loginTag, "nickNameLogin", parameters, 18, false);
            }
        } else if (updaeVersion == actionTag) {//版本更新
            if (resData != null) {
                LogUtils.i(resData.toString());
            }
        } else if (ACTION_TAG_GET_ORGAN_RECORD == actionTag) {
            // The map is stored globally even when empty, and any successful reply goes on to
            // loginMainActivity; entry key 0 is logged only when the map has entries.
            Map<Integer, OrganRecordBO> organRecordBoMap = (Map<Integer, OrganRecordBO>) resData;
            BaseApplication.getInstance().setGlobalData("OrganRecordMap", organRecordBoMap);
            LogUtils.e("zmlorganRecordBoMapSize",organRecordBoMap.size());
            if (organRecordBoMap.size()>0) {

                LogUtils.e("zmlorganRecordBoMap",organRecordBoMap.get(0));

            }

            loginMainActivity();

        }
    }


    @Override
    public void onResponsFinished(int actionTag) {
        // Closes the numbered dialogs: 1 for login, 2 for getAgentTag, 3 for updaeVersion, 4 for
        // the user category and 6 for the version check, matching the numbers given to show.
        super.onResponsFinished(actionTag);
        if (loginTag == actionTag) {
            ProgressDialogUtils.dismiss(1);
        } else if (getAgentTag == actionTag) {
            ProgressDialogUtils.dismiss(2);
        } else if (updaeVersion == actionTag) {
            ProgressDialogUtils.dismiss(3);
        } else if (tagUserCate == actionTag) {
            ProgressDialogUtils.dismiss(4);
        } else if (getLastVersionIdTag == actionTag) {
            ProgressDialogUtils.dismiss(6);
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        // Skipped entirely once the activity is finishing, e.g. after startActivity() has called
        // finish(), so no dialog opens on a closing screen.
        if (!LoginActivityNew.this.isFinishing()) {
            super.onResponsFailed(actionTag, message);
            ProgressDialogUtils.dismiss();
            if (loginTag == actionTag) {
                if (!StringUtils.isEmpty(message)) {
                    // The server message is used as a key into Constants.getErrorMap(), and the
                    // mapped text goes into the fail reason label, which the next login tap hides
                    // again.
                    String string = Constants.getErrorMap().get(message);
                    mTxtLoginFailReason.setVisibility(View.VISIBLE);
                    mTxtLoginFailReason.setText(string);
                } else {
                    ToastUtils.showLong("系统异常");
                }
            } else if (tagUserCate == actionTag) {
                if (!StringUtils.isEmpty(message)) {
                    String string = Constants.getErrorMap().get(message);
                    mTxtLoginFailReason.setVisibility(View.VISIBLE);
                    mTxtLoginFailReason.setText(string);
                } else {
                    showConFirmDialog("用户名异常!");
                }
                ProgressDialogUtils.dismiss(4);
            } else if (ACTION_TAG_GET_ORGAN_RECORD == actionTag) {
                showConFirmDialog("加载机构差异化配置失败!");
            } else if (getLastVersionIdTag == actionTag) {
                showConFirmDialog("获取最新版本失败!");
            } else if (GET_DOWNLOAD_PATH_TAG == actionTag) {
                showConFirmDialog("获取下载地址失败!");
            }
        }
    }

    //------------升级相关-----------------------------------------------------------------------
    private String getDownLoadPath(List<Map<String, String>> data, int order) {
        // Returns the download_path of the entry whose view_order equals order. If several entries
        // match, the last one wins; if none match, the result is "". Every entry needs a numeric
        // view_order, or parseInt throws.
        String path = "";

        for (Map<String, String> map : data) {
            int view_order = Integer.parseInt(map.get("view_order"));
            if (view_order == order) {
                path = map.get("download_path");
            }
        }
        return path;
    }

    /**
     * 根据更新策略判断是否提示更新
     */
    private void APKUpdate(Object resData) {

        ResultBO result = (ResultBO) resData;
        com.evletix.mobile.basic.Error error = result.getError();
        LogUtils.i("getErrCode:" + error.getErrCode());
        LogUtils.i("getErrDesc:" + error.getErrDesc());
        LogUtils.i("getMessage:" + error.getMessage());
        // "-1" means success here too; any other code skips the upgrade prompt.
        if (error.getErrCode().equals("-1")) {
            List<Map<String, String>> data = (List<Map<String, String>>) result.getResultObj();
            for (Map<String, String> map : data) {
                Set<String> set = map.keySet();
                for (String string : set) {
                    System.out.println("key:" + string + "  value:" + map.get(string));
                }
                System.out.println("============================");
            }
            //获取当前时间
            Calendar now = Calendar.getInstance();
           int hour = now.get(Calendar.HOUR_OF_DAY);
            //从配置文件获取更新策略序号和次数
            String strTimes = SPUtils.getInstance().getString("AvailableTimes", "1|0");
            LogUtils.i("strTimes:" + strTimes);
            String[] strings = strTimes.split("\\|");
            int order = Integer.parseInt(strings[0]);
            int times = Integer.parseInt(strings[1]);
            for (int i = 0; i < data.size(); i++) {
                // Strategies before the stored order are skipped. Example: stored "2|3" at hour
                // 14, and entry 1 has min_time 9, max_time 18 and num 3. Then i starts at 1, the
                // hour is in range and times equals num, so "3|0" is saved and the entry with
                // view_order 2 is used.
                if (order-1 <= i) {
                Map<String, String> map = data.get(i);

                int num = Integer.parseInt(map.get("num"));
                int min_time = Integer.parseInt(map.get("min_time"));
                int max_time = Integer.parseInt(map.get("max_time"));

                    //在策略的时段内且次数未超出时提示更新；次数用完则转到下一条策略，次数置0
                    if (hour>=min_time && hour<=max_time && times<=num) {
                        if (times == num) {
                            SPUtils.getInstance().put("AvailableTimes", (i + 2) + "|" + 0);
                        }
                        // The download entry is found by view_order equal to the strategy's
                        // 1-based position i+1. The first strategy that matches and has a
                        // non-blank path starts APKUpgradeManager and ends the scan; otherwise
                        // later strategies are tried.
                        String downLoadPath = getDownLoadPath(data, i + 1);
                        if (!StringUtils.isTrimEmpty(downLoadPath)) {
                            APKUpgradeManager apk = new APKUpgradeManager(this, true, downLoadPath);
                            apk.checkUpdateInfo("");
                            return;
                        }
                    }
                }
            }
        }
    }

    private void loginMainActivity() {
        // Runs once the organ config has loaded. It starts UpdateApplyTaskService and then reads
        // the "PROSAVE" status: 8 opens MainActivity at once, 9 shows a toast and stops the
        // service, and 0 (nothing saved yet) starts polling.
        ProgressDialogUtils.dismiss();
        //登录之后，开启后台服务
        startService();
        int pro = getProSaveTag();
        switch (pro) {
            case 0:
                //尚无产品请求结果，定时轮询
                ProgressDialogUtils.show(LoginActivityNew.this, "请求产品中,请稍等...", 999);
                // Polls after 1 s and then every 1 s; each read removes the stored value through
                // getProSaveTag. A TimerTask runs on the Timer's own thread, so 7 and 9 are handed
                // to mHandler to show their toasts; any other value keeps the timer running.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        int pro = getProSaveTag();
                        if (pro == 7) {//网络不可用
                            timer.cancel();
                            ProgressDialogUtils.dismiss(999);
                            mHandler.sendEmptyMessage(77);
                        } else if (pro == 8) {//产品数据请求成功
                            timer.cancel();
                            ProgressDialogUtils.dismiss(999);
                            //进入主页
                            startActivity();
                        } else if (pro == 9) {//产品数据请求失败
                            timer.cancel();
                            ProgressDialogUtils.dismiss(999);
                            mHandler.sendEmptyMessage(99);
                        }
                    }
                }, 1000, 1000);
                break;
            case 8: //产品数据请求成功
                //进入主页
                startActivity();
                break;
            case 9: //产品数据请求失败
                ToastUtils.showLong("请求产品数据失败,请重试");
                stopService(service);
                break;
        }
    }

    public void startActivity() {
        // Opens MainActivity, stops the service started in loginMainActivity, and finishes this
        // screen so it leaves the back stack.
        Intent mainIntent = new Intent(LoginActivityNew.this, MainActivity.class);
        startActivity(mainIntent);
        stopService(service);
        finish();//结束当前Activity
    }

    /**
     * Created on the thread that builds the activity, so it handles the 77 and 99 codes posted by
     * the polling timer on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 77:
                    ToastUtils.showLong("当前网络不可用");
                    break;
                case 99:
                    ToastUtils.showLong("请求产品数据失败,请重试");
                    stopService(service);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent gets only touches that no view consumed; on a down event with a
        // focused, attached view it hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getWindowToken() != null) {
                KeyboardUtils.hideSoftInput(this);
            }
        }
        return super.onTouchEvent(event);
    }

    @NBSInstrumented
    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // One listener class serves both tabs and the login button, branching on view id; a
            // login tap first hides the previous failure text.
            switch (v.getId()) {
                case R.id.rl_gx:
                    changInsurance(GX);
                    break;
                case R.id.rl_yx:
                    changInsurance(YX);
                    break;
                case R.id.btn_login:
                    mTxtLoginFailReason.setVisibility(View.INVISIBLE);
                    serverLogin();
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * 读取并清除全局保存的产品请求状态
     *
     * @return 状态值，未保存时为0
     */
    private int getProSaveTag() {
        int i;
        // Reads "PROSAVE" from the application globals and deletes it, so each status is seen only
        // once; 0 means nothing has been written yet. The stored value must be an Integer, or the
        // cast throws.
        if (mApplication.getGlobalData("PROSAVE") == null) {
            i = 0;
        } else {
            i = (int) mApplication.getGlobalData("PROSAVE");
            mApplication.deleteGlobalData("PROSAVE");
        }
        return i;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes, through APKUpgradeManager's static closeDialog, the upgrade dialog that
        // APKUpdate may have opened.
        APKUpgradeManager.closeDialog();
    }

    /**
     * ------------------------------------------------启动后台服务----------------------------------------------------------------
     */
    private void startService() {
        // A new Intent is made on each call and kept in service, so later stopService calls refer
        // to this one.
        service = new Intent();
        service.setClass(this, UpdateApplyTaskService.class);
        startService(service);
    }

    /**
     * ----------------------------------------------------页面性能统计----------------------------------------------------------------
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each tracing hook reports this class name to NBSEventTraceEngine or
        // NBSApplicationStateMonitor before passing the call to the superclass.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
