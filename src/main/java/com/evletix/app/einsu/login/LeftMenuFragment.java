/*
 * Builds and drives the side navigation menu. At creation it turns the logged-in user's module
 * URLs and the agent feature flags into an ordered list of MenuModuleBO entries, one table section
 * per entry. MenuUITabViewAdapter draws each entry as a section header and, while the entry is
 * selected, draws its sub-menus as rows. Touches call back into the adapter's selection handlers,
 * which update isSelected flags, call openModuleMenu and refresh the table. openModuleMenu maps an
 * entry's url to a destination page or, for common questions, to openWord, which fetches a PDF
 * into external storage if it is missing and then opens it.
 */
package com.evletix.app.einsu.login;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseListFragment;
import com.evletix.app.einsu.base.TPLSecureBase2;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.constant.RemoteBaseConstants;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuFirstStagePaymentFragment;
import com.evletix.app.einsu.fragment.apply.EinsuHeadPageFragmentNew;
import com.evletix.app.einsu.fragment.apply.EinsuNewAgentFirstFaceQuestionsFragment;
import com.evletix.app.einsu.fragment.apply.EinsuProblemApplyListFragment;
import com.evletix.app.einsu.fragment.calltask.ER_PoclicyListFragemnt;
import com.evletix.app.einsu.fragment.calltask.ER_SubscribeFragment;
import com.evletix.app.einsu.model.MenuModuleBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.norraria.uitableview.UITableView;
import com.norraria.uitableview.UITableViewAdapter;
import com.norraria.uitableview.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LeftMenuFragment extends TPBaseListFragment {
    /**
     * Top-level menu entries in display order, where index i is table section i. Each entry's
     * isSelected flag both highlights it and expands its subMenus.
     */
    private ArrayList<MenuModuleBO> menuList;

    /**
     * The url value of every module in the user's module list. The permission checks in onCreate
     * test membership in this list.
     */
    private List<String> urlString;

    /**
     * Fills menuList once per fragment creation. Entries are added in display order, so reordering
     * these blocks reorders the menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        menuList = new ArrayList<MenuModuleBO>();
        // 用户权限
        ISUser user = BaseApplication.getUser_2();
        urlString = new ArrayList<String>();
        // Each module map contributes its "url" value, and a map without that key adds null, which
        // matches none of the checks below. An empty module list still yields home, first payment
        // and problem (both with an empty url), common questions, and the questionnaire if its
        // flag is set.
        List<Map<String, String>> moduleList = user.getModuleList();
        for (Map<String, String> map : moduleList) {
            urlString.add(map.get("url"));
        }

        // 首页
        MenuModuleBO menu_0 = new MenuModuleBO(R.drawable.er_menuleft_shouye, R.drawable.er_menuleft_shouye, "com.zyagent.mh", "首页");
        // The home entry needs no permission. Like every entry except the questionnaire, it is
        // added only when its isUsable flag is set.
        if (menu_0.isUsable) {
            menuList.add(menu_0);
        }
        // First payment and problem entries always appear. With the permission they carry a url
        // that openModuleMenu recognises. Without it they get other drawables and an empty url,
        // which matches no branch there, so tapping them does nothing.
        if (urlString.contains("com.eagent.sqjf")) {
            // 首期缴费
            MenuModuleBO menu_1 = new MenuModuleBO(R.drawable.sqjf_uncheck, R.drawable.sqjf_uncheck, "com.zyagent.sj", "首期缴费");
            if (menu_1.isUsable) {
                menuList.add(menu_1);
            }
        } else {
            //表示没有权限
            MenuModuleBO menu_1 = new MenuModuleBO(R.drawable.sqjf_no_check, R.drawable.sqjf_no_check, "", "首期缴费");
            if (menu_1.isUsable) {
                menuList.add(menu_1);
            }
        }
        if (urlString.contains("com.eagent.wtj")) {
            // 问题件
            MenuModuleBO menu_2 = new MenuModuleBO(R.drawable.wtj_uncheck, R.drawable.wtj_uncheck, "com.zyagent.fx", "问题件");
            if (menu_2.isUsable) {
                menuList.add(menu_2);
            }
        } else {
            //表示没有权限
            MenuModuleBO menu_2 = new MenuModuleBO(R.drawable.wtj_no_check, R.drawable.wtj_no_check, "", "问题件");
            if (menu_2.isUsable) {
                menuList.add(menu_2);
            }
        }
        // Scheduled return visit, receipt visit and security centre are left out entirely when the
        // matching permission is absent.
        if (urlString.contains("com.eagent.yyhf")) {
            // 预约回访
            MenuModuleBO menu_3 = new MenuModuleBO(R.drawable.dhyyhf_uncheck, R.drawable.dhyyhf_uncheck, "com.zyagent.gh", "预约回访");
            if (menu_3.isUsable) {
                menuList.add(menu_3);
            }
        }
        if (urlString.contains("com.eagent.hfhz")) {
            // 回执回访
            MenuModuleBO menu_4 = new MenuModuleBO(R.drawable.hzhf_uncheck, R.drawable.hzhf_uncheck, "com.zyagent.jys", "回执\\回访");
            if (menu_4.isUsable) {
                menuList.add(menu_4);
            }
        }
        if (urlString.contains("com.eagent.aqzx")) {
            // 安全中心
            MenuModuleBO menu_5 = new MenuModuleBO(R.drawable.aqzx_uncheck, R.drawable.aqzx_uncheck, "com.zyagent.sz", "安全中心");
            if (menu_5.isUsable) {
                menuList.add(menu_5);
            }
        }
        // Common questions needs no permission and is the only entry with distinct normal and
        // selected drawables.
        MenuModuleBO menu_6 = new MenuModuleBO(R.drawable.cjwt_uncheck, R.drawable.cjwt_check, "com.zyagent.cj", "常见问题");
        if (menu_6.isUsable) {
            menuList.add(menu_6);
        }
        // 新人问卷
        AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
        // getOnlineFaceQA can return null, so it is checked before the comparison with 1, which
        // unboxes it. Only a value of exactly 1 adds the questionnaire entry, and this entry skips
        // the isUsable check.
        if (afBo.getOnlineFaceQA() != null && afBo.getOnlineFaceQA() == 1) {
            //需要显示新人问卷菜单
            MenuModuleBO menu_7 = new MenuModuleBO(R.drawable.left_firstxrwj, R.drawable.left_firstxrwj, "com.zyagent.xrwj", "新人问卷");
            menuList.add(menu_7);
        }

    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. setTableView later finds the table with id
        // uitabview_right_menu inside fgView.
        View innerContentV = inflater.inflate(R.layout.fm_right_menu, null);

        return innerContentV;
    }

    @Override
    protected void initTableView() {
        super.initTableView();
    }

    @Override
    protected void initWidgetsEvent() {
    }

    @Override
    protected void initWidgetsData() {

    }

    @Override
    protected void setTableView() {
        tableView = (UITableView) fgView.findViewById(R.id.uitabview_right_menu);
    }

    @Override
    protected UITableViewAdapter setTableViewAdapter() {
        // The adapter reads menuList directly, so flag changes show up once notifyDataSetChanged
        // runs.
        return new MenuUITabViewAdapter();
    }

    /**
     * Dispatches a tap to its destination. Navigation happens only when the entry has no
     * sub-menus: childModel then stays null and parentModel.url picks the branch. With sub-menus,
     * row selects childModel and no branch runs, and a url matching no branch also does nothing.
     */
    private void openModuleMenu(int section, int row) {
        MenuModuleBO parentModel = menuList.get(section);
        MenuModuleBO childModel = null;
        if (parentModel.subMenus.size() > 0) {
            childModel = parentModel.subMenus.get(row);
        }

            if (childModel == null) {
                if ("com.zyagent.mh".equals(parentModel.url)) {
                    // 首页
                	Global.PAGE = 1;
                    // Only the home, problem and first payment branches write Global.PAGE, each
                    // before switching pages. Other branches leave the previous value in place.
                    setCenterSlideFragment(new EinsuHeadPageFragmentNew());
                    openCenterSlideMenu();
                } else if ("com.zyagent.fx".equals(parentModel.url)) {
                    // 问题件
                	Global.PAGE = 3;
                    // Some destinations replace the centre content through setCenterSlideFragment,
                    // others go through FragmentUtil.to with the host activity. Every branch
                    // except common questions then calls openCenterSlideMenu, directly or through
                    // openERPoclicyListFragemnt.
                    FragmentUtil.to(getActivity(), new EinsuProblemApplyListFragment(), "EinsuProblemApplyListFragment");
                    openCenterSlideMenu();
                } else if ("com.zyagent.sz".equals(parentModel.url)) {
                	//安全中心
                    FragmentUtil.to(getActivity(), new  TPLSecureBase2());
                    openCenterSlideMenu();
                } else if ("com.zyagent.gh".equals(parentModel.url)) {
                    // 预约回访
                    setCenterSlideFragment(new ER_SubscribeFragment());
                    openCenterSlideMenu();
                } else if ("com.zyagent.jys".equals(parentModel.url)){
                    //回执回访
                    openERPoclicyListFragemnt();
                } else if("com.zyagent.sj".equals(parentModel.url)){
                    //首期缴费
                	Global.PAGE = 2;
                	FragmentUtil.to(getActivity(), new EinsuFirstStagePaymentFragment(), "EinsuFirstStagePaymentFragment");
                    openCenterSlideMenu();
                }else if ("com.zyagent.cj".equals(parentModel.url)){
                    //常见问题
                    openWord();
                }else if ("com.zyagent.xrwj".equals(parentModel.url)){
                    //新人问卷
                    FragmentUtil.to(getActivity(), new EinsuNewAgentFirstFaceQuestionsFragment());
                    openCenterSlideMenu();
                } 
            }
    }

    /**
     * Opens the common questions PDF, kept under a fixed name in the external storage root. If
     * storage is not mounted, getSDPath has already shown a toast and returned null, so nothing
     * happens. A stored copy is opened at once; otherwise the file is downloaded to that same path
     * and opened after success.
     */
    private void openWord(){
        String sdPath = getSDPath();
        if (sdPath == null) {
            return;
        }
        String pdfPath = sdPath+"/LiBaoTongcjwt.pdf";
        LogUtils.i("---sd卡:"+pdfPath);
        File file = new File(pdfPath);
        LogUtils.e("msg", "file exsit："+file.getPath());
        if(file.exists()){
            // openFile dismisses this progress dialog just before launching the viewer.
            DialogHelper.showProgressDialog(getActivity(),"正在打开pdf文档...");
            openFile();
        }else{
            String url = "http://intest.example/einsu/intserv/einsu/commonquestion/commonQuestion.pdf";
            RequestParams params = new RequestParams(RemoteBaseConstants.onServer(url));
            // Saving straight to pdfPath with auto-rename off keeps the file at the exact path
            // that the existence check and openFile look for. Auto-resume lets a partial file from
            // an earlier attempt continue instead of starting over.
            params.setSaveFilePath(pdfPath);
            params.setCancelFast(true);
            params.setAutoRename(false);
            params.setAutoResume(true);
            // Downloads run on an executor with a pool size of one, so repeated taps queue rather
            // than download in parallel.
            params.setExecutor(new PriorityExecutor(1, true));

            // The callbacks share the progress dialog with id 1. onWaiting shows it, and success,
            // error and cancellation each dismiss it, so every ending outcome closes it.
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {
                    ProgressDialogUtils.show(LeftMenuFragment.this.getActivity(), "下载中...",1);
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(File result) {
                    ProgressDialogUtils.dismiss(1);
                    ToastUtils.showLong("下载成功,文档保存在:" + pdfPath);
                    // openFile checks the path again, so it opens the PDF only if the download
                    // actually produced the file.
                    openFile();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ProgressDialogUtils.dismiss(1);
                    // The toast shows only the exception's message, and no retry is made.
                    ToastUtils.showLong("文档下载失败:" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    ProgressDialogUtils.dismiss(1);
                }

                @Override
                public void onFinished() {

                }
            });


        }

    }

    /**
     * Hands the PDF to an installed app that handles application/pdf, using an ACTION_VIEW intent
     * with a file Uri; it does nothing when the file is absent. FLAG_ACTIVITY_NEW_TASK starts the
     * viewer in its own task.
     */
    protected void openFile() {
        String sdPath = getSDPath();
        String pdfPath = sdPath+"/LiBaoTongcjwt.pdf";
        File file = new File(pdfPath);
        LogUtils.e("msg", "file exsit："+file.getPath());
        if(file.exists()){
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(path, "application/pdf");
            try {
                // The progress dialog is dismissed before launching, so it is gone whether the
                // viewer starts or ActivityNotFoundException is caught because no app handles
                // PDFs.
                DialogHelper.dismissProgressDialog();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the external storage root as a path string. When the storage state is anything other
     * than mounted, it shows a short toast and returns null, so callers must check for null.
     */
    private String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   //判断sd卡是否存在
        if(sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }else{
            ToastUtils.showShort("sd卡不存在");
            return null;
        }
        LogUtils.e("msg", "----sdCard:"+sdDir.toString());
        return sdDir.toString();

    }

    /**
     * Shows a one-button notice that the return visit/receipt feature is paused. The button
     * callback is empty, so the dialog only informs.
     */
    private void showDialog() {
        DialogHelper.showChoiceDialog(getActivity(), "系统提示", "您好！现" +
                        "系统正在调试中，暂停“回访/回执”功能的使用，谢谢！",
                "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {

                    }
                });
    }

    private void openERPoclicyListFragemnt() {
        setCenterSlideFragment(new ER_PoclicyListFragemnt());
        openCenterSlideMenu();
    }

    /**
     * Clears FragmentUtil and the application's problem data before installing the new centre
     * page, then opens the centre menu.
     */
    private void openCenterFragment(Fragment page) {
        FragmentUtil.clear();
        BaseApplication.clearAllProblemGlobData();
        setCenterSlideFragment(page);
        openCenterSlideMenu();
    }

    /**
     * Launches another app's start activity by explicit package and class name. Any exception,
     * such as that app not being installed, is caught and turned into a dialog asking the user to
     * install it; the dialog's button does nothing.
     */
    private void invokeActivity() {
        try {
            Intent intent = new Intent();
            // com.person:安卓应用的包名（可通过 adb shell pm list package 查看）
            // com.person.activitys.SplashActivity：安卓应用中的活动界面（Activity,可通过 adb shell dumpsys activity com.person
            // 查看）
            intent.setClassName("com.person", "com.person.activitys.SplashActivity");
            startActivity(intent);
        } catch (Exception e) {
            DialogHelper.showYesNoDialog(this.getActivity(), "消息提示", "请下载安装\"示例助手APP\"", new DialogHelper.DialogYesNoBtnClickBack() {

                @Override
                public void onYesNoButtonClick(int resultBtnTag) {
                }
            });
        }
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
    }

    /**
     * Adapts menuList to UITableView. Each top-level entry is a section with a header, and its
     * subMenus become the section's rows only while the entry is selected.
     */
    private class MenuUITabViewAdapter extends UITableViewAdapter {

        @Override
        public int sectionCount() {
            return menuList.size();
        }

        /**
         * Collapsed entries report zero rows and an expanded entry reports all its sub-menus.
         * Toggling isSelected and refreshing is therefore what shows or hides them.
         */
        @Override
        public int rowsInSection(int section) {
            // 父菜单子模块
            return menuList.get(section).isSelected ? menuList.get(section).subMenus.size() : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean hasSectionTitle(int section) {
            return true;
        }

        /**
         * Headers and rows share the sys_el_menu_item layout, so one view type suffices, and
         * initViewHolder caches the same four child views for both.
         */
        @Override
        public int viewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(IndexPath indexPath) {
            return 0;
        }

        @Override
        public View viewWithType(int type) {

            return mInflater.inflate(R.layout.sys_el_menu_item, null);
        }

        @Override
        public void initViewHolder(int type, View itemView, ViewHolder viewHolder) {
            viewHolder.holderView(itemView.findViewById(R.id.ll_right_menu));
            viewHolder.holderView(itemView.findViewById(R.id.levelPadding));
            viewHolder.holderView(itemView.findViewById(R.id.iv_menulogo));
            viewHolder.holderView(itemView.findViewById(R.id.tv_menuname));
        }

        /**
         * Draws a sub-menu row with icon and text 20dp high and the indent view visible. The row
         * is highlighted when the child's isSelected is true.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void initViewForRowAtIndexPath(final IndexPath indexPath, int type, ViewHolder viewHolder) {
            final LinearLayout wholeLayout = (LinearLayout) viewHolder.findViewById(R.id.ll_right_menu);
            final View paddingView = viewHolder.findViewById(R.id.levelPadding);
            final ImageView menuImage = (ImageView) viewHolder.findViewById(R.id.iv_menulogo);
            final TextView menuText = (TextView) viewHolder.findViewById(R.id.tv_menuname);

            final MenuModuleBO model = menuList.get(indexPath.section).subMenus.get(indexPath.row);
            menuText.setText(model.title);
            // Gives press feedback: ACTION_DOWN shows the selected drawable and pressed colour,
            // ACTION_UP restores them and selects the row, and ACTION_CANCEL restores them without
            // selecting. Returning true consumes every event, so selection happens only through
            // this listener.
            wholeLayout.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int actionType = event.getAction();
                    if (actionType == MotionEvent.ACTION_DOWN) {
                        menuImage.setBackground(getResources().getDrawable(model.selectImageId));
                        menuText.setTextColor(getResources().getColor(R.color.menu_txt_color_press));

                    } else if (actionType == MotionEvent.ACTION_UP) {
                        menuImage.setBackground(getResources().getDrawable(model.imageId));
                        menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
                        itemSelectedAtIndexPath(indexPath);
                    } else if (actionType == MotionEvent.ACTION_CANCEL) {
                        menuImage.setBackground(getResources().getDrawable(model.imageId));
                        menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
                    }
                    return true;
                }
            });
            // The stored isSelected flag sets the resting look, so the refresh after a selection
            // keeps the chosen row highlighted.
            Drawable drawable;
            if (model.isSelected) {
                drawable = getResources().getDrawable(model.selectImageId);
                menuText.setTextColor(getResources().getColor(R.color.menu_txt_color_press));
            } else {
                drawable = getResources().getDrawable(model.imageId);
                menuText.setTextColor(getResources().getColor(R.color.menu_txt_color));
            }
            ViewGroup.LayoutParams params2 = menuImage.getLayoutParams();
            params2.height = ConvertUtils.dp2px(getActivity(), 20);
            menuImage.setLayoutParams(params2);
            menuImage.setImageDrawable(drawable);
            ViewGroup.LayoutParams params3 = menuText.getLayoutParams();
            params3.height = ConvertUtils.dp2px(getActivity(), 20);
            menuText.setLayoutParams(params3);
            paddingView.setVisibility(View.VISIBLE);
        }

        /**
         * Draws a top-level entry with icon and text 30dp high and the indent view gone, which
         * sets headers apart from the indented 20dp rows. Its touch listener mirrors the row
         * listener but calls sectionHeaderSelected on release.
         */
        @Override
        public void initViewForHeaderInSection(final int section, int type, ViewHolder viewHolder) {
            final LinearLayout rlParent = (LinearLayout) viewHolder.findViewById(R.id.ll_right_menu);
            final View paddingView = viewHolder.findViewById(R.id.levelPadding);
            final TextView menuImage = (TextView) viewHolder.findViewById(R.id.tv_menuname);
            final ImageView menuLogo = (ImageView) viewHolder.findViewById(R.id.iv_menulogo);
            final MenuModuleBO model = menuList.get(section);
            menuImage.setText(model.title);
            rlParent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int actionType = event.getAction();
                    if (actionType == MotionEvent.ACTION_DOWN) {
                        menuLogo.setImageDrawable(getResources().getDrawable(model.selectImageId));
                        menuImage.setTextColor(getResources().getColor(R.color.menu_txt_color_press));
                    } else if (actionType == MotionEvent.ACTION_UP) {
                        menuLogo.setImageDrawable(getResources().getDrawable(model.imageId));
                        menuImage.setTextColor(getResources().getColor(R.color.menu_txt_color));
                        sectionHeaderSelected(section);
                    } else if (actionType == MotionEvent.ACTION_CANCEL) {
                        menuLogo.setImageDrawable(getResources().getDrawable(model.imageId));
                        menuImage.setTextColor(getResources().getColor(R.color.menu_txt_color));
                    }
                    return true;
                }
            });
            Drawable drawable;
            if (model.isSelected) {
                drawable = getResources().getDrawable(model.selectImageId);
                menuImage.setTextColor(getResources().getColor(R.color.menu_txt_color_press));
            } else {
                drawable = getResources().getDrawable(model.imageId);
                menuImage.setTextColor(getResources().getColor(R.color.menu_txt_color));
            }
            ViewGroup.LayoutParams params = menuLogo.getLayoutParams();
            params.height = ConvertUtils.dp2px(getActivity(), 30);
            menuLogo.setLayoutParams(params);
            menuLogo.setImageDrawable(drawable);

            ViewGroup.LayoutParams params3 = menuImage.getLayoutParams();
            params3.height = ConvertUtils.dp2px(getActivity(), 30);
            menuImage.setLayoutParams(params3);
            paddingView.setVisibility(View.GONE);
        }

        /**
         * Clears isSelected on every child of every entry first, so at most one sub-menu row stays
         * highlighted across the whole menu. It then dispatches the tap and marks the chosen child
         * before refreshing.
         */
        @Override
        public void itemSelectedAtIndexPath(IndexPath indexPath) {
            // 清理掉已选中的状态
            for (MenuModuleBO m : menuList) {
                for (MenuModuleBO m1 : m.subMenus) {
                    m1.isSelected = false;
                }
            }

            openModuleMenu(indexPath.section, indexPath.row);
            menuList.get(indexPath.section).subMenus.get(indexPath.row).isSelected = true;
            // 更新被折叠的菜单
            adapter.notifyDataSetChanged();
        }

        /**
         * A header tap either toggles expansion or navigates. Example: entry 2 with three
         * sub-menus and isSelected false becomes selected, its children are cleared and all other
         * entries are deselected, so only section 2 shows its three rows. A second tap collapses
         * it and leaves the other entries as they are. An entry without sub-menus is always marked
         * selected and opened with openModuleMenu(section, 0).
         */
        @Override
        public void sectionHeaderSelected(final int section) {
            MenuModuleBO model = menuList.get(section);
            // 有子模块，点击当前模块只是折叠或展开子模块
            if (model.subMenus.size() > 0) {
                model.isSelected = !model.isSelected;
                if (model.isSelected) {
                    for (MenuModuleBO m : model.subMenus) {
                        m.isSelected = false;
                    }
                }
            } else {
                model.isSelected = true;
                openModuleMenu(section, 0);
            }
            // 新模块打开，原来的模块要关闭
            if (model.isSelected) {
                // Assigning i == section selects this entry and collapses every other one in a
                // single pass. This runs only when the entry ends up selected.
                for (int i = 0; i < menuList.size(); i++) {
                    menuList.get(i).isSelected = i == section;
                }
            }

            // The refresh reruns rowsInSection and the draw methods, which is what puts the new
            // isSelected flags on screen.
            adapter.notifyDataSetChanged();
        }
    }

}
