package cn.sellaria.mall.chat.ui.discover;

import android.app.Dialog;
import android.webkit.WebView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.utils.AsWebView;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.main.MainScreenBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverFragmentTest extends MainScreenBase {

    @Test
    public void discoverTabLoadsTheUsersPageAndSharesArticles() {
        MainActivity main = openMain("13800000651");
        click(main, R.id.discover);
        WebView web = ((AsWebView) main.findViewById(R.id.find_web)).webView;
        assertEquals("https://www.shopdemo.example/hd-web/mobile/discovery/index?uid=" + login.getId(), shadowOf(web).getLastLoadedUrl());

        // An ordinary https link loads in the same web view and opens no dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shopdemo.example/hd-web/mobile/discovery/a/9");
        assertEquals("https://www.shopdemo.example/hd-web/mobile/discovery/a/9", shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
        // The share scheme carries the article URL after the # and shows a dialog holding the
        // share targets.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "handi://discoveryshare#https://www.shopdemo.example/a/9");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.pyquan_img) != null);
        // The last loaded URL is still the article, so the share link itself was never loaded.
        assertEquals("https://www.shopdemo.example/hd-web/mobile/discovery/a/9", shadowOf(web).getLastLoadedUrl());
    }
}
