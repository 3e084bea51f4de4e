/*
 * Shows the logged-in user's discovery web page in an AsWebView and turns its share links into a
 * share dialog. The page title from the title listener is kept in shareText, and the URL listener
 * later puts it into the share message. Discovery-share links share the part after '#'; every
 * other link loads back into the same WebView.
 */
package cn.sellaria.mall.chat.ui.discover;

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

public class DiscoverFragment extends Custom_Fragment {
    @BindView(id = R.id.find_web)
    public AsWebView find_web;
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
        return layoutInflater.inflate(R.layout.fragment_discover, viewGroup, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        shareHdTool=new ShareHdTool(activity);
        find_web.initTitle(new AsWebView.TitleListener() {
            @Override
            public void onTitleReceived(String titleText) {
                shareText=titleText;
            }
        });
        // The user id from LoginCache is appended as the uid query parameter, so the page shown
        // depends on who is logged in.
        find_web.Startload("https://www.shopdemo.example/hd-web/mobile/discovery/index?uid=" + LoginCache.getUid(), true, new AsWebView.UrlListener() {
            @Override
            public void onUrlOverride(WebView webView, String url) {
                Log.e("4444发现页","=====加载的地址========="+url);
                if (url.startsWith("handi://discoveryshare")) {
                    String share_url = url.substring(url.indexOf("#") + 1);
                    shareHdTool.setshareWeb("发现一篇好文章！推荐你【" + shareText + "】", "晨光工坊，倡导健康生活！", share_url);
                    shareHdTool.showDialog();

                }else{
                    webView.loadUrl(url);
                }
            }
        });
    }

}
