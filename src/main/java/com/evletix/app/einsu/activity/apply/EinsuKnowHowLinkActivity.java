/*
 * Shows one knowledge-base answer from an intent extra in a WebView with a close button; toHtml
 * decides whether the text is already markup or plain text to be escaped.
 */
package com.evletix.app.einsu.activity.apply;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.evletix.app.einsu.R;

/**
 * 知识库答案页：KnowhowLinkBinder查询知识库(queryFAQ)后打开，显示答案KNOW_HOW_LINK_ANSWER
 */
public class EinsuKnowHowLinkActivity extends Activity {

    public static final String KNOW_HOW_LINK_ANSWER = "KNOW_HOW_LINK_ANSWER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.einsu_know_how_link_activity);

        String answer = getIntent().getStringExtra(KNOW_HOW_LINK_ANSWER);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadDataWithBaseURL(null, toHtml(answer), "text/html", "utf-8", null);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The answer is shown as HTML; plain text keeps its line breaks.
     */
    private static String toHtml(String answer) {
        // A missing answer shows an empty page.
        if (answer == null) {
            return "";
        }
        // Any "<" is taken to mean markup, which is passed through as it is; otherwise the text is
        // escaped and newlines become breaks, so "a & b\nc" becomes "a &amp; b<br/>c".
        if (answer.contains("<")) {
            return answer;
        }
        return TextUtils.htmlEncode(answer).replace("\n", "<br/>");
    }
}
