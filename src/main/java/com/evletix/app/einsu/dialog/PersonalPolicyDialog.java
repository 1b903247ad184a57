/*
 * Shows a sample policy PDF, chosen by the order number, inside a dialog sized to the full screen
 * width and 90% of its height. initView sets the title and size, and initListener wires the back
 * button. initData calls downloadFile, which either opens a copy already in the EinsuPDF folder on
 * external storage or first downloads it with xUtils and then opens it. loadFile renders the
 * document with PDFView. The order number drives the title, the download URL and the cached file
 * name, so each order maps to exactly one local file.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseDialog;
import com.evletix.app.einsu.utils.dedicated.SysConfigConstantKit;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalPolicyDialog extends BaseDialog {
    private static final String TAG = "PersonalPolicyDialog";
    private TextView mTvPersonalTitle;
    private Context context;
    private PDFView mPersonalPdfView;
    /**
     * Selects which example_<order>.pdf is fetched and cached, and is appended to the title.
     */
    private int order;
    private Button mBtBack;

    public PersonalPolicyDialog(Context context, int order) {
        super(context);
        this.context = context;
        this.order = order;
    }

    @Override
    public int bindLayout() {
        return R.layout.personal_policy_sample;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        mTvPersonalTitle = (TextView) findViewById(R.id.tv_personal_title);
        mPersonalPdfView = (PDFView) findViewById(R.id.personal_pdfView);
        mBtBack = (Button) findViewById(R.id.bt_back);
        LinearLayout mLlPersonal = (LinearLayout) findViewById(R.id.ll_personal);
        // The order is appended directly to the title text, so order 3 shows the title followed by
        // "3".
        mTvPersonalTitle.setText("个性化保单样例展示" + order);
        int screenWidth = ScreenUtils.getScreenWidth();
        // The height is truncated to an int after scaling, so a 1920-pixel screen gives 1728.
        int screenHeight = (int) (ScreenUtils.getScreenHeight() * 0.9);
        mLlPersonal.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
    }

    @Override
    public void initListener() {
        mBtBack.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        downloadFile();
    }

    /**
     * downLoadFile
     */
    private void downloadFile() {
        //保存到EinsuPDF文件下
        File sdPath = Environment.getExternalStorageDirectory();
        // The folder is shared by all orders, and existing files inside it are reused by the check
        // below.
        File f = new File(sdPath, "EinsuPDF");
        if (!f.exists()) {
            f.mkdir();
        }
        String baseUrl = (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("insertFileServer");
        // For order 2 this gives "/file/shared/RESOURCE/ecall/pdf/example_2.pdf", which is
        // appended to the configured base URL.
        String lastUrl = "/file/shared/RESOURCE/ecall/pdf/example_" + order + ".pdf";
        String url = baseUrl.concat(lastUrl);
        LogUtils.i("personal policy download:" + url);
        RequestParams params = new RequestParams(url);
        File file = new File(f, "example_" + order + ".pdf");
        // Any existing file with this name is shown as it is, with no request and no comparison
        // against the server copy.
        if (file.exists()) {
            loadFile(file);
        } else {
            // Saving into the cache path means the next dialog for the same order takes the
            // file.exists() branch and skips the download.
            params.setSaveFilePath(file.getAbsolutePath());
            params.setCancelFast(true);
            // Lets xUtils continue an interrupted download into the same save path instead of
            // restarting it.
            params.setAutoResume(true);
            params.setExecutor(new PriorityExecutor(2, true));
            x.http().get(params, new Callback.ProgressCallback<File>() {
                /*下载成功回调*/
                @Override
                public void onSuccess(File result) {
                    // The progress dialog is shown and dismissed under the same tag 666, so this
                    // closes the one opened in onWaiting.
                    ProgressDialogUtils.dismiss(666);
                    //下载完成后就加载文件
                    loadFile(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ProgressDialogUtils.dismiss(666);
                    // The failure toast includes the exception message. No file is loaded, so the
                    // view stays empty.
                    ToastUtils.showLong("下载PDF失败,原因:" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {
                    // Runs when the request is queued, before onSuccess or onError, so the
                    // progress dialog is always up before either of them dismisses it.
                    ProgressDialogUtils.show(context, "正在下载...", 666);
                }

                @Override
                public void onStarted() {

                }

/*下载的进度回调*/

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        }
    }

    /**
     * 加载PDF文件
     *
     * @param file
     */
    private void loadFile(File file) {
        // Pages scroll vertically, are fitted to the view width and are separated by 10 dp,
        // starting at the first page. Double-tap zoom is off.
        mPersonalPdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(false)
                .defaultPage(0)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
                // optional page change listener
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {

                    }


                })
                // optional page scroll listener
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                    }
                })
                // optional error listener
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {

                    }
                })
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        // Only page-level failures are logged here. Whole-document errors go to
                        // the empty onError above.
                        LogUtils.e(TAG, "Cannot load page " + page, t);
                    }
                })
                // called after document is rendered for the first time
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                    }
                })
                // called on single tap, return true if handled, false to toggle scroll handle visibility
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // Returning false leaves the tap unhandled, so PDFView toggles the scroll
                        // handle's visibility.
                        return false;
                    }
                })
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(10)
                .linkHandler(new DefaultLinkHandler(mPersonalPdfView))
                .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
                .load();
    }

    @Override
    public void onWidgetClick(View view) {
        // The back button is the only view routed here, and it just closes the dialog.
        switch (view.getId()) {
            case R.id.bt_back:
                dismiss();
                break;
        }
    }

    public void onEventMainThread(Integer flag) {

    }
}
