/*
 * Shows a web page in a screen with an action bar and a progress bar. onCreate reads intent extras
 * whose keys come from AppHelper.decodeString: a background color for the action bar, a base URL,
 * a title, and a boolean that picks the URL's last part. It then loads the built URL into a
 * JavaScript-enabled WebView with custom clients. The WebView is kept in a field, so onPause and
 * onResume can forward to it and onDestroy can tear it down.
 */
package com.solrelix.producelib.term;

import app.core2.AppHelper;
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


public class TermActivity extends AppCompatActivity {
    public androidx.appcompat.app.ActionBar actionBar;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Leaving the bar null makes onCreate fetch the support action bar itself.
     */
    public TermActivity() {
        this.actionBar = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while styling the bar is printed, and the layout still loads.
        try {
            if (this.actionBar == null) {
                this.actionBar = this.getSupportActionBar();
            }

            this.actionBar.setDisplayHomeAsUpEnabled(true);
            // The default color applies when the intent carries no int extra under this key.
            ColorDrawable background = new ColorDrawable(
                    this.getIntent().getIntExtra(AppHelper.decodeString("", ""), -16777216));
            this.actionBar.setBackgroundDrawable(background);
            this.actionBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setContentView(R.layout.activity_term_of_use);
        // The URL is plain string concatenation, so a missing extra becomes the text "null" at its
        // start.
        String x = this.getIntent().getStringExtra(AppHelper.decodeString("", ""));
        x = x + AppHelper.decodeString("", "") + this.getPackageName();
        // The boolean defaults to false, which selects the second suffix.
        boolean usApp = this.getIntent().getBooleanExtra(AppHelper.decodeString("", ""), false);
        // The last URL part depends on the boolean extra
        x = x
                + AppHelper.decodeString("", "")
                + (usApp ? AppHelper.decodeString("", "") : AppHelper.decodeString("", ""));
        // The title stays empty if reading the extra throws.
        String name = "";

        try {
            name = this.getIntent().getStringExtra(AppHelper.decodeString("", ""));
            this.setTitle(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Views can only be found after setContentView has run.
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        this.webView = (WebView) this.findViewById(R.id.ad_consent_webview);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermWebViewClient(this));
        this.webView.setWebChromeClient(new DebugSettings(this));
        // The clients are attached before loading, so they receive callbacks for this first page.
        this.webView.loadUrl(x);
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared and destroyed, then nulled so later onPause and onResume calls
        // skip it.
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
            // This is the up arrow enabled in onCreate, which closes the screen.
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
        // A null check is needed because onDestroy nulls the field.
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
