/*
 * Shows a friend's farm screen and turns taps on the farm view into server requests. onResume
 * starts three loads. The level load fills the friend's avatar and then chains to the handi load
 * and the validateUser check. The stolen-history load sets the two counters, the balance image and
 * this user's avatar. The land-state load stores farmState and passes it to FriendFarmSurface.
 * FriendFarmSurface reports taps through onFarmAction, which reads state the callbacks wrote
 * (farmState, islife, product_id), so tap actions that need land data rely on an earlier
 * successful land-state response.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmStateBean;
import cn.sellaria.mall.chat.bean.request.MyFarmRequest;
import cn.sellaria.mall.chat.bean.response.FarmMsgResponse;
import cn.sellaria.mall.chat.bean.response.FarmStateResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.yang.mall.core.entity.response.GeneralResponse;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Registers itself as the surface's FarmActionListener in initWidget, so every tap on
 * FriendFarmSurface comes back through onFarmAction.
 */
public class FriendFarmActivity extends CoreActivity implements
        FarmActionListener {

    @BindView(id = R.id.balance_img)
    private ImageView balance_img;
    @BindView(id = R.id.friend_img)
    private ImageView friend_img;
    @BindView(id = R.id.my_img)
    private ImageView my_img;
    @BindView(id = R.id.farmView)
    private FriendFarmSurface farmView;
    @BindView(id = R.id.gethd_txt)
    private TextView gethd_txt;
    @BindView(id = R.id.losthd_txt)
    private TextView losthd_txt;
    /**
     * id is the friend's id from the intent extra "id"; reads about the friend's farm send it as
     * uid, while actions by this user send it as object_id. uid and token belong to the signed-in
     * user, taken from LoginCache.
     */
    private String id, token, uid, title;
    /**
     * Holds the stream id returned by soundPool.play in action 6 so that action 7 can pause that
     * same stream.
     */
    private int dogid;
    private SoundPool soundPool;
    private AsDialog asDialog;
    /**
     * A value of "1" makes action 1 open the restore dialog instead of watering; it stays "0"
     * until a validateUser response succeeds.
     */
    private String islife = "0";
    /**
     * Stores the useable value from validateUser; it keeps "false" until the first successful
     * check.
     */
    private String iscollect = "false";
    private BitmapUtils bitmapUtils;
    /**
     * Set only by a successful land-state response; mapLandIndex reads its land entries.
     */
    private FarmStateBean farmState;
    /**
     * Written by mapLandIndex and concatenated into the web URLs built for actions 10 to 12.
     */
    private String product_id;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_friend_farm);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        uid = LoginCache.getUid();
        token = LoginCache.getToken();
        farmView.setFarmAction(this);
        // If the "name" extra is missing, string concatenation puts the text "null" before the
        // title suffix.
        title = activity.getIntent().getStringExtra("name");
        id = activity.getIntent().getStringExtra("id");
        titleBar.tvTitle.setText(title + "的农场");
        // Up to two sounds can play at once on the system stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        // 加载狗叫音效
        soundPool.load(this, R.raw.dog, 1);
        // One BitmapUtils instance serves both avatar loads.
        bitmapUtils = new BitmapUtils(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool loaded in initWidget; play and pause calls must not come after this.
        soundPool.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three loads run on every resume, so changes made while another screen was open are
        // shown on return.
        loadFarmLevel();
        loadStolenHistory();
        loadLandState();
    }

    private void loadLandState() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getLandNum");
        // The friend's id goes in uid because this reads the friend's land, not this user's.
        request.setUid(id);
        remote.queryForLoading(request, FarmStateResponse.class,
                new ResponseCallback<FarmStateResponse>() {

                    @Override
                    public void onResponse(FarmStateResponse response) {

                        KJLoger.d("好友的农场", "=====土地动态============"
                                + response.getMsg());
                        if (FarmStateResponse.isSuccess(response)) {
                            // Keeps the whole payload for later taps in mapLandIndex and hands the
                            // same data to the surface for drawing.
                            farmState = response.getData();
                            Log.e("4444getFarmINfo", response.getData().getFarmInfo().getLand_1().getIsSend()+"");

                            farmView.setFarmState(response.getData());

                        }

                    }
                });
    }

    private void loadFarmLevel() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getLevel");
        request.setUid(id);
        remote.query(request, FarmMsgResponse.class,
                new ResponseCallback<FarmMsgResponse>() {

                    @Override
                    public void onResponse(FarmMsgResponse response) {

                        if (FarmMsgResponse.isSuccess(response)) {
                            KJLoger.d("好友的农场", "=======农场信息=========="
                                    + response.getMsg());
                            // Loads the friend's avatar into friend_img; both the success path and
                            // the failure path end by passing a bitmap to the surface.
                            bitmapUtils.display(friend_img, response.getData()
                                            .getHeadimgurl(),
                                    new BitmapLoadCallBack<ImageView>() {

                                        @Override
                                        public void onLoadCompleted(
                                                ImageView arg0, String arg1,
                                                Bitmap arg2,
                                                BitmapDisplayConfig arg3,
                                                BitmapLoadFrom arg4) {
                                            setLoadedBitmap(arg0, arg1, arg2,
                                                    arg3, arg4);
                                        }

                                        @Override
                                        public void onLoadFailed(
                                                ImageView arg0, String arg1,
                                                Drawable arg2) {
                                            setFallbackImage(arg0, arg1, arg2);
                                        }

                                        public void setLoadedBitmap(
                                                ImageView container, String uri,
                                                Bitmap bitmap,
                                                BitmapDisplayConfig config,
                                                BitmapLoadFrom loadedFrom) {

                                            // The size argument uses integer math, for example
                                            // userW 81 gives 405 / 4 = 101.
                                            container.setImageBitmap(farmView
                                                    .createCircleImage(bitmap,
                                                            farmView.userW * 5 / 4));

                                            // Type 1 pairs the getLevel data with the avatar
                                            // bitmap; loadHandiByType sends type 2 with no bitmap.
                                            farmView.setfarmdata(
                                                    response.getData(), 1,
                                                    bitmap);

                                        }

                                        public void setFallbackImage(
                                                ImageView iv, String url,
                                                Drawable drawable) {
                                            iv.setImageResource(R.mipmap.farm_moren_img);
                                            // The cast assumes the default mipmap decodes to a
                                            // BitmapDrawable. Its bitmap is passed on so the
                                            // surface still gets an avatar when the download
                                            // fails.
                                            BitmapDrawable bd = (BitmapDrawable) iv
                                                    .getDrawable();
                                            Bitmap bitmap = bd.getBitmap();

                                            farmView.setfarmdata(
                                                    response.getData(), 1,
                                                    bitmap);
                                        }
                                    });
                        }
                        // This runs whether or not the level request succeeded. loadHandiByType
                        // then calls checkCanBeStolen, so handi data and islife refresh after
                        // every level load.
                        loadHandiByType();
                    }
                });
    }

    private void loadStolenHistory() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("PKhandi");
        // Sends both ids, the friend's as object_id and this user's as uid, because the history
        // compares what each user took from the other.
        request.setObject_id(id);
        request.setUid(uid);
        remote.query(request, FarmMsgResponse.class,
                new ResponseCallback<FarmMsgResponse>() {

                    @Override
                    public void onResponse(FarmMsgResponse response) {

                        KJLoger.d("好友的农场", response.getCode()
                                + "=======历史数据信息==========" + response.getMsg());
                        if (FarmMsgResponse.isSuccess(response)) {

                            // Both fields must be integer strings; parseInt throws
                            // NumberFormatException otherwise, and nothing in this callback
                            // catches it.
                            int losthd = Integer.parseInt(response.getData()
                                    .getObject_stolen());
                            int gethd = Integer.parseInt(response.getData()
                                    .getMy_stolen());
                            losthd_txt.setText(losthd + "");
                            gethd_txt.setText(gethd + "");
                            // Tilts the balance toward the larger count: lost 5 and got 3 gives 2
                            // > 0, so the left image shows; 3 and 5 gives the right image; equal
                            // counts give the centre image.
                            if (losthd - gethd > 0) {
                                balance_img
                                        .setImageResource(R.mipmap.farm_balance_left_img);
                            } else if (losthd - gethd < 0) {
                                balance_img
                                        .setImageResource(R.mipmap.farm_balance_right_img);
                            } else {
                                balance_img
                                        .setImageResource(R.mipmap.farm_balance_centre_img);
                            }

                            // This user's own avatar comes from LoginCache. Unlike the friend's,
                            // it only fills my_img and is never passed to the surface.
                            bitmapUtils.display(
                                    my_img,
                                    LoginCache.getLogin().getHeadimgurl(),
                                    new BitmapLoadCallBack<ImageView>() {

                                        @Override
                                        public void onLoadCompleted(
                                                ImageView arg0, String arg1,
                                                Bitmap arg2,
                                                BitmapDisplayConfig arg3,
                                                BitmapLoadFrom arg4) {
                                            setLoadedBitmap(arg0, arg1, arg2,
                                                    arg3, arg4);
                                        }

                                        @Override
                                        public void onLoadFailed(
                                                ImageView arg0, String arg1,
                                                Drawable arg2) {
                                            setFallbackImage(arg0, arg1, arg2);
                                        }

                                        public void setLoadedBitmap(
                                                ImageView container, String uri,
                                                Bitmap bitmap,
                                                BitmapDisplayConfig config,
                                                BitmapLoadFrom loadedFrom) {

                                            container.setImageBitmap(farmView
                                                    .createCircleImage(bitmap,
                                                            farmView.userW * 5 / 4));
                                        }

                                        public void setFallbackImage(
                                                ImageView iv, String url,
                                                Drawable drawable) {
                                            // On failure only the default image is set; the
                                            // surface receives nothing here.
                                            iv.setImageResource(R.mipmap.farm_moren_img);

                                        }
                                    });
                        }
                    }
                });
    }

    // 恢复好友生机
    private void restoreFriendLife() {
        // Sent by this user toward the friend, so uid is this user's id and object_id is the
        // friend's.
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("saveFarm");
        request.setObject_id(id);
        request.setUid(uid);
        remote.queryForLoading(request, GeneralResponse.class,
                new ResponseCallback<GeneralResponse>() {

                    @Override
                    public void onResponse(GeneralResponse response) {

                        KJLoger.d("好友的农场",
                                response.getCode() + "=======恢复好友生机=========="
                                        + response.getMsg());
                        // On success it reloads the land and reruns validateUser, so islife takes
                        // the server's new status before the next action-1 tap.
                        if (GeneralResponse.isSuccess(response)) {
                            loadLandState();
                            checkCanBeStolen();

                        } else {
                            activity.showToast(response.getMsg());
                        }

                    }
                });
    }

    // 给好友农场浇水
    private void waterFriendFarm() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("wartering");
        request.setObject_id(id);
        request.setUid(uid);
        // Sends the request type "wartering" as spelled here; the server receives exactly this
        // string.
        remote.queryForLoading(request, GeneralResponse.class,
                new ResponseCallback<GeneralResponse>() {

                    @Override
                    public void onResponse(GeneralResponse response) {

                        KJLoger.d("好友的农场", response.getCode()
                                + "=======给好友浇水==========" + response.getMsg());
                        if (GeneralResponse.isSuccess(response)) {
                            // The surface is told to show watering only after the server accepts;
                            // a failure shows the server's message instead.
                            farmView.setwater2farm(1);

                        } else {
                            activity.showToast(response.getMsg());
                        }

                    }
                });

    }

    // 收取偷到的汗滴
    private void collectStolenHandi(String sourceType, String qty) {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("collectHandi");
        request.setObject_id(id);
        request.setUid(uid);
        // sourceType is one of three fixed strings chosen in onFarmAction, and qty is the land
        // argument of that tap sent as text.
        request.setHandi_source_type(sourceType);
        request.setHandi_amount(qty);
        remote.queryForLoading(request, GeneralResponse.class,
                new ResponseCallback<GeneralResponse>() {

                    @Override
                    public void onResponse(GeneralResponse response) {
                        KJLoger.d("好友的农场", "=====收取汗滴============"
                                + response.getMsg());
                        if (GeneralResponse.isSuccess(response)) {
                            loadHandiByType();

                        } else {
                            activity.showToast(response.getMsg());
                        }
                        // Runs after both success and failure, so the surface's handi state is
                        // reset whatever the server answered.
                        farmView.sethdstate(true);

                    }
                });

    }

    // 获取好友农场的汗滴信息
    private void loadHandiByType() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getHandiByType");
        // Reads handi data for the friend's farm, so the friend's id is sent as uid.
        request.setUid(id);
        remote.query(request, FarmMsgResponse.class,
                new ResponseCallback<FarmMsgResponse>() {

                    @Override
                    public void onResponse(FarmMsgResponse response) {
                        KJLoger.d("好友的农场", response.getCode()
                                + "=======汗滴信息==========" + response.getMsg());
                        if (FarmMsgResponse.isSuccess(response)) {
                            // The surface gets the handi payload with no bitmap here.
                            farmView.setfarmdata(response.getData(), 2, null);

                        }
                        // Runs whether or not this request succeeded, so islife and iscollect are
                        // rechecked after every handi load, including the one that follows each
                        // successful collect.
                        checkCanBeStolen();

                    }
                });
    }

    // 判断好友生机，好友是否满足可被偷的状态
    private void checkCanBeStolen() {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("validateUser");
        request.setUid(id);
        remote.query(request, FarmMsgResponse.class,
                new ResponseCallback<FarmMsgResponse>() {

                    @Override
                    public void onResponse(FarmMsgResponse response) {
                        KJLoger.d("好友的农场", response.getCode()
                                + "=======判断能否被偷==========" + response.getMsg());
                        if (FarmMsgResponse.isSuccess(response)) {
                            // Both values change only on success; after a failed check, the
                            // earlier values or the defaults remain.
                            iscollect = response.getData().getUseable();
                            islife = response.getData().getStatus();

                        }

                    }
                });

    }

    // 将点击的土地序号换成对应土地，并记下该土地的产品 id
    private int mapLandIndex(int index) {
        // Clicked indexes swap in pairs: 1 and 2, 3 and 4, 5 and 6, 7 and 8. A tap on 1 reads
        // land_2 and returns 2. Any other index returns 0 and leaves product_id as the previous
        // call set it. This needs farmState from a successful loadLandState before any tap.
        int location = 0;
        switch (index) {
            case 1:
                location = 2;
                product_id = farmState.getFarmInfo().getLand_2().getProduct_id();
                break;
            case 2:
                location = 1;
                product_id = farmState.getFarmInfo().getLand_1().getProduct_id();

                break;
            case 3:
                location = 4;
                product_id = farmState.getFarmInfo().getLand_4().getProduct_id();

                break;
            case 4:
                location = 3;
                product_id = farmState.getFarmInfo().getLand_3().getProduct_id();

                break;
            case 5:
                location = 6;
                product_id = farmState.getFarmInfo().getLand_6().getProduct_id();

                break;
            case 6:
                location = 5;
                product_id = farmState.getFarmInfo().getLand_5().getProduct_id();

                break;
            case 7:
                location = 8;
                product_id = farmState.getFarmInfo().getLand_8().getProduct_id();

                break;
            case 8:
                location = 7;
                product_id = farmState.getFarmInfo().getLand_7().getProduct_id();

                break;

            default:
                break;
        }
        return location;
    }
    @Override
    public void onFarmAction(int action, int land) {
        // The bundle is filled only by actions 10 to 12, which each put a "url" entry before
        // opening FarmToWebActivity.
        Bundle bundle = new Bundle();

        switch (action) {
            case 1:
                // Only the exact string "1" picks the restore dialog; any other status, including
                // the default "0", waters instead.
                if (islife.equals("1")) {
                    showRestoreDialog();
                } else {
                    waterFriendFarm();
                }

                break;
            case 3:
                // Actions 3 to 5 differ only in the source string. For example, action 4 with land
                // 3 sends "stolen_run" and the amount "3".
                collectStolenHandi("stolen_walk", land + "");

                break;
            case 4:
                collectStolenHandi("stolen_run", land + "");

                break;
            case 5:
                collectStolenHandi("stolen_riding", land + "");

                break;
            case 6:

                // Plays at full volume on both channels with priority 0 and normal rate; loop -1
                // repeats the sound until action 7 pauses it.
                dogid = soundPool.play(1, 1, 1, 0, -1, 1);

                break;
            case 7:
                // Pauses the stream from the most recent action-6 play; if action 6 never ran,
                // dogid is still 0.
                soundPool.pause(dogid);

                break;
            case 10:
                // The return value is ignored; the call is made only to set product_id. A tap on
                // land 1 reads land_2's product.
                mapLandIndex(land);
                bundle.putString(
                        "url",
                        "https://www.farmshop.example/hd-web/mobile/product/videoPage?uid="
                                + uid + "&&product_id="+product_id
                );
                Log.e("4444农场好友直播url", "https://www.farmshop.example/hd-web/mobile/product/videoPage?uid="
                        + uid + "&&product_id="+ product_id);
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;
            case 11:
                mapLandIndex(land);
                // The token goes into the query string, while the log line below prints *** in its
                // place.
                bundle.putString(
                        "url",
                        "https://www.farmshop.example/hd-web/mobile/product?token="
                                + token + "&id=" +product_id
                                + "&uid=" + uid + "&kind=farm&isGift=1&gift_uid="+id);
                Log.e("4444农场好友赠送url","https://www.farmshop.example/hd-web/mobile/product?token=***"
                        + "&id=" +product_id
                        + "&uid=" + uid + "&kind=farm&isGift=1&gift_uid="+id);
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;
            case 12:
                mapLandIndex(land);
                // The purchase URL carries only this user's id and the product, with no token and
                // no friend id.
                bundle.putString(
                        "url",
                        "https://www.farmshop.example/hd-web/mobile/product?uid="
                                + uid + "&id=" + product_id
                                + "&kind=farm");
                Log.e("4444农场好友购买url","https://www.farmshop.example/hd-web/mobile/product?uid="
                        + uid + "&id=" + product_id
                        + "&kind=farm");
                activity.showActivity(FarmToWebActivity.class, bundle);
                break;

            default:
                break;
        }

    }

    private void showRestoreDialog() {
        // Each call builds a new dialog and replaces the field, so the listeners inside close the
        // dialog that is currently shown.
        asDialog = new AsDialog(activity, R.style.mydialog,
                R.layout.item_farm_friend_restore) {

            @Override
            public void initSetting(Window window) {
                TextView restore_txt = (TextView) window
                        .findViewById(R.id.restore_txt);
                ImageView closeimg = (ImageView) window
                        .findViewById(R.id.close_img);
                restore_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing right after starting the request does not stop it; its callback
                        // still reloads the land or shows the server message.
                        restoreFriendLife();
                        asDialog.close();
                    }
                });
                closeimg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        asDialog.close();
                    }
                });
            }

        };
        asDialog.open();
    }

    @Override
    protected String[] getRequiredPermissions() {
        // An empty array asks for no runtime permissions, and both permission callbacks below do
        // nothing.
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }
}
