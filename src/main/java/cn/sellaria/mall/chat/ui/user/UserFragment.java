/*
 * Shows the signed-in user's profile page: nickname, handi value, balance and avatar, plus a
 * new-message badge. initWidget first fills the views from LoginCache, then starts the
 * "mine/getUserInfo" and "mine/hasNewMsg" queries. onHiddenChanged repeats both queries whenever
 * the fragment becomes visible again. onResume refreshes only the user info, and only while
 * MainActivity.inuser is set. A newer server profile overwrites the cached token, login and uid,
 * and widgetClick reads that uid to build the page address it hands to MyToWebActivity for each
 * menu entry.
 */
package cn.sellaria.mall.chat.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.Login;
import cn.sellaria.mall.chat.bean.request.UserRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;
import cn.sellaria.mall.chat.bean.response.MsgResponse;
import cn.sellaria.mall.chat.common.core.Custom_Fragment;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.api.ImageLoader2;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.homepage.ChallListActivity;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import com.makeramen.roundedimageview.RoundedImageView;
import com.yang.mall.common.MultipleStatusView;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class UserFragment extends Custom_Fragment {


    /**
     * Fields are filled through the kjframe BindView annotation from views in fragment_user;
     * entries with click = true send their taps to widgetClick.
     */
    @BindView(id = R.id.rim_myfriend_head)
    private RoundedImageView rim_my_head;

    @BindView(id = R.id.handi_txt)
    private TextView handi_txt;
    @BindView(id = R.id.balance_txt)
    private TextView balance_txt;
    @BindView(id = R.id.usename_txt)
    private TextView usename_txt;
    @BindView(click = true, id = R.id.handi_layout)
    private LinearLayout handi_layout;
    @BindView(click = true, id = R.id.sport_layout)
    private LinearLayout sport_layout;
    @BindView(click = true, id = R.id.ranking_layout)
    private LinearLayout ranking_layout;
    @BindView(click = true, id = R.id.order_layout)
    private LinearLayout order_layout;
    @BindView(click = true, id = R.id.fight_layout)
    private LinearLayout fight_layout;
    @BindView(click = true, id = R.id.gift_layout)
    private LinearLayout gift_layout;
    @BindView(click = true, id = R.id.usemanage_layout)
    private LinearLayout usemanage_layout;
    @BindView(click = true, id = R.id.money_layout)
    private LinearLayout money_layout;

    @BindView(click = true, id = R.id.setting_layout)
    private LinearLayout setting_layout;
    /**
     * Bound to the massage_img id but typed as TextView; tapping it opens the message page and
     * hides msglogo_img.
     */
    @BindView(click = true, id = R.id.massage_img)
    private TextView massage_txt;
    /**
     * Snapshot read from LoginCache in initWidget and used only there to fill the views before any
     * network reply.
     */
    private Login login;
    /**
     * New-message badge, shown or hidden by loadMessageStatus and hidden locally when massage_img
     * is tapped.
     */
    @BindView(id = R.id.msglogo_img)
    private ImageView msglogo_img;

    //遮盖界面
    private MultipleStatusView mMultipleStatusView;

    @Override
    protected String[] getRequiredPermissions() {
        // Requests no runtime permissions, and the two permission callbacks below are left empty.
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        // Cached values appear at once, before either query replies; a null cached login would
        // throw on the next line.
        login = LoginCache.getLogin();

        usename_txt.setText(login.getNickname());
        handi_txt.setText(login.getHandi());
        // Balance is prefixed by string concatenation, so a balance of 12.5 shows as "¥12.5".
        balance_txt.setText("¥" + login.getBalance());
        ImageLoader2.displayImage(rim_my_head,login.getHeadimgurl(), R.mipmap.friend);

        // Both queries run through callbacks, and neither depends on the other finishing first.
        loadUserInfo();
        loadMessageStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible triggers a reload; hiding the fragment does nothing.
        if (!hidden) {
            loadUserInfo();
            loadMessageStatus();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // inuser is a static flag on MainActivity; clearing it after one refresh makes later
        // resumes skip the query. The message badge is not reloaded on this path.
        if (MainActivity.inuser) {
            loadUserInfo();
            MainActivity.inuser = false;
        }
    }

    private void loadMessageStatus() {
        ApiRequest request = new ApiRequest<>();
        UserRequest paramsInfo = new UserRequest();
        paramsInfo.setNamespace("mine");
        paramsInfo.setType("hasNewMsg");

        request.query(paramsInfo, MsgResponse.class, new ResponseCallback<MsgResponse>() {
            @Override
            public void onResponse(MsgResponse msgResponse) {
                // A failed response leaves the badge in whatever state it already had.
                if (MsgResponse.isSuccess(msgResponse)) {
                    // Only the exact string "true" shows the badge; any other text, including
                    // "false", hides it with INVISIBLE, which keeps its layout space. A null value
                    // here would throw.
                    if (msgResponse.getData().getHas_new_msg().equals("true")) {
                        KJLoger.d("消息", "=========================有新消息" + msgResponse.getData().getHas_new_msg());
                        msglogo_img.setVisibility(View.VISIBLE);
                    } else {
                        KJLoger.d("消息", "=========================无消息" + msgResponse.getData().getHas_new_msg());
                        msglogo_img.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void loadUserInfo() {
        ApiRequest request = new ApiRequest<>();
        UserRequest paramsInfo = new UserRequest();
        paramsInfo.setNamespace("mine");
        paramsInfo.setType("getUserInfo");

        request.query(paramsInfo, LoginResponse.class, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                // The views update only when the query succeeds and the server data's toString
                // differs from the cached login's toString; identical text means nothing is
                // redrawn or saved.
                if (LoginResponse.isSuccess(loginResponse) && !loginResponse.getData().toString().equals(LoginCache.getLogin().toString())) {
                    usename_txt.setText(loginResponse.getData().getNickname());
                    handi_txt.setText(loginResponse.getData().getHandi());
                    balance_txt.setText("¥" + loginResponse.getData().getBalance());
                    ImageLoader2.displayImage(rim_my_head, loginResponse.getData().getHeadimgurl(), R.mipmap.friend);
                    // Saving the token, login and uid makes the next comparison match, and it
                    // gives widgetClick the fresh uid.
                    LoginCache.saveToken(loginResponse.getData().getToken());
                    LoginCache.saveLogin(loginResponse.getData());
                    LoginCache.saveUid(loginResponse.getData().getId());
                }
            }
        });
    }


    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        // A new Bundle is built per tap; its "url" entry is what MyToWebActivity receives.
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            // The badge is hidden locally, but the next loadMessageStatus can show it again if the
            // server still reports new messages.
            case R.id.massage_img:
                msglogo_img.setVisibility(View.INVISIBLE);
                // Each web entry appends a type and the cached uid to the same base path; with uid
                // 42 this query becomes "?type=myMsg&uid=42".
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=myMsg&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.handi_layout:
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "myHd" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.money_layout:
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "myWallet" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.usemanage_layout:
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "my" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.gift_layout:
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "myGift" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.fight_layout:
                // This is the only entry that opens a native screen, and it passes no bundle.
                activity.showActivity(ChallListActivity.class);
                break;
            case R.id.order_layout:
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "myOrder" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.ranking_layout:
                // Unlike the other entries, this one uses a different path and sends only the uid,
                // with no type parameter.
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/myMessage/myFriends" + "?uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.sport_layout:
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "myMotion" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
            case R.id.setting_layout:
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "mySet" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;

        }
    }


}
