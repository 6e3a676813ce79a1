/*
 * Shows a web page whose title and address come from the name and url intent extras.
 */
package com.brasanex.lingqdzyyb.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.utils.SecondTitle;

/**
 * 网页：标题为 name，内容为 url
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        new SecondTitle(this).setTitle(getIntent().getStringExtra("name"), null);
        WebView webView = (WebView) findViewById(R.id.wv_content);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
