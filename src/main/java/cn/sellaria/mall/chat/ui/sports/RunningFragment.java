/*
 * Running tab that shows and acts on the user's running challenge. On resume and on every
 * visibility-hint change it queries the "sport"/"hasChallenge" endpoint, stores the result in the
 * shared static MainActivity.myfightstate and in LoginCache, then redraws the challenge widgets
 * with updateFightView(0). A tap on the challenge image calls updateFightView(1), which reads the
 * same shared state to choose the screen to open. SportsFragment.showfight gates the whole
 * challenge area, and the start button and tip icon open the run chooser and a tip popup.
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
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.widget.CircleProgressView;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 跑步
 *
 */
public class RunningFragment extends Custom_Fragment {
    /**
     * With click = true, taps on this view reach widgetClick, which opens RuningChooseAvitivity
     * for a result.
     */
    @BindView(id = R.id.start_img, click = true)
    private ImageView start_img;

    @BindView(id = R.id.running_handi_tip, click = true)
    private ImageView runnningHandiTip;

    /**
     * Tapping calls updateFightView(1); it is disabled for statuses 0 and 1 when the challenge
     * type is not "2".
     */
    @BindView(id = R.id.tiaozhan_img, click = true)
    public ImageView tiaozhan_img;

    @BindView(id = R.id.fighting_txt)
    public TextView fighting_txt;

    @BindView(id = R.id.distance_txt)
    public TextView distance_txt;

    @BindView(id = R.id.handi_txt)
    public TextView handi_txt;

    /**
     * Shown only for status 0 with challenge type "2" during a display refresh; tapping opens
     * FightFriendsActivity.
     */
    @BindView(id = R.id.invite_runtv, click = true)
    private TextView invite_runtv;

    /**
     * Receives the completion percent, capped at 100, only in status 1 with type "2".
     */
    @BindView(id = R.id.circleProgressbar)
    private CircleProgressView circleProgressbar;

    @BindView(id = R.id.mubiao_txt)
    private TextView mubiao_txt;

    /**
     * 获取我的挑战状态，保存后刷新挑战显示
     */
    private void fetchMyChallenge() {
        ApiRequest apiRequest = new ApiRequest();
        CreateMyChallRequest createMyChallRequest = new CreateMyChallRequest();

        createMyChallRequest.setNamespace("sport");
        createMyChallRequest.setType("hasChallenge");
        apiRequest.query(createMyChallRequest, HasChallengeResponse.class, new ResponseCallback<HasChallengeResponse>() {
            @Override
            public void onResponse(HasChallengeResponse response) {
                KJLoger.d("我的跑步挑战状态", response.getCode() + "===============" + response.getMsg());
                // On failure nothing is stored and the widgets keep whatever state they last had.
                if (HasChallengeResponse.isSuccess(response)) {
                    // Must be set before updateFightView runs, because that method reads only this
                    // shared field.
                    MainActivity.myfightstate = response.getData();
                    // The integer status is stored as a string by concatenating it with an empty
                    // string.
                    LoginCache.saveHasChallenge("" + response.getData().getChallengeStatus());
                    LoginCache.saveChallengeType(response.getData().getChallenge_type());
                    // Type 0 only redraws and never opens another screen.
                    updateFightView(0);
                }
            }
        });
    }

    /**
     * 单纯切换界面时使用到的挑战赛显示
     *
     * @param type 0:只改变界面显示 1：点击事件发生后改变的页面显示
     */
    private void updateFightView(int type) {
        // When showfight is "0", only the status text and challenge image are hidden; the invite
        // text and target label keep their current visibility.
        if (SportsFragment.showfight.equals("0")) {
            fighting_txt.setVisibility(View.INVISIBLE);
            tiaozhan_img.setVisibility(View.INVISIBLE);
        } else {
            // Resets to the default state (image shown and enabled, invite, status and target
            // hidden) so each status case below only changes what differs.
            tiaozhan_img.setVisibility(View.VISIBLE);
            tiaozhan_img.setEnabled(true);

            invite_runtv.setVisibility(View.INVISIBLE);
            fighting_txt.setVisibility(View.INVISIBLE);
            mubiao_txt.setVisibility(View.INVISIBLE);

            // With no fetched state yet, the widgets stay in the default state set above.
            if (null != MainActivity.myfightstate) {
                switch (MainActivity.myfightstate.getChallengeStatus()) {
                    // Statuses -1, 2, 3 and 4 keep the image visible and enabled; a tap (type 1)
                    // opens FightSetActivity with chall_type "2".
                    case -1:
                    case 2:
                    case 3:
                    case 4:
                        if (type != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("chall_type", "2");
                            activity.showActivity(FightSetActivity.class, bundle);
                        }
                        break;
                    case 0:
                        if (MainActivity.myfightstate.getChallenge_type().equals("2")) {   //邀请挑战赛
                            // On a display refresh the image is swapped for the invite text; on a
                            // tap it opens the same screen with the same extras as the
                            // invite_runtv click.
                            if (type == 0) {
                                tiaozhan_img.setVisibility(View.INVISIBLE);
                                fighting_txt.setVisibility(View.INVISIBLE);
                                invite_runtv.setVisibility(View.VISIBLE);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("challenge_id", MainActivity.myfightstate.getChallenge_id());
                                bundle.putString("fromPay", "pay");
                                activity.showActivity(FightFriendsActivity.class, bundle);
                            }
                        } else {
                            // Other challenge types leave the image visible but disabled, so taps
                            // do nothing.
                            invite_runtv.setVisibility(View.INVISIBLE);

                            tiaozhan_img.setEnabled(false);
                        }

                        break;
                    case 1:
                        if (MainActivity.myfightstate.getChallenge_type().equals("2")) {
                            tiaozhan_img.setVisibility(View.INVISIBLE);
                            fighting_txt.setVisibility(View.VISIBLE);
                            mubiao_txt.setVisibility(View.VISIBLE);
                            mubiao_txt.setText("目标 " + MainActivity.myfightstate.getDistance() + "公里");
                            // Both distances arrive as strings, e.g. done "3.5" over target "5"
                            // gives 70.0, shown as "挑战中 70%"; a non-numeric string makes
                            // parseDouble throw NumberFormatException.
                            Double percent = Double.parseDouble(MainActivity.myfightstate.getDone_distance()) / Double.parseDouble(MainActivity.myfightstate.getDistance()) * 100;
                            fighting_txt.setText("挑战中 " + percent.intValue() + "%");
                            int precentint = percent.intValue();
                            // Only the ring is capped: done 6 over target 5 shows "120%" in the
                            // text but fills the ring to 100.
                            if (percent.intValue() > 100) {
                                precentint = 100;
                            } else {
                                precentint = percent.intValue();
                            }
                            circleProgressbar.setProgress(precentint);
                        } else {
                            tiaozhan_img.setEnabled(false);
                        }

                        break;


                    // Any other status keeps the default state.
                    default:
                        break;
                }
            }
        }


    }

    /**
     * Refetches only when the challenge area is shown and the current challenge type is "2"; it
     * dereferences MainActivity.myfightstate directly, so an earlier fetch must already have set
     * it.
     */
    public void refreshChallenge() {

        if (!SportsFragment.showfight.equals("0") && MainActivity.myfightstate.getChallenge_type().equals("2")) {
            fetchMyChallenge();
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_running, container, false);
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    protected String[] getRequiredPermissions() {

        // No runtime permissions are requested, so both permission callbacks are left empty.
        return new String[0];
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Loads the custom font from the app's assets for the distance figure.
        Typeface typeFace2 = Typeface.createFromAsset(activity.getAssets(), "font/FONT.TTF");
        distance_txt.setTypeface(typeFace2);
    }

    @Override
    public void onResume() {
        super.onResume();//挑战赛
        // Refetches on each resume so a challenge changed on another screen shows here.
        fetchMyChallenge();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.e("4444isVisibleToUser=",isVisibleToUser+"Running");
        // Fetches whether the fragment becomes visible or hidden, so every hint change sends a
        // query.
        fetchMyChallenge();

    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tiaozhan_img:
                // Type 1 lets the current challenge status decide which screen a tap opens.
                updateFightView(1);
                break;
            case R.id.start_img:
                activity.showActivityForResult(RuningChooseAvitivity.class);
                break;
            case R.id.running_handi_tip:
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                View popupView = layoutInflater.inflate(R.layout.dialog_running_tip, null);
                // Fixed 400x400-pixel popup; not focusable and outside-touchable, with a
                // background drawable set so an outside touch can dismiss it.
                PopupWindow popWindow = new PopupWindow(popupView, 400, 400);
                popWindow.setFocusable(false);
                popWindow.setOutsideTouchable(true);
                popWindow.setBackgroundDrawable(new BitmapDrawable());

                int[] position = new int[2];
                v.getLocationOnScreen(position);
                // For a 60x60 icon at screen (100, 500): x = 100 + 60*5/3 - 200 = 0 and y = 500 -
                // 400 + 120 = 220, using integer division.
                popWindow.showAtLocation(v, Gravity.NO_GRAVITY, position[0] + v.getWidth() * 5 / 3 - popWindow.getWidth() / 2, position[1] - popWindow.getHeight() + v.getHeight() * 2);//设置layout在PopupWindow中显示的位置

                break;
            case R.id.invite_runtv:
                //邀请挑战赛
                Bundle bundle = new Bundle();
                // Passes the same extras as the status 0, type "2" tap branch in updateFightView,
                // so both paths open the invite screen alike.
                bundle.putString("challenge_id", MainActivity.myfightstate.getChallenge_id());
                bundle.putString("fromPay", "pay");
                activity.showActivity(FightFriendsActivity.class, bundle);
                break;
            default:
                break;
        }
    }

}
