/*
 * Drives the mall tab's web page through the Robolectric shadow of its WebView. The first load
 * must carry the signed-in user's id, and a plain product link loads in the same view. A link with
 * the custom share scheme opens a share dialog, and a link that no installed activity can handle
 * ends in a toast. The back key first walks the page history, and only with no history left does
 * it fall through to the main screen's exit toast, with the title bar still visible.
 */
package cn.sellaria.mall.chat.ui.homepage;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.utils.AsWebView;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.main.MainScreenBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallFragmentTest extends MainScreenBase {

    @Test
    public void mallTabLoadsTheShopSharesProductsAndWalksBackItsHistory() {
        MainActivity main = openMain("13800000641");
        click(main, R.id.homepage);
        // The view under R.id.mall_web is an AsWebView, and the test reads the shadow of its inner
        // webView field, where the loads are recorded.
        WebView web = ((AsWebView) main.findViewById(R.id.mall_web)).webView;
        assertEquals("https://www.shop.example/hd-web/mobile/index?uid=" + login.getId(), shadowOf(web).getLastLoadedUrl());

        // Calling the client's shouldOverrideUrlLoading directly plays a tapped link. An ordinary
        // page link is expected to become the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/hd-web/mobile/product?id=3");
        assertEquals("https://www.shop.example/hd-web/mobile/product?id=3", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "handi://productshare#https://www.shop.example/p/3");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.haoyou_img) != null);
        // With checkActivities(true), starting an intent that resolves to no activity fails
        // instead of being recorded, so the next link has to end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WeChat on this phone
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        assertTrue(ShadowToast.showedToast("没有可以打开该链接的应用"));

        // back walks the page history before the exit check
        shadowOf(web).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // While the shadow reports history, one back press is used by goBack exactly once and
        // shows no exit toast.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast("再按一次退出程序");
        // After the fall-through the title bar is still expected to be visible.
        assertEquals(View.VISIBLE, main.title_relayout.getVisibility());
    }
}
