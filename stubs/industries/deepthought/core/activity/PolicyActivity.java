// Stand-in for the maker's privacy-policy screen (industries.deepthought.core.activity.PolicyActivity):
// a web view (id ad_consent_webview) that loads the "url" extra, titled by the "title" extra.
package industries.deepthought.core.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import all.documentreader.filereader.office.viewer.R;

public class PolicyActivity extends AppCompatActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) setTitle(title);
        webView = new WebView(this);
        webView.setId(R.id.ad_consent_webview);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
