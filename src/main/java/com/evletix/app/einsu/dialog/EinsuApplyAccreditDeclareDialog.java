/*
 * Shows the declaration-and-authorization notice in a full-screen dialog. It fetches the notice's
 * HTML from the server by title and renders it in a WebView. initData issues the remote call.
 * onResponsSuccess hides the loading tip, enables confirm and loads the HTML, while
 * onResponsFailed turns the tip into a tap-to-retry label. A scroll listener maintains isDown,
 * which the confirm click checks: only at the bottom does it set the preview fragment's static
 * read flag and close; otherwise it shows a reminder.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseDialog;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.fragment.apply.EinsuInsurePreviewFragment;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.view.TDScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class EinsuApplyAccreditDeclareDialog extends BaseDialog implements IRemoteResponse {
    private static final String TAG = "PersonalPolicyDialog";
    private TDScrollView mTdsv;
    private WebView mDeclareWebView;
    private TextView mTvLoadingTip;
    private Button mBtnConfirm;
    private Context context;
    /**
     * True only after the scroll view reports onDown; any later onTop or onScroll clears it, so
     * scrolling back up means the bottom must be reached again before confirm is accepted.
     */
    private boolean isDown = false;
    /**
     * One tag ties together the progress dialog, the request and both response callbacks, so
     * replies to this fetch are routed to the right case.
     */
    private final int GET_LIFEHINTBYTITLE_TAG = 100;

    public EinsuApplyAccreditDeclareDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int bindLayout() {
        return R.layout.einsu_apply_accredit_declare_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        mTdsv = (TDScrollView) v.findViewById(R.id.tdsv);
        mDeclareWebView = (WebView) v.findViewById(R.id.declare_webView);
        mTvLoadingTip = (TextView) v.findViewById(R.id.tv_loading_tip);
        mBtnConfirm = (Button) v.findViewById(R.id.btn_confirm);

        // Clearing the decor padding and setting both dimensions to MATCH_PARENT makes the dialog
        // fill the screen instead of the default inset window.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void initListener() {
        mBtnConfirm.setOnClickListener(this);
        mTvLoadingTip.setOnClickListener(this);
        // Confirm starts disabled and is enabled only once content arrives in onResponsSuccess, so
        // it cannot be tapped over an empty page.
        mBtnConfirm.setEnabled(false);
        mTdsv.setOnScrollListener(new TDScrollView.OnScrollListener() {
            @Override
            public void onTop() {
                isDown = false;
            }

            @Override
            public void onScroll() {
                isDown = false;
            }

            @Override
            public void onDown() {
                isDown = true;
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        getLifeHintByTitle();
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (isDown) {
                    // A static flag hands the outcome to the preview fragment; it is set only on
                    // this path, just before closing.
                    EinsuInsurePreviewFragment.isAccreditDeclareReadCompleted = true;
                    dismiss();
                } else {
                    showConFirmDialog("为保障您的权益，\n请您完整阅读所有的\n投保须知及声明与授权!");
                }
                break;
            case R.id.tv_loading_tip:
                // The tip doubles as a retry button: after a failure it resets its text and
                // repeats the same request.
                mTvLoadingTip.setText("加载中...");
                getLifeHintByTitle();
                break;
            default:
                break;
        }
    }

    /**
     * 按标题获取投保须知及声明与授权内容
     */
    private void getLifeHintByTitle() {
        ProgressDialogUtils.show(context, "获取信息中...", GET_LIFEHINTBYTITLE_TAG);
        String title = "投保须知及声明与授权";
        // Arguments are passed by position: the notice title, the fixed integer 3 and the device
        // ID.
        Object[] params = new Object[]{title, 3, Global.deviceID};
        HttpAsyncPostUtils task = new HttpAsyncPostUtils(this);
        task.hessianRequest(GET_LIFEHINTBYTITLE_TAG, "getLifeHintByTitle", params, 1, false);
    }

    public void showConFirmDialog(String msg) {
        AlertDialog dialog = new AlertDialog(getContext());
        dialog.builder().setTitle("提示信息")
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).show();
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case GET_LIFEHINTBYTITLE_TAG:
                mTvLoadingTip.setVisibility(View.GONE);
                mBtnConfirm.setEnabled(true);
                // The reply is cast straight to String and treated as HTML; with a null base URL
                // the WebView loads it as about:blank.
                String data = (String) resData;
                mDeclareWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                String mimeType = "text/html; charset=UTF-8";
                mDeclareWebView.loadDataWithBaseURL(null, data, mimeType, "UTF-8", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String msg) {
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case GET_LIFEHINTBYTITLE_TAG:
                // On failure confirm stays disabled and the tip stays visible, so tapping it
                // retries through onWidgetClick.
                mTvLoadingTip.setText("下载失败，点击重试");
                LogUtils.e(TAG, "下载失败,原因:" + msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {

    }
}
