package cn.zaldavia.tfboys.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;

/**
 * Base of the screens that show a web page in the WebView R.id.wv_browser of their layout.
 */
public class BaseBrowserActivity extends BaseActivity {
    protected WebView webView;

    /**
     * Call after setContentView: sets up the WebView (JavaScript on, links stay inside it, the
     * app's mark appended to the user agent) and loads the url.
     */
    protected void initWebView(String url) {
        // R.id.wv_browser must be in the layout already set. Otherwise webView is null and
        // getSettings throws.
        webView = $(R.id.wv_browser);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // BROWSER_AGENT is appended as is, with no separator added between it and the default
        // agent.
        settings.setUserAgentString(settings.getUserAgentString() + Constant.BROWSER_AGENT);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

}
