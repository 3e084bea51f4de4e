/*
 * Compound view that inflates a WebView with a loading overlay and drives it through a page
 * client, a download handler and a chrome client. Startload applies the clients and settings and
 * can load a first URL. Each link the page follows goes to the UrlListener instead of being
 * loaded, and the listener can load it with loading. The overlay shows when a page starts and
 * hides when it finishes, and page titles go to the TitleListener set by initTitle.
 */
package cn.sellaria.mall.chat.common.tools.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sellaria.mall.chat.R;

import com.yang.mall.core.entity.response.GeneralResponse;

public class AsWebView extends RelativeLayout {

    private UrlListener urlListener;
    private TitleListener titleListener;
    private ImageView animView;
    public WebView webView;
    public Context mContext;
    public RelativeLayout load_relayout;

    public AsWebView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public AsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public AsWebView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews();
    }


    @SuppressLint("NewApi")
    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated with this as parent, so the layout's views become children of this
        // RelativeLayout.
        View mView = mInflater.inflate(R.layout.as_my_webview, this);
        webView = (WebView) mView.findViewById(R.id.view_webView);
        load_relayout = (RelativeLayout) mView.findViewById(R.id.load_relayout);
        animView = (ImageView) mView.findViewById(R.id.iv_anmi_red);
    }

    /**
     * 初始化Webview完成相关操作
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        Log.e("4444", "initWebViewSet");
        webView.requestFocusFromTouch();
        // The clients are set again on each Startload call, replacing any earlier ones.
        webView.setWebViewClient(new PageClient());
        webView.setDownloadListener(new DownloadHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The listener is read when the title arrives, so initTitle may be called before
                // or after Startload.
                if (titleListener!= null) {
                    titleListener.onTitleReceived(title);
                }
            }
        });
        WebSettings settings = webView.getSettings();
        // The cache mode is fixed when Startload runs: when online, pages bypass the cache; when
        // offline, they load from the cache when an entry exists.
        if (GeneralResponse.isNetworkAvailable(mContext)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Start load.
     *
     * @param url   the url
     * @param enble 是否立即加载
     */
    public void Startload(String url, boolean enble, UrlListener listener) {
        // Stored before initWebView so the page client sees it on the first link override.
        urlListener = listener;
        initWebView();
        // With enble false only the setup runs, and a later loading call starts the page.
        if (enble) {
            webView.loadUrl(url);
        }
    }

    public void initTitle(TitleListener listener){
        this.titleListener = listener;
    }
    /**
     * Loads directly without reapplying settings, so Startload must have run for the clients and
     * settings to be in place.
     */
    public void loading(String url) {
        webView.loadUrl(url);
    }

    /**
     * 回调接口，设置WebView的Url回调监听
     */
    public interface UrlListener {
        void onUrlOverride(WebView webView, String url);
    }

    public interface TitleListener{
        void onTitleReceived(String title);
    }

    /**
     * 内部类，WebView的下载监听
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Nothing is downloaded here; the URL is handed to another app through an ACTION_VIEW
            // intent typed text/html.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "text/html");
            mContext.startActivity(intent);

        }
    }

    /**
     * 内部类，WebView的Url监听
     */
    private class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            load_relayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            // Shown on each page start and hidden again in onPageFinished.
            load_relayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the URL itself, so with no listener
            // set a tapped link does nothing.
            if (urlListener != null) {
                urlListener.onUrlOverride(webView, url);
            }
            return true;
        }
    }


}
