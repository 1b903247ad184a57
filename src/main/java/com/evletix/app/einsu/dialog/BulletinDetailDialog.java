/*
 * Shows one bulletin's title, abstract and HTML body in a dialog sized to 85% of the display. The
 * constructor captures the default display, builder() inflates the layout, configures the WebView
 * and creates the Dialog, and setData() fills the views. Call builder() first, then setData() and
 * show(). Tapping the back image cancels the dialog.
 */
package com.evletix.app.einsu.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 公告详情
 */
@NBSInstrumented
public class BulletinDetailDialog implements View.OnClickListener{
	private Context context;
	private Dialog dialog;
	private Display display;
	private RelativeLayout container;
	private WebView mWebView;
	OnUpgradeOkClickedListener okClickedListener;
	private TextView bulletin_title_textview,bulletin_abs_textview;
	private ImageView bulletin_back_img;

	public void setOkClickedListener(
			OnUpgradeOkClickedListener okClickedListener) {
		this.okClickedListener = okClickedListener;
	}

	/**
	 * The display is captured once here, and builder() reads its width and height for sizing.
	 */
	public BulletinDetailDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressLint("InflateParams")
	public BulletinDetailDialog builder() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.login_bulletin_detail, null);
		container = (RelativeLayout) view.findViewById(R.id.bulletin_bg);
		mWebView = (WebView)view.findViewById(R.id.webview);
		dialog = new Dialog(context, R.style.DialogStyle);
		bulletin_back_img = (ImageView)view.findViewById(R.id.bulletin_back_img);
		bulletin_back_img.setOnClickListener(this);
		bulletin_title_textview = (TextView)view.findViewById(R.id.bulletin_title_textview);
		bulletin_abs_textview = (TextView)view.findViewById(R.id.bulletin_abs_textview);


		// Enables JavaScript, turns off cross-origin access from file URLs, enables zoom with the
		// WebView's built-in controls, and uses the wide viewport.
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setAllowFileAccessFromFileURLs(false);
		wSet.setAllowUniversalAccessFromFileURLs(false);
		wSet.setSupportZoom(true); // 支持缩放
		wSet.setBuiltInZoomControls(true);//是否使用WebView内置的缩放组件
		wSet.setUseWideViewPort(true);

		dialog.setContentView(view);
		// 85% of each display dimension; for example, 1080×1920 gives 918×1632.
		container.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), (int) (display.getHeight() * 0.85)));

		return this;
	}

	/**
	 * The body is loaded as an HTML string with a null base URL and UTF-8 encoding. The title and
	 * abstract are set as plain text.
	 */
	public void setData(BulletinBO item){
		bulletin_title_textview.setText(item.getTitle());
		bulletin_abs_textview.setText(item.getAbs());
		mWebView.loadDataWithBaseURL(null, item.getContent(), "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == bulletin_back_img){
			dialog.cancel();
		} else if (v== bulletin_back_img) {
			dialog.cancel();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * The isShowing() check keeps a repeated call from showing the dialog again.
	 */
	public void show() {
		if(!dialog.isShowing()){
			dialog.show();
		}
	}

	/**
	 * 监听点击事件
	 */
	public interface OnUpgradeOkClickedListener {
		public void okClicked(String url);
	}
	class MyWebviewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 消耗掉后续响应，本次操作不跳转，只是返回。
			return true;
		}
	}
}
