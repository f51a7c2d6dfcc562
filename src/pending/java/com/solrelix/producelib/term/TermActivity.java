package com.solrelix.producelib.term;

import all.documentreader.filereader.office.viewer.R;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import webview.DebugSettings;
import webview.TermWebViewClient;

import util.CoroutineUtil;

public class TermActivity extends AppCompatActivity {
    public actionbar.SupportActionBar actionBar;
    public WebView webView;
    public ProgressBar progressBar;

    public TermActivity() {
        this.actionBar = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (this.actionBar == null) {
                this.actionBar = this.getSupportActionBar();
            }

            this.actionBar.setHomeAsUpEnabled(true);
            ColorDrawable background = new ColorDrawable(
                    this.getIntent().getIntExtra(CoroutineUtil.getString("", ""), -16777216));
            this.actionBar.setBackground(background);
            this.actionBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setContentView(R.layout.activity_term_of_use);
        String x = this.getIntent().getStringExtra(CoroutineUtil.getString("", ""));
        x = x + CoroutineUtil.getString("", "") + this.getPackageName();
        boolean usApp = this.getIntent().getBooleanExtra(CoroutineUtil.getString("", ""), false);
        // The last URL part depends on the boolean extra
        x = x
                + CoroutineUtil.getString("", "")
                + (usApp ? CoroutineUtil.getString("", "") : CoroutineUtil.getString("", ""));
        String name = "";

        try {
            name = this.getIntent().getStringExtra(CoroutineUtil.getString("", ""));
            this.setTitle(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        this.webView = (WebView) this.findViewById(R.id.ad_consent_webview);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermWebViewClient(this));
        this.webView.setWebChromeClient(new DebugSettings(this));
        this.webView.loadUrl(x);
    }

    @Override
    public void onDestroy() {
        try {
            if (this.webView != null) {
                this.webView.removeAllViews();
                this.webView.setTag((Object)null);
                this.webView.clearCache(true);
                this.webView.clearHistory();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }

    }
}
