/*
 * Combines two WebViewClients so BaseWebView can keep an earlier client while a new one is set.
 * Page start, page finish and load errors go to both, the older client first. URL overrides go to
 * the newer client first and reach the older one only if the newer returns false. Every other
 * overridden callback, and equals, hashCode and toString, goes to the newer client alone;
 * callbacks not overridden here use WebViewClient's defaults.
 */
package zyj.xmc.com.foundation.webView.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SubWebViewClient extends WebViewClient {

    /**
     * Either client may itself be a SubWebViewClient, so repeated wrapping forms a chain with the
     * oldest client innermost.
     */
    private WebViewClient oldWebViewClient = null;
    private WebViewClient newWebViewClient = null;

    public SubWebViewClient(WebViewClient oldWebViewClient,
            WebViewClient newWebViewClient) {
        super();
        this.oldWebViewClient = oldWebViewClient;
        this.newWebViewClient = newWebViewClient;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
        newWebViewClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean equals(Object o) {
        // The result is whatever the newer client's equals gives for the same argument, and
        // hashCode follows the same client.
        return newWebViewClient.equals(o);
    }

    @Override
    public int hashCode() {
        return newWebViewClient.hashCode();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        newWebViewClient.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        newWebViewClient.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // In a chain Sub(Sub(A, B), C), page callbacks reach A, then B, then C, so the internal
        // client of BaseWebView runs before any added one.
        oldWebViewClient.onPageFinished(view, url);
        newWebViewClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        oldWebViewClient.onPageStarted(view, url, favicon);
        newWebViewClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        oldWebViewClient.onReceivedError(view, errorCode, description,
                failingUrl);
        newWebViewClient.onReceivedError(view, errorCode, description,
                failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        newWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        newWebViewClient.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        newWebViewClient.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
            Message continueMsg) {
        newWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        newWebViewClient.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return newWebViewClient.shouldOverrideKeyEvent(view, event);
    }

    // the newest client gets the first chance to handle the url
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // In Sub(Sub(A, B), C) the order is C, then B, then A, stopping at the first client that
        // returns true.
        boolean r = newWebViewClient.shouldOverrideUrlLoading(view, url);
        if (!r) {
            r = oldWebViewClient.shouldOverrideUrlLoading(view, url);
        }
        return r;
    }

    @Override
    public String toString() {
        return newWebViewClient.toString();
    }

}
