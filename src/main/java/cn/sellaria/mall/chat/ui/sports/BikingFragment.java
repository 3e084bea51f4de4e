/*
 * Shows the user's biking challenge on the sports screen. It asks the server whether the user has
 * a challenge, stores the answer in the static MainActivity.myfightstate and in LoginCache, then
 * redraws the challenge button, progress ring and labels from that shared state. Each successful
 * fetch calls refreshFightState(0), which only updates views. A tap on the challenge button calls
 * refreshFightState(1), which reads the same state and may open FightSetActivity or
 * FightFriendsActivity. When SportsFragment.showfight is "0", the challenge views are hidden
 * whatever the status.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.response.HasChallengeResponse;
import cn.sellaria.mall.chat.common.core.Custom_Fragment;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.widget.CircleProgressView;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class BikingFragment extends Custom_Fragment {
    @BindView(id = R.id.handi_txt)
    public
    TextView handi_txt;
    @BindView(id = R.id.fighting_txt)
    public
    TextView fighting_txt;
    /**
     * Clickable; a tap goes through widgetClick to refreshFightState(1), so what it does depends
     * on the last stored challenge status.
     */
    @BindView(click = true, id = R.id.tiaozhan_img)
    public ImageView tiaozhan_img;
    @BindView(id = R.id.mubiao_txt)
    private TextView mubiao_txt;
    @BindView(id = R.id.distance_txt)
    public TextView distance_txt;

    @BindView(click = true, id = R.id.biking_handi_tip)
    private ImageView bikingHandiTip;
    /**
     * Its progress is set only for a running biking challenge (status 1), and the value is clamped
     * to at most 100.
     */
    @BindView(id = R.id.circleProgressbar)
    private CircleProgressView circleProgressbar;
    @BindView(click = true, id = R.id.start_img)
    private ImageView start_img;

    /**
     * Shown only for a biking challenge in status 0; a tap opens the invite screen for the stored
     * challenge id.
     */
    @BindView(click = true, id = R.id.invite_biktv)
    private TextView invite_biktv;


    /**
     * No runtime permissions are declared, so the grant and deny hooks below are left empty.
     */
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

    /**
     * Re-fetches only when challenges are not hidden and the last stored challenge is a biking one
     * (type "1"). It reads MainActivity.myfightstate, so that state must already be set when this
     * is called.
     */
    public void refreshChallenge() {
        if (!"0".equals(SportsFragment.showfight) && "1".equals(MainActivity.myfightstate.getChallenge_type())) {
            fetchMyChallenge();
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_biking, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The bundled font is loaded from assets on every initWidget call and applied only to the
        // distance label.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font/FONT.TTF");
        distance_txt.setTypeface(typeface);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchMyChallenge();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is only logged, so a fetch runs both when the fragment becomes visible and when
        // it is hidden.
        Log.e("4444isVisibleToUser=", isVisibleToUser + "Biking");
        fetchMyChallenge();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

            case R.id.start_img:
                activity.showActivityForResult(RidingActivity.class);
                break;
            case R.id.invite_biktv:
                // Same extras as the status-0 tap in refreshFightState; "fromPay" = "pay" makes
                // FightFriendsActivity show its give-up and invite buttons for an open challenge.
                Bundle b1 = new Bundle();
                b1.putString("challenge_id", MainActivity.myfightstate.getChallenge_id());
                b1.putString("fromPay", "pay");
                activity.showActivity(FightFriendsActivity.class, b1);
                break;
            case R.id.tiaozhan_img:
                refreshFightState(1);
                break;
            case R.id.biking_handi_tip:
                View v1 = LayoutInflater.from(activity).inflate(R.layout.dialog_biking_tip, null);
                PopupWindow pw1 = new PopupWindow(v1, 400, 400);
                pw1.setFocusable(false);
                pw1.setOutsideTouchable(true);
                pw1.setBackgroundDrawable(new BitmapDrawable()); // 点击外部关闭。
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Places the 400x400 popup by the tip icon. For example, an icon at (100, 500)
                // sized 60x60 gives x = 100 + 100 - 200 = 0 and y = 500 - 400 + 120 = 220.
                pw1.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() * 5 / 3) - pw1.getWidth() / 2,
                        (location[1] - pw1.getHeight() + v.getHeight() * 2));
                break;

            default:
                break;
        }
    }

    /**
     * Sends "hasChallenge" in the "sport" namespace. On success it replaces the shared
     * MainActivity.myfightstate, caches status and type in LoginCache, and redraws without opening
     * any screen. A reply that is not a success leaves the previous state and views as they were.
     */
    private void fetchMyChallenge() {
        ApiRequest<HasChallengeResponse> rs = new ApiRequest<HasChallengeResponse>();
        CreateMyChallRequest req = new CreateMyChallRequest();
        req.setNamespace("sport");
        req.setType("hasChallenge");
        rs.query(req, HasChallengeResponse.class, new ResponseCallback<HasChallengeResponse>() {
            @Override
            public void onResponse(HasChallengeResponse t) {
                KJLoger.d("我的骑行挑战状态", t.getCode() + "===============" + t.getMsg());
                if (HasChallengeResponse.isSuccess(t)) {
                    MainActivity.myfightstate = t.getData();
                    LoginCache.saveHasChallenge(t.getData().getChallengeStatus() + "");
                    LoginCache.saveChallengeType(t.getData().getChallenge_type());
                    refreshFightState(0);
                }
            }
        });
    }

    /**
     * Every call first resets the default layout: button visible and enabled, invite, fighting and
     * target labels hidden. This keeps views set for an earlier status from lingering. With no
     * stored state, those defaults stay.
     */
    private void refreshFightState(int isClick) {//在isclick==1时弹出对应的挑战界面
        if (SportsFragment.showfight.equals("0")) {
            fighting_txt.setVisibility(View.INVISIBLE);
            tiaozhan_img.setVisibility(View.INVISIBLE);
        } else {
            tiaozhan_img.setVisibility(View.VISIBLE);
            tiaozhan_img.setEnabled(true);
            invite_biktv.setVisibility(View.INVISIBLE);
            fighting_txt.setVisibility(View.INVISIBLE);
            mubiao_txt.setVisibility(View.INVISIBLE);
            if (MainActivity.myfightstate != null) {
                switch (MainActivity.myfightstate.getChallengeStatus()) {
                    // Statuses 2, -1, 4 and 3 keep the default layout; a tap opens
                    // FightSetActivity to create a biking challenge (chall_type "1").
                    case 2:
                    case -1:
                    case 4:
                    case 3:
                        if (isClick != 0) {
                            Bundle b = new Bundle();
                            b.putString("chall_type", "1");
                            activity.showActivity(FightSetActivity.class, b);
                        }
                        break;

                    // For a biking challenge, a refresh swaps the challenge button for the invite
                    // link, and a tap opens the invite screen. For any other type, the button is
                    // disabled.
                    case 0:
                        if (MainActivity.myfightstate.getChallenge_type().equals("1")) {
                            if (isClick == 0) {
                                tiaozhan_img.setVisibility(View.INVISIBLE);
                                fighting_txt.setVisibility(View.INVISIBLE);
                                invite_biktv.setVisibility(View.VISIBLE);
                            } else {
                                Bundle b = new Bundle();
                                b.putString("challenge_id", MainActivity.myfightstate.getChallenge_id());
                                b.putString("fromPay", "pay");
                                activity.showActivity(FightFriendsActivity.class, b);
                            }
                        } else {
                            invite_biktv.setVisibility(View.INVISIBLE);
                            tiaozhan_img.setEnabled(false);
                        }
                        break;

                    //挑战中1
                    case 1:
                        if (MainActivity.myfightstate.getChallenge_type().equals("1")) {
                            tiaozhan_img.setVisibility(View.INVISIBLE);
                            fighting_txt.setVisibility(View.VISIBLE);
                            mubiao_txt.setVisibility(View.VISIBLE);
                            mubiao_txt.setText("目标 " + MainActivity.myfightstate.getDistance() + "公里");
                            // Percent of the target done, truncated to an int; for example, 3.5 of
                            // 10 km gives 35. The label is set before the clamp, so 12 of 10 km
                            // shows "120%" while the ring receives 100.
                            int percent = (int) ((Double.parseDouble(MainActivity.myfightstate.getDone_distance()) / Double.parseDouble(MainActivity.myfightstate.getDistance())) * 100);
                            fighting_txt.setText("挑战中 " + percent + "%");
                            if (percent > 100) percent = 100;
                            circleProgressbar.setProgress(percent);
                        } else {
                            // A running challenge of another sport disables the biking challenge
                            // button.
                            tiaozhan_img.setEnabled(false);
                        }
                        break;
                }
            }
        }
    }
}
