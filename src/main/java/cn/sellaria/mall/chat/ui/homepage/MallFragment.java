/*
 * Shows the mall web page in an AsWebView and decides what happens to each link the page opens.
 * initWidget builds the share tool, keeps the page title as it arrives, then loads the mall page
 * with the logged-in uid appended. Product-share links open a share dialog that uses the last
 * title received. Payment, mail and phone schemes are handed to other apps, and every other link
 * loads back into the same view.
 */
package cn.sellaria.mall.chat.ui.homepage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.Custom_Fragment;
import cn.sellaria.mall.chat.common.tools.ShareHdTool;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.utils.AsWebView;

import org.kymjs.kjframe.ui.BindView;

/**
 * 商城
 */
public class MallFragment extends Custom_Fragment {
    @BindView(id = R.id.mall_web)
    public AsWebView mall_web;
    /**
     * Last title the page reported; it is null until the first title arrives and goes into the
     * share text as it is.
     */
    private String shareText;
    private ShareHdTool shareHdTool;

    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_mall, viewGroup, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        shareHdTool = new ShareHdTool(activity);
        mall_web.initTitle(new AsWebView.TitleListener() {
            @Override
            public void onTitleReceived(String titleText) {
                shareText = titleText;
            }
        });
        mall_web.Startload("https://www.shop.example/hd-web/mobile/index?uid=" + LoginCache.getUid(), true, new AsWebView.UrlListener() {
            @Override
            public void onUrlOverride(WebView webView, String url) {
                Log.e("4444商城", "=====加载的地址=========" + url);
                if (url.startsWith("handi://productshare")) {
                    // Everything after the first "#" is the link to share; with no "#", indexOf
                    // gives -1, so the whole URL is shared.
                    String share_url = url.substring(url.indexOf("#") + 1);
                    shareHdTool.setshareWeb("我发现了好东西！推荐你【" + shareText + "】", "晨光工坊，倡导健康生活！", share_url);
                    shareHdTool.showDialog();
                } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the scheme, which the catch turns into a toast.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 手机上没有能打开该链接的应用，留在本页
                        activity.showToast("没有可以打开该链接的应用");
                    }
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }
}
