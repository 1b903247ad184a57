/*
 * Base fragment that wraps a subclass's content in a shared screen with a title bar. The title bar
 * has back, menu, search and left-menu buttons, a progress bar, a collapsible agent header, a
 * visit title row with a stop-visit option, and a policy number. onCreateView builds a new root
 * layout on every call, binds the title widgets and their click listeners, then places the
 * subclass view below them. The subclass view is created and initialised once and reused on later
 * calls. Confirmation dialogs route by a flag either to navigation or to abortVisit. Remote calls
 * go through hessianRequest with a request code, and their results come back to the onRespons*
 * callbacks, which match them by that code.
 */
package com.evletix.app.einsu.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuHeadPageFragmentNew;
import com.evletix.app.einsu.fragment.calltask.ER_PoclicyListFragemnt;
import com.evletix.app.einsu.fragment.problem.ER_ProblemListFragment;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.RadioSwitch;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Subclasses supply the content through oninitCenterView and the abstract init hooks, and
 * customise button behaviour by overriding the onClickTabbar* methods.
 */
public abstract class BaseCenterLCRSlideFragment extends BaseSlideFragment {

    /**
     * Stays hidden until initTitles finds a non-empty "policynum" global value or setPolicyNum is
     * called.
     */
    public TextView mTvInsurenum;
    protected RadioSwitch mTitleTab;
    protected Button btn_agentHeader;
    protected Button tabbarBackBtn, tabbarMeunBtn, tabbarMeunBtnLeft,
            tabbarSearchBtn;
    protected TextView tabbarTitleTextView, tabbar_MeunBtnLeft_2;
    protected ProgressBar tabbarProgress;
    /**
     * Last non-empty title passed to setTabbarTitle, reapplied when the cached content view is
     * reused by a later onCreateView.
     */
    protected String tabbarTitle;
    /**
     * Recorded by setIsShowTabbar and checked on the reuse path of onCreateView, so the title bar
     * is hidden again after the view is rebuilt.
     */
    protected boolean tabbarVisibility = false;
    private BaseApplication application;
    /**
     * Cached subclass content view; while it is non-null, onCreateView skips the one-time init
     * hooks and only re-attaches it.
     */
    protected View fgView;
    /**
     * Root LinearLayout, inflated anew on each onCreateView and returned as the fragment's view;
     * the title widgets and the content view both live in it.
     */
    protected LinearLayout fgCenterView;
    protected LayoutInflater mInflater;
    protected TextView tv_index, tv_title,
            tv_stopvisit;
    public RelativeLayout tabbar_layout,
            tabbar_titlelayout;
    private RelativeLayout tabbar_MeunBtnLeft_layout;
    /**
     * Static, so the open or closed state flipped by toggleHeader is shared by every instance of
     * every subclass rather than kept per fragment.
     */
    private static boolean isOpened=false;
    /**
     * Flags handed to the dialog helpers: RETURNINDEX navigates to the given fragment, ABORTVISIT
     * calls abortVisit, and TIP is used for message-only dialogs.
     */
    protected static final int TIP = 0x002;
    protected static final int RETURNINDEX = 0x000;
    protected static final int ABORTVISIT = 0x001; // 终止回访
    /**
     * Request codes passed to hessianRequest and matched in the response callbacks; the two must
     * differ so each response reaches its own case.
     */
    private static final int abortVisitTag = 10;
    private static final int forwardToSFSSTag = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed by initTitles during onCreateView, which the fragment lifecycle always runs after
        // onCreate.
        application = BaseApplication.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // setBaseTopViewGroup must create fgCenterView first, because initTitles looks up every
        // title widget in it and initChildView adds the content into it.
        setBaseTopViewGroup(inflater, container);
        initTitles();
        initTitlesWidgetsEvent();

        // First build: the subclass creates its view, then the hooks run in this order. For
        // example, initWidgetsEvent can rely on views that initWidgets looked up, and
        // initWidgetsData can rely on listeners already being set.
        if (fgView == null) {
            fgView = oninitCenterView(inflater, container, savedInstanceState);
            initChildView(fgView);
            initWidgets();
            initWidgetsEvent();
            initWidgetsData();
            initLeftButton(fgView);
            // An empty title clears the txt_top_title text if the subclass layout contains that
            // view.
            initTitle(fgView, "");
            initNavigationBar(fgView);
        } else {
            // The cached view is still attached to the previous root. initChildView moves it into
            // the new fgCenterView, and the fresh title widgets get back the saved title and
            // hidden state.
            initChildView(fgView);
            if (!StringUtils.isEmpty(tabbarTitle)) {
                setTabbarTitle(tabbarTitle);
            }
            if (!tabbarVisibility) {
                tabbar_layout.setVisibility(View.GONE);
            }
        }

        // Unlike the one-time hooks above, this hook and refershInitWidgetsData run on every
        // onCreateView, so refresh logic that must repeat belongs here.
        initTitleEvent();

        refershInitWidgetsData();

        // Returns the wrapper, not fgView, so the title bar and the content appear together.
        return fgCenterView;
    }
    /**
     * Both views are optional and null-checked, so a layout lacking either id is fine; tapping the
     * home text navigates to the head page fragment.
     */
    public void initTitle(View view, String title) {

        TextView mTitle = (TextView) view.findViewById(R.id.txt_top_title);

        TextView mTxtTopHome = (TextView) view.findViewById(R.id.txt_top_home);

        if (mTitle != null) {

            mTitle.setText(title);

        }

        if (mTxtTopHome != null) {

            mTxtTopHome.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    // Every click handler here brackets its work between onClickEventEnter and
                    // onClickEventExit, so the tracing engine times the whole action.
                    NBSEventTraceEngine.onClickEventEnter(v, this);

                    FragmentUtil.to(getActivity(), new EinsuHeadPageFragmentNew());

                    NBSEventTraceEngine.onClickEventExit();
                }

            });

        }

    }
    /**
     * Empty hook, called once on the first build after the widget init hooks; subclasses override
     * it to set up their left button.
     */
    public void initLeftButton(View v) {

    }

    /**
     * Empty hook, called on every onCreateView after the content view is attached.
     */
    public void initTitleEvent() {

    }

    /**
     * Empty hook, called last in the first-build sequence.
     */
    public void initNavigationBar(View v) {

    }

    protected abstract void initWidgets();

    protected abstract void initWidgetsEvent();

    protected abstract void initWidgetsData();

    protected abstract void doSomeThing();

    public void refershInitWidgetsData() {

    }

    /**
     * Must return a non-null view: initChildView calls getParent on it immediately.
     */
    protected abstract View oninitCenterView(LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState);

    protected void setBaseTopViewGroup(LayoutInflater inflater,
                                       ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout parameters.
        fgCenterView = (LinearLayout) inflater.inflate(
                R.layout.sys_ac_basecenter_crlslide_layout, container, false);
    }

    /**
     * 初始化标题信息
     */
    private void initTitles() {
        // 返回标题容器
        tabbar_layout = (RelativeLayout) fgCenterView.findViewById(R.id.title);
        // The title bar starts hidden; setErTitleText is the call in this class that makes it
        // visible.
        tabbar_layout.setVisibility(View.GONE);
        // 标题容器
        tabbar_titlelayout = (RelativeLayout) fgCenterView
                .findViewById(R.id.tabbar_titlelayout);
        // 左侧返回按钮
        tabbarBackBtn = (Button) fgCenterView
                .findViewById(R.id.tabbar_backBtn);
        // 右侧搜索按钮
        tabbarSearchBtn = (Button) fgCenterView.findViewById(R.id.tabbar_SearchBtn);
        // 标题名称显示区域
        tabbarTitleTextView = (TextView) fgCenterView
                .findViewById(R.id.tabbar_title);
        tabbarMeunBtn = (Button) fgCenterView.findViewById(R.id.tabbar_MeunBtn);
        tabbarMeunBtnLeft = (Button) fgCenterView.findViewById(R.id.tabbar_MeunBtnLeft);
        tabbarProgress = (ProgressBar) fgCenterView
                .findViewById(R.id.tabbar_progress);
        // The menu button is forced visible; the back button keeps its layout state until
        // setIsShowTabbarBack changes it.
        tabbarMeunBtn.setVisibility(View.VISIBLE);

        // e路顺利
        tv_index = (TextView) fgCenterView.findViewById(R.id.er_title_tv_index);
        tv_title = (TextView) fgCenterView
                .findViewById(R.id.er_title_tv_visitTitle);
        tv_stopvisit = (TextView) fgCenterView
                .findViewById(R.id.er_title_tv_stop_visit);
        // Visible by default; setErStopTextVisible switches between VISIBLE and INVISIBLE, so the
        // view keeps its space when hidden.
        tv_stopvisit.setVisibility(View.VISIBLE);

        // 急速问题件
        mTitleTab = (RadioSwitch) fgCenterView
                .findViewById(R.id.problem_title_tab);
        btn_agentHeader = (Button) fgCenterView
                .findViewById(R.id.tabbar_MeunBtnLeft_btn_agentHeader);
        tabbar_MeunBtnLeft_layout = (RelativeLayout) fgCenterView
                .findViewById(R.id.tabbar_MeunBtnLeft_layout);
        // Collapsed header state: the small button shows and the detail layout with name and staff
        // id is hidden; toggleHeader swaps the two.
        btn_agentHeader.setVisibility(View.VISIBLE);
        tabbar_MeunBtnLeft_layout.setVisibility(View.GONE);
        TextView tabbar_MeunBtnLeft_1 = (TextView) fgCenterView
                .findViewById(R.id.tabbar_MeunBtnLeft_1);
        tabbar_MeunBtnLeft_2 = (TextView) fgCenterView
                .findViewById(R.id.tabbar_MeunBtnLeft_2);
        mTvInsurenum = (TextView) fgCenterView.findViewById(R.id.tv_insurenum);
        // With no user, both text views keep whatever text the layout defines; an empty name or
        // staff id is shown as blank text.
        ISUser user = BaseApplication.getUser_2();
        if (user != null) {
            String realName = user.getRealName();
            if (!StringUtils.isEmpty(realName)) {
                tabbar_MeunBtnLeft_1.setText(realName);
            } else {
                tabbar_MeunBtnLeft_1.setText("");
            }
            String agentCode = user.getRawStaffId();
            if (!StringUtils.isEmpty(agentCode)) {
                tabbar_MeunBtnLeft_2.setText(agentCode);
            } else {
                tabbar_MeunBtnLeft_2.setText("");
            }
        }
        // The stored value is cast to String, so anything put under "policynum" must be a String;
        // an empty string leaves the view hidden.
        Object obj = application.getGlobalData("policynum");
        if (obj != null) {
            String num = (String) application.getGlobalData("policynum");
            if (!StringUtils.isEmpty(num)) {
                mTvInsurenum.setVisibility(View.VISIBLE);
                mTvInsurenum.setText(num);
            }
        }
    }

    /**
     * Unlike initTitles, this shows the view even for an empty or null number.
     */
    protected void setPolicyNum(String num) {
        mTvInsurenum.setVisibility(View.VISIBLE);
        mTvInsurenum.setText(num);
    }

    /**
     * 初始化标题按钮触发事件
     */
    private void initTitlesWidgetsEvent() {
        // Each title button forwards to an overridable method, so subclasses change behaviour
        // without rebinding listeners.
        tabbarBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onClickTabbarBackBtn(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        tabbarMeunBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onClickTabbarMenuBtn(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        tabbarSearchBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onClickTabbarSearchBtn(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        tabbarMeunBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onClickTabbarMenuBtnLeft(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Opens a popup anchored to the stop-visit text; its item leads to a confirmation dialog
        // and then to abortVisit.
        tv_stopvisit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // 终止本次回访
                showPopWindow1(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Asks for confirmation and, on confirm, navigates to a new policy list fragment through
        // the RETURNINDEX branch of showYesNoDialog.
        tv_index.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // 返回首页
                showYesNoDialog("", "确定返回首页?",
                        (BaseSlideFragment) new ER_PoclicyListFragemnt(),
                        RETURNINDEX);
                NBSEventTraceEngine.onClickEventExit();

            }
        });

        // Both the collapsed button and the expanded layout call toggleHeader, so tapping either
        // one flips the header.
        btn_agentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                toggleHeader();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        tabbar_MeunBtnLeft_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                toggleHeader();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }


    // 左边按钮
    protected void onClickTabbarBackBtn(View v) {


    }

    protected void onClickTabbarMenuBtnLeft(View v) {

    }

    // 右边按钮
    protected void onClickTabbarSearchBtn(View v) {
        // Only the positive button acts, by calling jumpToELuTp; the negative button runs no code
        // of its own.
        AlertDialog dialog=new AlertDialog(getActivity());
        dialog.builder().setTitle("提示信息").setMsg("是否跳转至E路太平?").
        setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                jumpToELuTp();
                NBSEventTraceEngine.onClickEventExit();

            }
        }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();

            }
        }).show();
    }

    // 跳转E路太平
    private void jumpToELuTp() {
        // Requires a MobileSession stored under Global.MobileSession that has a user, because the
        // session and the user are dereferenced directly.
        MobileSession ms = (MobileSession) application
                .getGlobalData(Global.MobileSession);
        ISUser user = ms.getUser();
        String loginName = user.getUserName();// 当前登录人的用户名
        String pass = TPSettings.instance().getEnpwd();// 当前人的登录密码
        String ip = ms.getLatestIp();// 获得当前登录人的IP
        String sessionId = ms.getToken();
        LogUtils.i("loginName:" + loginName);
        LogUtils.i("ip:" + ip);

        // Passed positionally to the remote forwardToSFSS call as user name, stored password, IP
        // and session token.
        Object[] params = new Object[]{
                loginName,
                pass,
                ip,
                sessionId
        };
        // Tagged with forwardToSFSSTag: on success the result is only logged, and on failure a
        // non-empty reason is shown in a tip dialog.
        hessianRequest(forwardToSFSSTag,
                "forwardToSFSS",
                params,
                1, false);

    }

    // 中间按钮
    protected void onClickTabbarMenuBtn(View v) {
        ((LCRSlideFragmentActivity) getActivity()).getSlideMenuLayout()
                .openRightSlideMenu();
    }

    /**
     * A view can have only one parent, so the child is detached by clearing its old parent before
     * addView, which would otherwise throw IllegalStateException. It is then added at full size
     * below the title widgets.
     */
    protected void initChildView(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fgCenterView.addView(child, vl);
    }

    /**
     * e路标题设置
     *
     * @param title
     */
    protected void setErTitleText(String title) {
        // Setting the visit title also makes the whole title bar visible.
        tv_title.setText(title);
        tabbar_layout.setVisibility(View.VISIBLE);
    }

    /**
     * e路终止回访按钮是否显示
     *
     * @param isShow
     */
    protected void setErStopTextVisible(boolean isShow) {
        if (isShow) {
            tv_stopvisit.setVisibility(View.VISIBLE);
        } else {
            tv_stopvisit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the title layout does not shift when the back button is
     * hidden.
     */
    protected void setIsShowTabbarBack(boolean isShow) {
        if (!isShow) {
            tabbarBackBtn.setVisibility(View.INVISIBLE);
        } else {
            tabbarBackBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void setTabbarBackText(String text) {
        tabbarBackBtn.setText(text);

    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTabbarTitle(String title) {
        // Empty titles are ignored, keeping the current text and tabbarTitle; a real title also
        // removes the view's background drawable.
        if (!StringUtils.isEmpty(title)) {
            tabbarTitleTextView.setBackgroundDrawable(null);
            tabbarTitleTextView.setText(title);
            tabbarTitle = title;
        }
    }

    /**
     * Returns 0 before onCreateView or before the first layout pass, when the height is not yet
     * measured.
     */
    public int getTitleHeight() {
        int h = 0;
        if (tabbar_layout != null) {
            h = tabbar_layout.getHeight();
        }
        return h;
    }

    /**
     * 是否需要显示tabbar右侧按钮的事件
     *
     * @param isShow
     */
    public void setIsShowTabbarSearchBtn(boolean isShow) {
        if (!isShow) {
            tabbarSearchBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 是否需要显示tabbar标题栏事件
     *
     * @param isShow
     */
    public void setIsShowTabbar(boolean isShow) {
        // Passing true only records the flag; the bar itself becomes visible through
        // setErTitleText.
        if (!isShow) {
            tabbar_layout.setVisibility(View.GONE);
        }
        tabbarVisibility = isShow;
    }

    public void setShowTabbarProgress(boolean isShow) {
        if (isShow) {
            tabbarProgress.setVisibility(View.VISIBLE);
        } else {
            tabbarProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always returns true.
     */
    public boolean onBackInFragment() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only result tag 1 acts. For RETURNINDEX it navigates to f, for ABORTVISIT it calls
     * abortVisit and f is unused, and any other flag does nothing.
     */
    protected void showYesNoDialog(String title, String msg,
                                   final BaseSlideFragment f, final int flag) {
        DialogHelper.showChoiceDialog(getActivity(), title, msg, "取消", "确定",
                new DialogHelper.DialogYesNoBtnClickBack() {

                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {
                        if (resultBtnTag == 1) {
                            if (flag == RETURNINDEX) {
                                FragmentUtil.to(getActivity(), f);
                            } else if (flag == ABORTVISIT) {
                                abortVisit();
                            }
                        }
                    }
                });
    }

    /**
     * A single-button variant; a tag of 1 navigates only when the flag is RETURNINDEX.
     */
    protected void showConfirmDialog(String title, String msg,
                                     final BaseSlideFragment f, final int flag) {
        DialogHelper.showChoiceDialog(getActivity(), title, msg, "确定",
                new DialogHelper.DialogYesNoBtnClickBack() {

                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {
                        if (resultBtnTag == 1) {
                            if (flag == RETURNINDEX) {
                                FragmentUtil.to(getActivity(), f);
                            }
                        }
                    }
                });
    }

    /**
     * Used by onResponsFailed to show a failure message with the TIP flag.
     */
    protected void showTipConfirmDialog(String title, String msg, final int flag) {
        DialogHelper.showChoiceDialog(getActivity(), title, msg, "确定",
                new DialogHelper.DialogYesNoBtnClickBack() {

                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {
                        if (resultBtnTag == 1) {
                            if (flag == TIP) {

                            }
                        }
                    }
                });
    }
    private void showProblemMsg() {

        // On confirm (tag 1), backProblemHome replaces the screen with the problem list fragment.
        DialogHelper.showChoiceDialog(getActivity(), "", "确定返回问题件首页？",
                getString(R.string.cancel),
                getString(R.string.sure),
                new DialogHelper.DialogYesNoBtnClickBack() {

                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {
                        if (resultBtnTag == 1) {
                            backProblemHome();

                        }
                    }
                });

    }

    public void backProblemHome() {
        FragmentUtil.to(getActivity(), new ER_ProblemListFragment());

    }

    private void showPopWindow() {

        PopupWindow pw = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setBackgroundColor(Color.RED);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView tv_content = new TextView(getActivity());
        layout.addView(tv_content, params);
        pw.setContentView(layout);
        pw.setFocusable(true);

        pw.showAsDropDown(btn_agentHeader);

    }

    @SuppressWarnings("deprecation")
    public void showPopWindow1(View view) {
        View contentView1 = LayoutInflater.from(getActivity()).inflate(
                R.layout.popuwindow1, null);
        TextView tv_other = (TextView) contentView1
                .findViewById(R.id.tv_other);

        // The popup is sized from its anchor: a 100×40 px stop-visit text gives a 200×120 px
        // popup.
        final PopupWindow popuWindow = new PopupWindow(contentView1,
                view.getWidth() * 2, view.getHeight() * 3);
        ColorDrawable cd = new ColorDrawable(0x0000000);
        // A background drawable lets outside touches, enabled below, close the popup.
        popuWindow.setBackgroundDrawable(cd);

        // 弹出时让背景变暗
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        // Dims the whole activity window while the popup is open; the dismiss listener below
        // restores alpha to 1.
        lp.alpha = 0.8f;
        getActivity().getWindow().setAttributes(lp);

        // 设置外部区域是否可以点击
        popuWindow.setOutsideTouchable(true);

        // 设置焦点
        popuWindow.setFocusable(true);
        popuWindow.showAsDropDown(view);
        popuWindow.update();

        tv_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Routes through the ABORTVISIT flag, so confirming calls abortVisit rather than
                // navigating to the passed fragment.
                showYesNoDialog(
                        "",
                        "终止本次回访稍后将由电话对您进行回访，您确定要终止吗？",
                        (BaseSlideFragment) new ER_PoclicyListFragemnt(),
                        ABORTVISIT);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // 设置popupwindow关闭之后的监听事件
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 关闭popupwindow时恢复背景透明度
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                // Runs however the popup closes, so the window brightness is always restored.
                getActivity().getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Opening shows the layout, hides the button and plays scale_open. Closing plays scale_close,
     * then swaps the visibility back and clears the static flag.
     */
    private void toggleHeader() {
        if (!isOpened)
        {

            tabbar_MeunBtnLeft_layout.setVisibility(View.VISIBLE);
            btn_agentHeader.setVisibility(View.GONE);
            isOpened = true;
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.scale_open);
            tabbar_MeunBtnLeft_layout.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.scale_close);
            tabbar_MeunBtnLeft_layout.startAnimation(animation);
            btn_agentHeader.setVisibility(View.VISIBLE);
            tabbar_MeunBtnLeft_layout.setVisibility(View.GONE);
            isOpened = false;
        }
    }

    protected void abortVisit() {
        // Does nothing when the application holds no current call task, so no progress dialog is
        // shown either.
        CallTaskBO callTaskBO = application.getCallTaskBO();
        if (callTaskBO != null) {
            long taskId = callTaskBO.getTaskId();
            // The progress dialog id passed here must match the id that onResponsFinished
            // dismisses for abortVisitTag.
            ProgressDialogUtils.show(getActivity(), "提交中...",
                    208);

            hessianRequest(abortVisitTag,
                    "abortTaskKey", new Object[]{
                            taskId, 3
                    }, 1, true);
        }
    }

    /**
     * Same request as abortVisit, but for a caller-supplied task id without consulting the
     * application's call task.
     */
    protected void abortVisit(long taskId) {
        ProgressDialogUtils.show(getActivity(), "提交中...",
                208);

        hessianRequest(abortVisitTag,
                "abortTaskKey", new Object[]{
                        taskId, 3
                }, 1, true);
    }

    @Override
    public void onResponsSuccess(int reqCode, Object response) {
        super.onResponsSuccess(reqCode, response);
        // A successful abort with a result of 1 returns to the policy list; any other result
        // leaves the screen as is. The forwardToSFSS case only logs the result fields.
        switch (reqCode) {
            case abortVisitTag:
                if (response != null && response instanceof ResultBO) {
                    ResultBO bo = (ResultBO) response;
                    if (bo.getResult() == 1) {
                        FragmentUtil.to(getActivity(),
                                new ER_PoclicyListFragemnt());
                    }

                }
                break;
            case forwardToSFSSTag:
                if (response != null && response instanceof Results) {
                    Results bo = (Results) response;
                    LogUtils.i("getResultCode:" + bo.getResultCode());
                    LogUtils.i("getResultDesc:" + bo.getResultDesc());
                    LogUtils.i("getErrCode:" + bo.getErrCode());
                    LogUtils.i("getErrDesc:" + bo.getErrDesc());
                }
        }
    }

    @Override
    public void onResponsFailed(int reqCode, String failReason) {
        super.onResponsFailed(reqCode, failReason);
        // An abort failure always shows a tip, using the server's reason or a default message. A
        // forwardToSFSS failure with an empty reason shows nothing.
        switch (reqCode) {
            case abortVisitTag:
                if (!StringUtils.isEmpty(failReason)) {
                    showTipConfirmDialog("", failReason, TIP);
                } else {
                    showTipConfirmDialog("", "终止回访失败", TIP);
                }

                break;
            case forwardToSFSSTag:
                if (!StringUtils.isEmpty(failReason)) {
                    LogUtils.i("message:" + failReason);
                    showTipConfirmDialog("", failReason, TIP);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponsFinished(int reqCode) {
        super.onResponsFinished(reqCode);
        // Closes the abort progress dialog using the same id that abortVisit opened it with.
        if (reqCode == abortVisitTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(208));
        }
    }

    /**
     * True when the current call task carries a receipt id; it requires a non-null call task in
     * the application.
     */
    public boolean RcptOrTask() {
        boolean flag = false;
        if (null != application.getCallTaskBO().getRcptId()) {
            flag = true;
        }
        return flag;
    }

}
