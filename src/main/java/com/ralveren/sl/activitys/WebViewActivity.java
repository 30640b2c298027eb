/*
 * Shows the web page given in the "url" extra in a WebView with JavaScript and DOM storage
 * enabled. When a page finishes loading, the title bar shows the "title" extra, or the page's own
 * title if that extra is empty. The back button finishes the activity.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralveren.sl.R;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;

/**
 * WebView 加载网页
 */
public class WebViewActivity extends ActivityBase {

    private static final String TAG = WebViewActivity.class.getSimpleName();

    private WebView webView;
    private String url;
    private String intentTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initWidgets() {
        // The title stays blank until the first page finishes loading.
        mTitleBar.getTxtTitle().setText("");
        webView = findViewById(R.id.webView);
        url = getIntent().getStringExtra("url");
        Log.e(TAG,"URL="+url);

        //如果有标题直接显示
        intentTitle = getIntent().getStringExtra("title");

        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);

        // With a missing or empty URL, nothing loads, no client is installed, and the title stays
        // blank.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient(){

                //无传入标题时使用网页标题
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The passed-in title takes priority and is re-applied after every finished
                    // page load. A page with no title leaves the previous text in place.
                    if(!TextUtils.isEmpty(intentTitle)){
                        mTitleBar.getTxtTitle().setText(intentTitle);
                    }else{
                        String title = view.getTitle();
                        if(!TextUtils.isEmpty(title)){
                            mTitleBar.getTxtTitle().setText(title);
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnLeft:
                finish();
                break;
                default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
