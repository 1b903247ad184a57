/*
 * Full-screen dialog that shows a single web page in a WebView. The URL is given to the
 * constructor, initDialog configures the WebView, and the page loads only when show is called.
 * Links stay inside the dialog, Back walks the page history before closing, and dismiss stops any
 * load still running.
 */
package com.evletix.app.einsu.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.ScreenUtils;

/**
 * 工作平台页面：全屏对话框中用WebView打开WorkPlatformLinker给出的地址（含AUTH_TOKEN）
 */
public class WorkPlatformDisplayDialog extends Dialog {

    private WebView mWebView;
    private final String url;

    public WorkPlatformDisplayDialog(Context context, String url) {
        super(context, R.style.DialogStyle);
        this.url = url;
        initDialog(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initDialog(Context context) {
        setContentView(R.layout.einsu_work_platform_dialog);
        setCanceledOnTouchOutside(false);
        // The window takes the screen's width and height from ScreenUtils, so the dialog covers
        // the whole screen.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));

        mWebView = (WebView) findViewById(R.id.webview);
        // The platform pages run scripts; file URLs may not read other files or origins.
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setAllowFileAccessFromFileURLs(false);
        wSet.setAllowUniversalAccessFromFileURLs(false);
        wSet.setSupportZoom(true);
        wSet.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode lets a page lay out at its own width and
        // open zoomed out to fit.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        // Links open inside the dialog, not in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app handled the URL itself, and loading it
                // here keeps the navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The page loads after super.show, so every call to show loads the URL again from the
        // start.
        mWebView.loadUrl(url);
    }

    /**
     * Back goes back in the page history first, then closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Stops a load in progress so that it does not go on after the dialog closes.
        mWebView.stopLoading();
        super.dismiss();
    }
}
