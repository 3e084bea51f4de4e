/*
 * Shows a farm web page whose address arrives in the "url" extra and sorts each link the page
 * opens. Close and back links finish the activity. Product and farm share links open a share
 * dialog titled with the last page title. weixin, alipays, mailto and tel links go to the system
 * as ACTION_VIEW intents. http and https links load in the same WebView. The back key steps back
 * through the WebView history before leaving the activity.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.ShareHdTool;
import cn.sellaria.mall.chat.common.tools.utils.AsWebView;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;

public class FarmToWebActivity extends CoreActivity {
    @BindView(id = R.id.farm_web)
    private AsWebView farm_web;
    @BindData(key = "url")
    private String url;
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
    public void initWidget() {
        super.initWidget();
        shareHdTool = new ShareHdTool(activity);
        farm_web.initTitle(new AsWebView.TitleListener() {
            @Override
            public void onTitleReceived(String titleText) {
                shareText = titleText;
            }
        });
        farm_web.Startload(url, true, new AsWebView.UrlListener() {
            @Override
            public void onUrlOverride(WebView webView, String url) {
                Log.e("4444农场web","=====加载的地址========="+url);
                if (url.equals("handi://closeWebView") || url.equals("handi://actionBack")) {
                    finish();
                } else if (url.startsWith("handi://productshare") || url.startsWith("handi://farmshare")) {
                    // As on the discovery page, the text after the first '#' is the link that gets
                    // shared.
                    String share_url = url.substring(url.indexOf("#") + 1);
                    shareHdTool.setshareWeb("我发现了好东西！推荐你【" + shareText + "】", "晨光工坊，倡导健康生活！", share_url);
                    shareHdTool.showDialog();

                } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 手机上没有能打开该链接的应用，留在本页
                        activity.showToast("没有可以打开该链接的应用");
                    }
                } else if (url.startsWith("http:") || url.startsWith("https")) {
                    // Only http and https links reach this branch; any other scheme not listed
                    // above is neither loaded nor handed to another app.
                    Log.e("4444农场的url","正常加载url");
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_farm_to_web);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the page history is walked first. The default
        // back handling runs only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && farm_web.webView.canGoBack()) {
            farm_web.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
