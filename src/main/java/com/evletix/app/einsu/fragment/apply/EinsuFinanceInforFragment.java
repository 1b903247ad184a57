/*
 * Loads an application's detail from the server (tag 206) and builds one pager page per customer
 * whose notice list has a category-2 notice: the holder first, then each insured person in list
 * order. The user steps through the pages with the two buttons only. "Next" checks the current
 * page's answers and may show income and debt prompts that must be confirmed before moving on. On
 * the last page every page's answers are attached to its customer and saved (tag 208); a result
 * code of 1 opens the service screen. customersList, noticeNum, currentItem and the adapter's
 * pages must stay aligned by index, because paging and saving both look pages up by position.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.MainPagerAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.CustomViewPager;
import com.evletix.app.einsu.view.ViewPagerScroller;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;

import java.util.ArrayList;
import java.util.List;

/**
 * 财务告知页面
 *
 * Function 1、显示告知种类和告知详情
 *          2、按客户分页显示财务告知，并在最后一页保存告知信息
 */
public class EinsuFinanceInforFragment extends EinsuCommonBaseFragment
{

    /**
     * Pages held by the adapter, added in the same order as customersList so that page i belongs
     * to customer i.
     */
    private ArrayList<Fragment> mFinancePageList;

    private CustomViewPager mFinancePage;

    private MainPagerAdapter mFinancePageAdapter;

    private Button next_step;

    private Button last_step;

    private ImageView mIvHowLinkFinance;

    private BaseApplication mApplication;

    /**
     * Set in getProblemDetail and reused as the first save parameter.
     */
    private long userId;

    /**
     * Resolved from global data in getProblemDetail and reused by saveInformation.
     */
    private long applyId;

    /**
     * Customers that get a page; toNextPage pairs entry i with adapter page i when saving.
     */
    private List<ApplyCustomerBO> customersList = null;

    /**
     * Page count: the holder adds at most one, and each insured person at most one.
     */
    private int noticeNum = 0;

    /**
     * Index of the page on screen, kept in step with the pager by hand because swiping is
     * disabled.
     */
    private int currentItem = 0;

    private ApplyCustomerBO holder = null;

    private List<ApplyCustomerBO> insuList = null;

    /**
     * Answers of the page read most recently; null means that page is not complete.
     */
    private List<ApplyNoticeBO> noticeList = new ArrayList<ApplyNoticeBO>();

    /**
     * Customers with answers, rebuilt on every save.
     */
    private List<ApplyCustomerBO> customers = null;
    
    private EinsuFinanceItemPageFragment fragment;

    @Override
    protected View oninitCenterView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {

        View mFinanceInforView = inflater.inflate(R.layout.einsu_finance_info_fragment,
                null);
        mApplication = BaseApplication.getInstance();
        // mApplication must be set before initView, because initView calls getProblemDetail, which
        // reads global data through it.
        initView(mFinanceInforView);
        return mFinanceInforView;
    }

    private void initView(View view)
    {
        RadioGroup mFinanceNavigationBar = (RadioGroup) view.findViewById(R.id.navigation_bar);
        // Marks the third step in the shared navigation bar.
        mFinanceNavigationBar.check(R.id.navigation_three);
        next_step = (Button) view.findViewById(R.id.next_step);
        last_step = (Button) view.findViewById(R.id.last_step);

        // “如何填写”链接控件
        mIvHowLinkFinance = (ImageView) view.findViewById(R.id.iv_how_link_finance);
        new KnowhowLinkBinder(getActivity()).bindLinkView(mIvHowLinkFinance,
                "财务告知");

        mFinancePageList = new ArrayList<Fragment>();
        mFinancePage = (CustomViewPager) view.findViewById(R.id.finance_problem);
        // Swiping is turned off so that only the buttons change pages and currentItem never falls
        // behind the pager.
        mFinancePage.setCanScroll(false);
        // The adapter starts over an empty list; showDatas adds pages once the 206 response
        // arrives.
        mFinancePageAdapter = new MainPagerAdapter(getChildFragmentManager(),
                mFinancePageList);
        mFinancePage.setAdapter(mFinancePageAdapter);
        // 调节翻页滑动速度
        ViewPagerScroller vps = new ViewPagerScroller(getActivity());
        vps.initViewPagerScroll(mFinancePage);

        // Must exist before the response comes back, because showDatas appends to it.
        customersList = new ArrayList<ApplyCustomerBO>();

        // The request is asynchronous, so pages appear only after onResponsSuccess handles tag
        // 206.
        getProblemDetail();

        // 给按钮添加监听
        last_step.setOnClickListener(new LastOnClickListener());

        next_step.setOnClickListener(new NextOnClickListener());
    }

    /**
     * 下一步按钮
     */
    private class NextOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Reads the page at currentItem; its getAnswer result decides whether the user may go
            // on.
            fragment = (EinsuFinanceItemPageFragment) mFinancePageAdapter.getItem(currentItem);
            noticeList = fragment.getAnswer();
            // 弹出提示告知页签
            if (noticeList == null)
            {
                showConFirmDialog(fragment.getPromptInformation());
            }
            else
            {
                String srStr = fragment.getShouRuInfor();
                String fzStr = fragment.getFuZhaiInfor();
                // With no income or debt text the page advances at once; with income text, the
                // debt prompt comes after its "是"; with only debt text, the debt dialog is shown
                // alone.
                if (StringUtils.isEmpty(srStr) && StringUtils.isEmpty(fzStr))
                {
                    toNextPage();
                }
                else
                {
                    if(!StringUtils.isEmpty(srStr)) {
                        // 收入
                        showShouRuDialog(srStr, fzStr);
                    } else {
                        showFuZhaiDialog(fzStr);
                    }
                }
            }
        }

    }
    
    /**
     * 获取访问服务器数据
     */
    public void getProblemDetail()
    {
        // The dialog is keyed by 206 and dismissed in the 206 success branch.
        ProgressDialogUtils.show(getActivity(),
                "正在获取数据中...",
                206);

        // 读取流程标记
        int flag = (Integer) mApplication.getGlobalData("FLAG");

        if (flag == 1)
        {
            applyId = (Long) mApplication.getGlobalData("DetailApplyId");
        }
        else if (flag == 0)
        {
            String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
            applyId = Long.parseLong(saveApplyId);
        }

        ISUser user = BaseApplication.getUser_2();
        // parseLong throws NumberFormatException if the user id is not numeric.
        userId = Long.parseLong(user.getUserId());
        // Parameters in order: user id, application id, the constant 3 and the device id; the save
        // call passes the same 3.
        Object[] params = new Object[4];

        params[0] = userId;
        params[1] = applyId;
        params[2] = 3;
        params[3] = Global.deviceID;

        // Tag 206 routes the reply to the matching branch in onResponsSuccess.
        hessianRequest(206,
                "queryApplyDetail",
                params,
                1,
                false);
    }

    /**
     * 提示收入告知，点击“是”提示负债告知或进入下一页，点击“否”停留在当前页面
     * 
     * @param str
     */
    private void showShouRuDialog(String str, final String fzStr)
    {
        // 弹出如实告知窗口
        AlertDialog mAlertDialog = new AlertDialog(getActivity());
        // The width is a quarter of the screen width, for example 270 px on a 1080 px wide screen.
        // The "否" handler is empty, so the page does not advance.
        mAlertDialog.builder()
                .setTitle("提示信息")
                .setMsg(str)
                .setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                .setNegativeButton("否", new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                    }
                })
                .setPositiveButton("是", new View.OnClickListener()
                {

                    // fzStr is final so that this anonymous listener can read it.
                    @Override
                    public void onClick(View v)
                    {
                        // 查看是否有负债告知，如果没有则进入下一页
                        if (!StringUtils.isEmpty(fzStr))
                        {
                            showFuZhaiDialog(fzStr);
                        }
                        else
                        {
                            toNextPage();
                        }
                    }
                })
                .show();
        
    }
    
    /**
     * 提示负债告知
     * 
     * @param fzStr
     */
    private void showFuZhaiDialog(String fzStr) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        // Same layout as the income dialog; only "是" advances.
        alertDialog.builder()
                .setTitle("提示信息")
                .setMsg(fzStr)
                .setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                .setNegativeButton("否", new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                    }
                })
                .setPositiveButton("是", new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        toNextPage();
                    }
                })
                .show();
        
    }
    
    /**
     * 到下一页
     */
    public void toNextPage(){
        // Saving happens only on the last page: with noticeNum 3 the save runs when currentItem is
        // 2, and otherwise the pager moves forward by one page.
        if (currentItem == noticeNum - 1)
        {
            customers = new ArrayList<ApplyCustomerBO>();

            for (int i = 0; i < noticeNum; i++)
            {
                // This empty list is replaced by getAnswer on the next lines.
                noticeList = new ArrayList<ApplyNoticeBO>();
                fragment = (EinsuFinanceItemPageFragment) mFinancePageAdapter.getItem(i);
                noticeList = fragment.getAnswer();
                // Pages without answers are skipped, but customer i is still taken from the same
                // index i, so the pairing holds.
                if (noticeList != null)
                {
                    // 得到相应的客户对象
                    ApplyCustomerBO applyCustomerBO = customersList.get(i);
                    // Changes the same customer objects that came in the response, so the answers
                    // stay on them after saving.
                    applyCustomerBO.setNoticeList(noticeList);
                    customers.add(applyCustomerBO);
                }
            }
            saveInformation(customers);
        }
        else
        {
            currentItem++;
            mFinancePage.setCurrentItem(currentItem);
        }
    } 

    /**
     * 展示数据
     */
    private void showDatas(ApplyBO applyBo)
    {
        // The holder is handled before the insured list, so it takes page 0 whenever it qualifies.
        ApplyDetailBO detail = applyBo.getDetail();

        holder = detail.getHolder();
        insuList = detail.getInsuList();

        // 投保人有财务告知时加入列表
        if (holder.getNoticeList() != null)
        {
            List<ApplyNoticeBO> notList = new ArrayList<ApplyNoticeBO>();
            ApplyNoticeBO anb = new ApplyNoticeBO();
            notList = holder.getNoticeList();
            int size = notList.size();
            for (int i = 0; i < size; i++)
            {
                anb = notList.get(i);
                if (anb.getNoticeCate() == 2)
                {
                    customersList.add(holder);
                    noticeNum++;
                    break;
                }
            }
        }

        // 被保人
        if (insuList != null)
        {
            // These starting objects are overwritten inside the loop and are never used as they
            // are.
            ApplyCustomerBO insuACB = new ApplyCustomerBO();
            List<ApplyNoticeBO> insuNotList = new ArrayList<ApplyNoticeBO>();
            ApplyNoticeBO anb = new ApplyNoticeBO();

            int len;
            int size = insuList.size();
            int insuNum = 0;
            for (int i = 0; i < size; i++)
            {
                insuACB = insuList.get(i);
                insuNotList = insuACB.getNoticeList();
                if (insuNotList != null)
                {
                    len = insuNotList.size();
                    for (int j = 0; j < len; j++)
                    {
                        anb = insuNotList.get(j);
                        // As with the holder, each insured person is added at most once, no matter
                        // how many category-2 notices they have.
                        if (anb.getNoticeCate() == 2)
                        {
                            insuNum++;
                            customersList.add(insuACB);
                            break;
                        }
                    }
                }
            }
            // With a qualifying holder and two qualifying insured people, noticeNum becomes 3.
            noticeNum += insuNum;
        }
        // 查看是否能接到跳页参数
        int flag = (Integer) mApplication.getGlobalData("financeNotice");
        if (flag == 0)
        {
            currentItem = 0;
        }
        else
        {
            currentItem = noticeNum - 1;
        }

        for (int i = 0; i < customersList.size(); i++)
        {
            Bundle bundle = new Bundle();
            // The bundle is filled after instantiate, which relies on the fragment keeping this
            // same Bundle object as its arguments.
            EinsuFinanceItemPageFragment mPageFragment = (EinsuFinanceItemPageFragment) Fragment.instantiate(getActivity(),
                    EinsuFinanceItemPageFragment.class.getName(),
                    bundle);
            // 将对应的客户对象传过去
            ApplyCustomerBO tempACB = customersList.get(i);
            // The page fragment reads its customer under the key "financeNoticeACB".
            bundle.putSerializable("financeNoticeACB", tempACB);
            mFinancePageAdapter.add(mPageFragment);
        }

        // Applied after all pages exist, so the chosen start page is valid when at least one
        // customer qualifies.
        mFinancePage.setCurrentItem(currentItem);
    }

    /**
     * 上一步
     */
    private class LastOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Going back from the first page returns to the health notice step and sets
            // "healthNotify" to 1 for that screen.
            if (currentItem == 0)
            {
                mApplication.setGlobalData("healthNotify", 1);
                FragmentUtil.to(getActivity(), new EinsuHealthNotifyFragment());
            }
            else
            {
                currentItem--;
                mFinancePage.setCurrentItem(currentItem);
            }

        }

    }

    /**
     * 弹出提示框
     */
    public void showConFirmDialog(String prompt)
    {
        AlertDialog mAlertDialog = new AlertDialog(getActivity());
        // Has only a confirm button with an empty handler; the user stays on the page.
        mAlertDialog.builder()
                .setTitle("提示")
                .setMsg(prompt)
                .setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                .setPositiveButton("确定", new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                    }
                })
                .show();
    }

    /**
     * 保存告知信息
     * 
     * @param customerList
     */
    public void saveInformation(List<ApplyCustomerBO> customerList)
    {
        // 保存告知信息
        ProgressDialogUtils.show(getActivity(),
                "保存信息中...",
                208);

        // The order differs from the query: the customer list is at index 2 and the constant 3
        // moves to index 3.
        Object[] params = new Object[5];

        params[0] = userId;
        params[1] = applyId;
        params[2] = customerList;
        params[3] = 3;
        params[4] = Global.deviceID;

        hessianRequest(208,
                "saveApplyNoticeList",
                params,
                1,
                false);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData)
    {
        super.onResponsSuccess(actionTag, resData);
        // The save reply is cast to Results without a type check.
        if (208 == actionTag)
        {
            // 保存核保告知
            ProgressDialogUtils.dismiss(Integer.valueOf(208));

            // Result code 1 moves on to the service screen; any other code shows the server's text
            // and leaves the user on this page.
            Results r = (Results) resData;
            if (r.getResultCode() == 1)
            {
                FragmentUtil.to(getActivity(), new EinsuServiceInforFragment());
            }
            else
            {
                showConFirmDialog(r.getErrDesc());
            }

            // Logged whichever result code the server returned.
            LogUtils.i("访问成功");
            LogUtils.i("getResultCode:" + r.getResultCode());
            LogUtils.i("getResultDesc:" + r.getResultDesc());

        }
        else if (206 == actionTag)
        {
            // 查询投保单详情
            if (resData != null && resData instanceof ApplyBO)
            {
                LogUtils.i("访问成功");
                ApplyBO applyBo = (ApplyBO) resData;
                // 显示数据
                showDatas(applyBo);
                ProgressDialogUtils.dismiss(Integer.valueOf(206));

            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String errMsg)
    {
        // Apart from the base class handling, failures are only logged; the dialog and pages are
        // left as they are.
        super.onResponsFailed(actionTag, errMsg);
        if (208 == actionTag)
        {
            LogUtils.i("访问失败");
        }
        else if (206 == actionTag)
        {
            LogUtils.i("访问失败");
        }
    }

    @Override
    public void onResponsFinished(int actionTag)
    {
        // Completion is only logged for both tags.
        super.onResponsFinished(actionTag);
        if (208 == actionTag)
        {
            LogUtils.i("访问结束");
        }
        else if (206 == actionTag)
        {
            LogUtils.i("访问结束");
        }
    }

    @Override
    protected void initWidgets()
    {

    }

    @Override
    protected void initWidgetsEvent()
    {
        // Hides the title bar layout that the base fragment provides.
        tabbar_titlelayout.setVisibility(View.GONE);
    }

    @Override
    protected void initWidgetsData()
    {

    }

    @Override
    protected void doSomeThing()
    {

    }

}
