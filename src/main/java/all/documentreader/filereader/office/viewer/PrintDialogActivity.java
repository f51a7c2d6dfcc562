/*
 * Hosts a JavaScript-enabled WebView that opens a fixed home URL and exposes a JsBridge object to
 * page scripts under a fixed name. PageClient routes navigation: URLs with one prefix launch an
 * external activity for a result, and all other URLs load in the same WebView. When that activity
 * returns successfully, onActivityResult loads a URL taken from its result intent back into the
 * page.
 */
package all.documentreader.filereader.office.viewer;

import app.core2.AppHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrintDialogActivity extends Activity {

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        // 65743 is the request code passed in shouldOverrideUrlLoading, and -1 is RESULT_OK;
        // cancelled or unrelated results are ignored.
        if (i == 65743 && i2 == -1) {
            webView.loadUrl(intent.getStringExtra(AppHelper.decodeString("", "")));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493255);
        webView = (WebView) findViewById(2131298657);
        getIntent();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.addJavascriptInterface(new JsBridge(), bridgeName);
        webView.loadUrl(homeUrl);
    }
    public WebView webView;
    public static final String homeUrl;
    public static final String bridgeName;
    public final class JsBridge {
    }
    public final class PageClient extends WebViewClient {

        @Override
        public final void onPageFinished(WebView webView, String str) {
            String decodeString = AppHelper.decodeString("", "");
            // Only when the finished page matches that value are the two follow-up URLs loaded, in
            // this order.
            if (decodeString.equals(str)) {
                webView.loadUrl(AppHelper.decodeString("", ""));
                webView.loadUrl(AppHelper.decodeString("", ""));
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            if (str.startsWith(AppHelper.decodeString("", ""))) {
                Intent intent = new Intent(AppHelper.decodeString("", ""));
                intent.putExtra(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""));
                try {
                    PrintDialogActivity.this.startActivityForResult(intent, 65743);
                } catch (ActivityNotFoundException unused) {
                    webView.loadUrl(str);
                }
            } else {
                webView.loadUrl(str);
            }
            return false;
        }
    }

    static {
        // Both constants are set once when the class loads, before any onCreate reads them.
        homeUrl = AppHelper.decodeString("", "");

        bridgeName = AppHelper.decodeString("", "");
        AppHelper.decodeString("", "");
        AppHelper.decodeString("", "");
        AppHelper.decodeString("", "");
    }
}
