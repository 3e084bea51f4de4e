/*
 * Drives the user's own farm screen: it loads farm data from the "farm" namespace and pushes the
 * results into FarmSurface, then turns the surface's taps into server actions, sounds or web
 * pages. Every resume starts four independent loads (level, land state, visit news, friend farms);
 * the level load then chains a sweat-drop load, and the friend load fetches each friend's avatar
 * before handing the list over. A tap arrives in onFarmAction as an action code plus a number;
 * land actions first map that number to land and product ids held in fields, then send a request
 * whose success reloads the land or level. The fields uid, token, farmState, land_id and
 * product_id are shared state read by the request builders and the web-page cases.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.ImageView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmActionBean;
import cn.sellaria.mall.chat.bean.entity.FarmStateBean;
import cn.sellaria.mall.chat.bean.entity.FarmStateInfoitemBean;
import cn.sellaria.mall.chat.bean.request.MyFarmRequest;
import cn.sellaria.mall.chat.bean.response.FarmActionResponse;
import cn.sellaria.mall.chat.bean.response.FarmMsgResponse;
import cn.sellaria.mall.chat.bean.response.FarmStateResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.yang.mall.core.entity.response.GeneralResponse;

import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 我的农场。FarmSurface 的点击通过 FarmActionListener 回到这里处理
 */
public class MyFarmActivity extends CoreActivity implements
        FarmActionListener {

    /**
     * Injected from the layout by the BindView annotation; initWidget registers this activity as
     * its action listener, so taps on the surface come back through onFarmAction.
     */
    @BindView(id = R.id.farmView)
    private FarmSurface farmView;
    /**
     * Both are read from LoginCache once in initWidget; uid goes into every request and web
     * address, while token is sent only in the product page address of action 11.
     */
    private String token, uid;
    /**
     * Stream id returned by the last play of the dog sound, kept so action 7 can pause that same
     * looping stream.
     */
    private int dogid;
    private SoundPool soundPool;
    private BitmapUtils bitmapUtils;
    /**
     * Last land state from a successful getLandNum reply; mapLandIndex reads its farm info, so
     * land-based actions rely on loadLandState having succeeded at least once.
     */
    private FarmStateBean farmState;
    /**
     * product_id and land_id hold the ids of the most recently mapped land; feedLand,
     * removeProduct and the web-page cases read them, and they keep their old values when mapping
     * finds no land.
     */
    private String product_id;
    private String land_id;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_farm);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        uid = LoginCache.getUid();
        token = LoginCache.getToken();
        farmView.setFarmAction(this);
        titleBar.tvTitle.setText("我的农场");
        // Pool allowing at most two simultaneous streams, played on the system audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        // 加载狗叫音效
        soundPool.load(this, R.raw.dog, 1);
        // Used only to fetch bitmaps: the ImageViews passed to display are created on the spot and
        // never shown, and each bitmap is taken from the load callback instead.
        bitmapUtils = new BitmapUtils(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing in onDestroy frees the pool's native resources; the pool cannot play after
        // this.
        soundPool.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running all four loads on every resume refreshes the farm after returning from a web
        // page or another screen; their replies arrive independently and in any order.
        loadFarmLevel();
        loadLandState();
        loadFarmNews();
        loadFriendFarms();
    }

    // 我的土地
    private void loadLandState() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getLandNum");
        request.setUid(uid);
        remote.queryForLoading(request, FarmStateResponse.class,
                new ResponseCallback<FarmStateResponse>() {

                    @Override
                    public void onResponse(FarmStateResponse response) {

                        KJLoger.d("我的农场", "=====土地动态============"
                                + response.getMsg());
                        // On failure farmState keeps its previous value and the surface is not
                        // updated.
                        if (FarmStateResponse.isSuccess(response)) {
                            farmState = response.getData();
                            farmView.setFarmState(response.getData());
                        }

                    }
                });
    }

    // 我的等级、汗滴余额和头像
    private void loadFarmLevel() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getLevel");
        request.setUid(uid);
        remote.query(request, FarmMsgResponse.class,
                new ResponseCallback<FarmMsgResponse>() {

                    @Override
                    public void onResponse(final FarmMsgResponse response) {

                        if (FarmMsgResponse.isSuccess(response)) {
                            KJLoger.d("我的农场", "=======农场信息=========="
                                    + response.getMsg());
                            // The level data is handed over twice: first with tag 1 and no bitmap,
                            // then with tag 3 together with the avatar once it has loaded or
                            // failed.
                            farmView.setfarmdata(response.getData(), 1, null);
                            bitmapUtils.display(new ImageView(activity), response.getData()
                                            .getHeadimgurl(),
                                    new BitmapLoadCallBack<ImageView>() {

                                        @Override
                                        public void onLoadCompleted(
                                                ImageView arg0, String arg1,
                                                Bitmap arg2,
                                                BitmapDisplayConfig arg3,
                                                BitmapLoadFrom arg4) {
                                            farmView.setfarmdata(response.getData(), 3, arg2);
                                        }

                                        @Override
                                        public void onLoadFailed(
                                                ImageView arg0, String arg1,
                                                Drawable arg2) {
                                            // On failure the bundled default image is decoded
                                            // instead, so the surface receives a tag-3 call
                                            // whether or not the avatar URL loads.
                                            farmView.setfarmdata(response.getData(), 3,
                                                    BitmapFactory.decodeResource(getResources(), R.mipmap.farm_moren_img));
                                        }
                                    });
                        }
                        // Runs whether or not getLevel succeeded, so each level reply is followed
                        // by a fresh sweat-drop request; this is how collectHandi's loadFarmLevel
                        // call also refreshes these figures.
                        loadHandiByType();
                    }
                });
    }

    // 获取我的汗滴信息
    private void loadHandiByType() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getHandiByType");
        request.setUid(uid);
        remote.query(request, FarmMsgResponse.class,
                new ResponseCallback<FarmMsgResponse>() {

                    @Override
                    public void onResponse(FarmMsgResponse response) {
                        KJLoger.d("我的农场", response.getCode()
                                + "=======汗滴信息==========" + response.getMsg());
                        if (FarmMsgResponse.isSuccess(response)) {
                            farmView.setfarmdata(response.getData(), 2, null);
                        }
                    }
                });
    }

    // 最新动态
    private void loadFarmNews() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getFarmVisitRecords");
        request.setUid(uid);
        // Only the first page of visit records is requested.
        request.setPageNumber("1");
        remote.query(request, FarmActionResponse.class,
                new ResponseCallback<FarmActionResponse>() {

                    @Override
                    public void onResponse(FarmActionResponse response) {
                        KJLoger.d("我的农场", response.getCode()
                                + "=======最新动态==========" + response.getMsg());
                        if (FarmActionResponse.isSuccess(response)) {
                            farmView.setfarmactiondata(response.getData(), 1, null);
                        }
                    }
                });
    }

    // 好友农场和头像
    private void loadFriendFarms() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getFriendsOfFarm");
        request.setUid(uid);
        request.setPageNumber("1");
        remote.query(request, FarmActionResponse.class,
                new ResponseCallback<FarmActionResponse>() {

                    @Override
                    public void onResponse(FarmActionResponse response) {
                        KJLoger.d("我的农场", response.getCode()
                                + "=======好友农场==========" + response.getMsg());
                        if (FarmActionResponse.isSuccess(response)) {
                            // The friend list reaches the surface only through loadFriendAvatars,
                            // after every avatar has been resolved.
                            loadFriendAvatars(response.getData());
                        }
                    }
                });
    }

    // 按好友顺序加载头像，全部完成后交给农场
    private void loadFriendAvatars(final List<FarmActionBean> friends) {
        // One slot per friend, indexed like the list, so avatar i always belongs to friend i
        // regardless of the order in which loads finish.
        final Bitmap[] avatars = new Bitmap[friends.size()];
        // With no friends no load callback would ever fire, so the empty list is handed over at
        // once or the surface would never receive it.
        if (friends.size() == 0) {
            farmView.setfarmactiondata(friends, 2, Arrays.asList(avatars));
            return;
        }
        for (int i = 0; i < friends.size(); i++) {
            // Copy of the loop counter for the anonymous callback, which can capture only an
            // effectively final variable.
            final int index = i;
            bitmapUtils.display(new ImageView(activity), friends.get(i).getHead_img(),
                    new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(
                                ImageView arg0, String arg1,
                                Bitmap arg2,
                                BitmapDisplayConfig arg3,
                                BitmapLoadFrom arg4) {
                            setFriendAvatar(friends, avatars, index, arg2);
                        }

                        @Override
                        public void onLoadFailed(
                                ImageView arg0, String arg1,
                                Drawable arg2) {
                            setFriendAvatar(friends, avatars, index,
                                    BitmapFactory.decodeResource(getResources(), R.mipmap.farm_moren_img));
                        }
                    });
        }
    }

    /**
     * Stores one avatar, then hands the list over only when no slot is still null. Example with
     * three friends finishing in order 2, 0, 1: after 2 and after 0 slot 1 is still empty, so it
     * returns; after 1 every slot is filled and the list is sent once.
     */
    private void setFriendAvatar(List<FarmActionBean> friends, Bitmap[] avatars, int index, Bitmap bitmap) {
        avatars[index] = bitmap;
        for (int i = 0; i < avatars.length; i++) {
            if (avatars[i] == null) {
                return;
            }
        }
        farmView.setfarmactiondata(friends, 2, Arrays.asList(avatars));
    }

    // 开始养殖
    private void feedLand() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("feedLand");
        request.setUid(uid);
        // land_id must already be set by mapLandIndex, which onFarmAction calls just before this
        // method.
        request.setLand_id(land_id);
        remote.queryForLoading(request, GeneralResponse.class,
                new ResponseCallback<GeneralResponse>() {

                    @Override
                    public void onResponse(GeneralResponse response) {
                        KJLoger.d("我的农场", response.getCode()
                                + "=======开始养殖==========" + response.getMsg());
                        if (GeneralResponse.isSuccess(response)) {
                            // Success reloads the land state so the surface shows the changed
                            // land; failure shows the server's message instead.
                            loadLandState();
                        } else {
                            activity.showToast(response.getMsg());
                        }
                    }
                });
    }

    // 铲除
    private void removeProduct() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("removeProduct");
        request.setUid(uid);
        request.setLand_id(land_id);
        // Both ids come from the same mapLandIndex call made for the tapped land.
        request.setProduct_id(product_id);
        remote.queryForLoading(request, GeneralResponse.class,
                new ResponseCallback<GeneralResponse>() {

                    @Override
                    public void onResponse(GeneralResponse response) {
                        KJLoger.d("我的农场", response.getCode()
                                + "=======铲除==========" + response.getMsg());
                        if (GeneralResponse.isSuccess(response)) {
                            loadLandState();
                        } else {
                            activity.showToast(response.getMsg());
                        }
                    }
                });
    }

    // 收取自己的汗滴
    private void collectHandi(String sourceType, String qty) {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("collectHandi");
        request.setUid(uid);
        // sourceType is one of "walk", "run" or "riding" and qty is the amount as text, both
        // chosen in onFarmAction.
        request.setHandi_source_type(sourceType);
        request.setHandi_amount(qty);
        remote.queryForLoading(request, GeneralResponse.class,
                new ResponseCallback<GeneralResponse>() {

                    @Override
                    public void onResponse(GeneralResponse response) {
                        KJLoger.d("我的农场", "=====收取汗滴============"
                                + response.getMsg());
                        if (GeneralResponse.isSuccess(response)) {
                            // 汗滴余额和三种汗滴一起刷新
                            loadFarmLevel();
                        } else {
                            activity.showToast(response.getMsg());
                        }
                        // Runs after every reply, success or failure, passing true back to the
                        // surface.
                        farmView.sethdstate(true);
                    }
                });
    }

    // 记下点击的土地序号所对应土地（两两互换：1-2, 3-4, 5-6, 7-8）的土地 id 和产品 id
    private void mapLandIndex(int index) {
        // Example: a tap on land 3 reads land_4, and a tap on land 4 reads land_3.
        FarmStateInfoitemBean land = null;
        switch (index) {
            case 1:
                land = farmState.getFarmInfo().getLand_2();
                break;
            case 2:
                land = farmState.getFarmInfo().getLand_1();
                break;
            case 3:
                land = farmState.getFarmInfo().getLand_4();
                break;
            case 4:
                land = farmState.getFarmInfo().getLand_3();
                break;
            case 5:
                land = farmState.getFarmInfo().getLand_6();
                break;
            case 6:
                land = farmState.getFarmInfo().getLand_5();
                break;
            case 7:
                land = farmState.getFarmInfo().getLand_8();
                break;
            case 8:
                land = farmState.getFarmInfo().getLand_7();
                break;
            default:
                break;
        }
        // An index outside 1 to 8 leaves land null, so land_id and product_id keep the ids from
        // the previous mapping.
        if (land != null) {
            land_id = land.getLand_id();
            product_id = land.getProduct_id();
        }
    }

    @Override
    public void onFarmAction(int action, int land) {
        Bundle bundle = new Bundle();

        switch (action) {
            case 1:
                mapLandIndex(land);
                feedLand();
                break;
            case 2:
                mapLandIndex(land);
                removeProduct();
                break;
            case 3:
                // Here land carries the amount rather than a land index: action 4 with 25 sends
                // source "run" and amount "25".
                collectHandi("walk", land + "");
                break;
            case 4:
                collectHandi("run", land + "");
                break;
            case 5:
                collectHandi("riding", land + "");
                break;
            case 6:
                // Loop count -1 repeats the sound until paused; the returned stream id is kept for
                // action 7.
                dogid = soundPool.play(1, 1, 1, 0, -1, 1);
                break;
            case 7:
                soundPool.pause(dogid);
                break;
            case 10:
                // Mapping comes first so product_id belongs to the tapped land before it is put
                // into the address.
                mapLandIndex(land);
                bundle.putString("url", "https://www.farmshop.example/hd-web/mobile/product/videoPage?uid="
                        + uid + "&&product_id=" + product_id);
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;
            case 11:
                mapLandIndex(land);
                bundle.putString("url", "https://www.farmshop.example/hd-web/mobile/product?token="
                        + token + "&id=" + product_id + "&uid=" + uid + "&kind=farm");
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;
            case 12:
                mapLandIndex(land);
                bundle.putString("url", "https://www.farmshop.example/hd-web/mobile/product?uid="
                        + uid + "&id=" + product_id + "&kind=farm");
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;
            case 13:
                // 农场攻略
                bundle.putString("url", "https://www.farmshop.example/hd-web/mobile/farm/guide?uid=" + uid);
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;
            case 14:
                // 我的汗滴
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "myHd" + "&uid=" + uid);
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;
            case 15:
                // Only shows a message; no request is sent and no state changes.
                activity.showToast("农场已失去生机，快请好友帮你恢复吧");
                break;

            default:
                break;
        }

    }

    @Override
    protected String[] getRequiredPermissions() {
        // Returns an empty array, so the permission callbacks below have nothing to handle.
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }
}
