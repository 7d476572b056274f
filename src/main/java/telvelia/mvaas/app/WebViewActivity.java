/*
 * Shows, in a WebView, the page at serverUrl plus gdprPath, with JavaScript and DOM storage
 * enabled. Before loading, it clears the WebView cookies and installs the sharing service's cookie
 * for the page's host. The CSRF token is added after '#', so it stays in the URL fragment. Every
 * link opens in the same WebView, a certificate error closes the activity, and Back goes through
 * the WebView history before finishing with RESULT_OK.
 */
package telvelia.mvaas.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

import app.databinding.WebViewBinding;

import telvelia.ezconnect.app.R;

public class WebViewActivity extends Activity {
    private WebView webView;
    private SharingService accountService;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        WebViewBinding binding = DataBindingUtil.setContentView(this, R.layout.web_view_activity);
        webView = findViewById(R.id.webview);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setter exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                // After the default SSL error handling runs, the activity is closed.
                finish();
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d("", "request.getRequestHeaders()::" + request.getRequestHeaders());
                // Returning null lets the WebView load each request itself. The override only logs
                // the request headers.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView, and returning true tells the WebView the
                // app has handled the navigation.
                view.loadUrl(url);
                return true;
            }
        });



        accountService = MvaasManager.getInstance(this).getPortal();
        // Text after '#' is a URL fragment, which browsers do not send in the HTTP request but
        // page scripts can read.
        String url = AppConstants.serverUrl + AppConstants.gdprPath + "#" + accountService.getCsrfToken();

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.removeAllCookie();
        String domain = AppUtils.getHost(url);

        // The cookie is keyed by the host AppUtils.getHost takes from the URL, which must match
        // the page being loaded.
        cm.setCookie(domain, accountService.getCookie());
        cm.setCookie(domain, "SameSite=Strict");
        // Cookies are flushed and the cache is cleared before loading, so the page is fetched
        // fresh with the new session.
        CookieSyncManager.getInstance().sync();
        webView.clearCache(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
