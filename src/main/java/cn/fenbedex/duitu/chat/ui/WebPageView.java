/*
 * A page showing a title bar over a WebView that starts loading the given URL as soon as the view
 * is built. The WebView sits in its own container, and that container is what gets measured into
 * the space below the title bar. JavaScript and DOM storage are on, and pages with certificate
 * errors are not loaded. loadHtml replaces the content with a given HTML string.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.fenbedex.lib.utils.ViewUtils;

import unnamed.TitleBarView;

public class WebPageView extends FrameLayout{

    private final FrameLayout container;
    private final WebView webView;
    private final TitleBarView titleBar;

    public WebPageView(@NonNull Context context, String url, String title) {
        super(context);
        setBackgroundColor(0xfff1f3f5);


        titleBar = new TitleBarView(context);
        titleBar.setTitle(title);
        addView(titleBar);

        container = new FrameLayout(context);
        container.setBackgroundColor(0xff200a17);
        webView = new WebView(context);
        // Only a debuggable build lets a debugger attach to the page.
        if (Build.VERSION.SDK_INT >= 19 && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        container.addView(webView);
        addView(container);

        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(url);

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets the WebView decide case by case which insecure subresources
            // a secure page may load; the constant exists from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置web视图客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() refuses the load instead of going on past the certificate error.
                handler.cancel();
            }
        });
    }

    public void loadHtml(String html) {
        // With no base URL, the page has no origin to resolve relative links against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
        // A zero height spec is UNSPECIFIED, so the title bar takes its natural height before the
        // container gets the rest.
        titleBar.measure(widthMeasureSpec, 0);

        ViewUtils.measureExactly(container, width, height - titleBar.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int vt = 0;
        ViewUtils.layoutAt(titleBar, 0, vt);
        vt += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(container, 0, vt);
    }
}
