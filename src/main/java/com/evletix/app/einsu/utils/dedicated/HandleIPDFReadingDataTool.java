/*
 * Shows a PDF in a PDFView, downloading it first with xUtils into the app cache directory unless a
 * file with the same name is already cached. loadStatus tracks progress, and the loading-tip
 * TextView shows the progress text and the failure text. When loadStatus is FAIL, a tap on that
 * tip starts the download again. setPDFView, setLoadingTipView, setUrl and setFileName must all be
 * called before load(). Otherwise the tip, the view, the URL or the cache file name is null when
 * DownLoad uses it. isDown reports whether the reader last scrolled to the very end of the
 * document.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.generic.LogUtils;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载并显示PDF、界面上的相关显示
 */
public class HandleIPDFReadingDataTool {

	/**
	 * loadStatus starts at the byte default 0, which matches none of these. So before the first
	 * load, isLoadedSucc is false and taps on the tip are ignored.
	 */
	private final byte LOADING = 1;
	private final byte FAIL = 2;
	private final byte SUCC = 3;
	private byte loadStatus;

	private TextView tvLoadingTip;
	private PDFView pDFView;

	private String url,fileName;
	private boolean isDown;
	private Context mContext;

	public HandleIPDFReadingDataTool(Context context){
		mContext = context;
	}

	/**
	 * 设置view
	 * @param pDFView
	 */
	public void setPDFView(PDFView pDFView){
		this.pDFView = pDFView;
	}

	/**
	 * 设置loadingView
	 * @param loadingTipView
	 */
	public void setLoadingTipView(TextView loadingTipView){
		tvLoadingTip = loadingTipView;
		tvLoadingTip.setOnClickListener(mLoadingTipClickListener);
	}

	public void setUrl(String url){
		this.url = url;
	}

	/**
	 * 是否加载成功
	 * @return
	 */
	public boolean isLoadedSucc(){
		return loadStatus == SUCC;
	}

	/**
	 * 开始加载
	 */
	public void load() {
		DownLoad();
	}

	public void setFileName(String fileName){
		this.fileName = fileName;
	}

	/**
	 * 下载PDF文件，已缓存则直接显示
	 */
	private void DownLoad() {
		loadStatus = LOADING;
		tvLoadingTip.setVisibility(View.VISIBLE);
		tvLoadingTip.setText("加载中...");
		// The path ends with a separator, though new File(parent, child) below would join the
		// parts without it.
		final String cachePath = BaseApplication.getInstance()
				.getCacheDir().getAbsolutePath() + File.separator;
		LogUtils.i("zmlpdf", "Tbxz.pdf download:" + url);
		final RequestParams params = new RequestParams(url);
		// Only fileName decides a cache hit. A cached file with this name is shown without looking
		// at url, so different documents need different names.
		final File file = new File(cachePath, fileName);
		if(file.exists()){
			// Marked SUCC before rendering. If PDFView then fails to open the file, onError
			// switches to FAIL and deletes the file, so the next attempt downloads it again.
			loadStatus = SUCC;
			loadPdf(file);
		}else{
			// The download is written straight to the cache file, so the next load finds it with
			// file.exists().
			params.setSaveFilePath(file.getAbsolutePath());
			params.setCancelFast(true);// 设置可以取消
			params.setAutoResume(true);// 设置是否在下载是自动断点续传
			// A new executor is created on every download call.
			params.setExecutor(new PriorityExecutor(2, true));// 自定义线程池
			x.http().get(params,
					new Callback.ProgressCallback<File>() {

						@Override
						public void onSuccess(File result) {
							loadStatus = SUCC;
							loadPdf(result);
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							LogUtils.e("zmlpdf", "下载PDF失败,原因:" + ex.getMessage());
							// The tip is still visible from the start of DownLoad, so its text
							// becomes a retry prompt, and the FAIL status lets the click listener
							// call DownLoad again.
							loadStatus = FAIL;
							tvLoadingTip.setText("下载失败，点击重试");
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onWaiting() {

						}

						@Override
						public void onStarted() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isDownloading) {

						}
					});
		}
	}
	/**
	 * 加载pdf
	 * @param file
	 */
	private void loadPdf(final File file){
		// The tip is hidden before rendering starts and is shown again only by onError.
		tvLoadingTip.setVisibility(View.GONE);
		pDFView.fromFile(file)
		.enableSwipe(true)
		.swipeHorizontal(false)
		.enableDoubletap(false)
		.defaultPage(0)
		.onLoad(new OnLoadCompleteListener() {
			@Override
			public void loadComplete(int nbPages) {
			}
		})
		.onPageChange(new OnPageChangeListener() {
			@Override
			public void onPageChanged(int page, int pageCount) {
			}
		})
		.onPageScroll(new OnPageScrollListener() {
			@Override
			public void onPageScrolled(int page, float positionOffset) {
				// Only an offset of exactly 1 counts as the end. For example, 0.999 leaves isDown
				// false.
				if(positionOffset == 1){
					isDown = true;
				}else{
					isDown = false;
				}
			}
		})
		.onError(new OnErrorListener() {
			@Override
			public void onError(Throwable t) {
				LogUtils.e("zmlpdf", "打开PDF失败,原因:" + t.getMessage());
				// Deleting the unreadable file makes the retry miss the cache and download it
				// fresh, instead of failing again on the same file.
				file.delete();
				loadStatus = FAIL;
				tvLoadingTip.setVisibility(View.VISIBLE);
				tvLoadingTip.setText("下载失败，点击重试");
			}
		})
		.onPageError(new OnPageErrorListener() {
			@Override
			public void onPageError(int page, Throwable t) {
				// A single bad page is only logged, and loadStatus stays SUCC.
				LogUtils.e("zmlpdf", "Cannot load page " + page, t);
			}
		})
		.onRender(new OnRenderListener() {
			@Override
			public void onInitiallyRendered(int nbPages) {
			}
		})
		.onTap(new OnTapListener() {
			@Override
			public boolean onTap(MotionEvent e) {
				// Returning false leaves the tap unconsumed.
				return false;
			}
		})
		.enableAnnotationRendering(true)
		.password(null)
		.scrollHandle(new DefaultScrollHandle(mContext))
		.enableAntialiasing(true)
		.spacing(10) // in dp
		.linkHandler(new DefaultLinkHandler(pDFView))
		.pageFitPolicy(FitPolicy.WIDTH)
		.load();
	}
	/**
	 * Retries only from FAIL. Taps while LOADING or after SUCC do nothing, so repeated taps cannot
	 * start downloads that run at the same time. The trace-engine calls bracket the handler on
	 * entry and exit.
	 */
	private View.OnClickListener mLoadingTipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if(loadStatus == FAIL)
				DownLoad();
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	/**
	 * Reflects only the latest scroll callback and is false until the first scroll.
	 */
	public boolean isDown(){
		return isDown;
	}
}
