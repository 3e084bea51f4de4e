/*
 * Displays one challenge and the friends supervising it, given a challenge id and optional creator
 * id, origin flag and return target from the launching intent. initWidget starts two requests. The
 * first fills the description, date range and share texts, and decides whether the give-up and
 * invite buttons appear. The second replaces the friend list behind a fixed ten-cell avatar grid;
 * the grid adapter is built before this request is sent, because its reply notifies the adapter.
 * Give-up asks for confirmation in a dialog and closes the screen once the server accepts. Invite
 * opens a share dialog with the texts the first request prepared.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FightBean;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.response.FightMsgResponse;
import cn.sellaria.mall.chat.bean.response.FightResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.tools.ShareHdTool;
import cn.sellaria.mall.chat.common.tools.api.ImageLoader2;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.common.tools.utils.ItemAdapter;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import com.makeramen.roundedimageview.RoundedImageView;
import com.yang.mall.core.entity.response.GeneralResponse;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class FightFriendsActivity extends CoreActivity {
    /**
     * Set by a successful loadChallengeInfo reply and null before it; the invite button later
     * reads its status and creator id.
     */
    private FightBean fightBean;
    /**
     * Intent extra; "main" makes the back button bring MainActivity forward before finishing.
     */
    @BindData(key = "towhere")
    private String towhere;
    @BindView(click = true, id = R.id.giveupFight_btn)
    private Button giveupFight_btn;
    @BindView(click = true, id = R.id.yaoqing_btn)
    private Button yaoqing_btn;
    @BindView(id = R.id.money_grid)
    private GridView money_grid;
    @BindView(id = R.id.tv_ffriend_name)
    private TextView tv_ffriend_name;
    /**
     * Intent extra; "pay" shows the give-up and invite buttons for a challenge in status "0" or
     * "1" even when the viewer is not the creator.
     */
    @BindData(key = "fromPay")
    private String fromPay;
    @BindData(key = "challenge_id")
    private String challenge_id;
    /**
     * Intent extra compared with the logged-in uid; when they match, the creator sees the give-up
     * and invite buttons.
     */
    @BindData(key = "creator_id")
    private String creator_id;
    @BindView(id = R.id.tv_ffriend_time)
    private TextView tv_ffriend_time;
    @BindView(id = R.id.tv_ffriend_target)
    private TextView tv_ffriend_target;
    @BindView(id = R.id.tv_ffriend_nowtime)
    private TextView tv_ffriend_nowtime;
    private AsDialog tipDialog;
    private String sharetitle;
    private String sharecontent;
    private ShareHdTool shareHdTool;

    private ItemAdapter<String> asAdapter = null;
    /**
     * Ten empty placeholders that only fix the grid's cell count; the avatars come from fightList
     * by position.
     */
    private List<String> codeList = new ArrayList<String>();
    /**
     * Replaced whole by each successful loadFightFriends reply; its size also caps invitations at
     * 10.
     */
    private List<FightBean> fightList = new ArrayList<>();
    /**
     * Time of the last touch that onTouchEvent passed on; touches within 3000 ms after it are
     * swallowed.
     */
    private long starttime = 0;
    private long nexttime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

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
        loadChallengeInfo();
        Log.e("creator_id&uid", creator_id + "===" + LoginCache.getUid());
        setupFriendGrid();
        loadFightFriends();
        // When the screen was opened from the main page, the back button starts MainActivity with
        // CLEAR_TOP, clearing activities above an existing MainActivity. In every case it then
        // finishes this screen.
        if (titleBar.btn_back != null)
            titleBar.btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (towhere != null) {
                        if (towhere.equals("main")) {//从主页跳过来的
                            Intent it = new Intent(activity, MainActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(it);
                        }
                    }
                    finish();
                }
            });
    }

    /**
     * Loads the challenge by id with a loading indicator. The buttons appear only while the status
     * is "0" or "1", and only for the creator or when opened with fromPay "pay". The same reply
     * fills the target text, name, dates, and the share title and content that the invite button
     * uses.
     */
    private void loadChallengeInfo() {
        CreateMyChallRequest req = new CreateMyChallRequest();
        req.setNamespace("sport");
        req.setType("getChallengeInfoByCid");
        req.setChallenge_id(challenge_id);
        remote.queryForLoading(req, FightMsgResponse.class, new ResponseCallback<FightMsgResponse>() {
            @Override
            public void onResponse(FightMsgResponse t) {
                KJLoger.log("挑战", t.getCode() + "==============" + t.getMsg());
                if (FightMsgResponse.isSuccess(t)) {
                    fightBean = t.getData();
                    if (fightBean != null && ("0".equals(fightBean.getStatus()) || "1".equals(fightBean.getStatus()))) {
                        if (creator_id != null) {
                            if (LoginCache.getUid().equals(creator_id)) {
                                Log.e("creator_id&uid", creator_id + "==222=" + LoginCache.getUid() + "==" + fightBean.getStatus());
                                giveupFight_btn.setVisibility(View.VISIBLE);
                                yaoqing_btn.setVisibility(View.VISIBLE);
                            }
                        }
                        if ("pay".equals(fromPay)) {
                            giveupFight_btn.setVisibility(View.VISIBLE);
                            yaoqing_btn.setVisibility(View.VISIBLE);

                        }
                    }
                    // Type "0" is a step goal, "1" a biking distance in kilometres, and any other
                    // value a running distance.
                    if (t.getData().getChallenge_type().equals("0")) {
                        tv_ffriend_target.setText("挑战目标：健走" + t.getData().getDistance() + "步");
                    } else if (t.getData().getChallenge_type().equals("1")) {
                        tv_ffriend_target.setText("挑战目标：骑行" + t.getData().getDistance() + "公里");
                    } else {
                        tv_ffriend_target.setText("挑战目标：跑步" + t.getData().getDistance() + "公里");
                    }

                    tv_ffriend_name.setText(t.getData().getC_name() + "的挑战");
                    // Start and stop dates on two lines, each formatted with
                    // DateUtils2.formatChineseDate.
                    String time = "自" + DateUtils2.formatChineseDate(t.getData().getStart_time()) + "\n至" + DateUtils2.formatChineseDate(t.getData().getStop_time());
                    tv_ffriend_time.setText(time);
                    tv_ffriend_nowtime.setText(DateUtils2.formatChineseDate(t.getData().getCreated()));
                    // Counts both end days. The interval is treated as milliseconds, so a stop two
                    // days after the start gives 172800000 / 86400000 = 2 and days = 3.
                    long interval = DateUtils2.getTimeInterval(t.getData().getStop_time() + " 00:00:00", t.getData().getStart_time() + " 00:00:00");
                    long days = 1 + interval / 1000 / 60 / 60 / 24;
                    String money = fightBean.getReward();
                    // Drops the last three characters when the reward contains a point, so "50.00"
                    // becomes "50". A reward without a point is used as is.
                    if (money.contains(".")) {
                        money = money.substring(0, money.length() - 3);
                    }
                    // Only types "0", "1" and "2" set the share texts and the challenge-letter
                    // heading; any other type leaves the share texts as they were.
                    if (fightBean.getChallenge_type().equals("0")) {
                        sharecontent = t.getData().getC_name() + "的健走挑战";
                        tv_ffriend_name.setText(t.getData().getC_name() + "的挑战书");
                        sharetitle = money + "元现金等着你，我挑战" + days + "天走" + fightBean.getDistance() + "步，快来监督吧！";
                    } else if (t.getData().getChallenge_type().equals("1")) {
                        tv_ffriend_name.setText(t.getData().getC_name() + "的挑战书");
                        sharecontent = t.getData().getC_name() + "的骑行挑战";
                        sharetitle = money + "元现金等着你，我挑战" + days + "天骑" + fightBean.getDistance() + "公里，快来监督吧！";
                    } else if (t.getData().getChallenge_type().equals("2")) {
                        tv_ffriend_name.setText(t.getData().getC_name() + "的挑战书");
                        sharecontent = t.getData().getC_name() + "的跑步挑战";
                        sharetitle = money + "元现金等着你，我挑战" + days + "天跑" + fightBean.getDistance() + "公里，快来监督吧！";
                    }

                }
            }
        });
    }

    /**
     * One touch passes, then any touch within 3000 ms of it is consumed without handling. For
     * example, touches at t, t+1000 and t+3500 ms let only the first and third through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        nexttime = System.currentTimeMillis();
        if (nexttime - starttime < 3000) {
            return true;
        }
        starttime = nexttime;

        return super.onTouchEvent(event);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fight_friends);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.giveupFight_btn://放弃挑战
                Log.e("444renshu", "ccccccccc");
                // Disabled at once so a second tap cannot open another dialog; only the dialog's
                // cancel button enables it again.
                giveupFight_btn.setEnabled(false);
                tipDialog = new AsDialog(activity, R.style.tipdialog, R.layout.dialog_tip) {
                    @Override
                    public void initSetting(Window window) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // The dialog is 3/5 of the screen wide and 1/5 high, for example 648 x 384
                        // on a 1080 x 1920 screen.
                        lp.width = CoreApplication.screenWidth * 3 / 5;
                        lp.height = CoreApplication.screenHeight / 5;
                        window.setAttributes(lp);
                        Button cancleButton = (Button) window.findViewById(R.id.tipdialog_cancle);
                        cancleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                giveupFight_btn.setEnabled(true);
                            }
                        });
                        final Button sureButton = (Button) window.findViewById(R.id.tipdialog_sure);
                        sureButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends "giveUpTheClg" for this challenge with status "3", one of
                                // the statuses for which BikingFragment's challenge button opens
                                // FightSetActivity. The screen closes only when the reply is a
                                // success.
                                CreateMyChallRequest req = new CreateMyChallRequest();
                                req.setNamespace("sport");
                                req.setType("giveUpTheClg");
                                req.setChallenge_id(challenge_id);
                                req.setStaus("3");
                                req.setUid(req.getUid());
                                remote.query(req, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
                                    @Override
                                    public void onResponse(GeneralResponse t) {
                                        if (GeneralResponse.isSuccess(t)) {
                                            activity.finish();
                                        }
                                    }
                                });
                                // Disabled right after sending, so one confirmation sends a single
                                // request.
                                sureButton.setEnabled(false);
                            }
                        });
                    }
                };
                tipDialog.open();
                break;
            case R.id.yaoqing_btn:
                // The limit of 10 matches the ten grid cells; a challenge in status "4" also
                // refuses new invitations.
                if (fightList.size() >= 10) {
                    activity.showToast("好友人数已满，无法继续邀请");
                    break;
                }
                if (fightBean.getStatus().equals("4")) {
                    activity.showToast("挑战已结束，无法继续邀请");
                    break;
                }
                // The share link is an OAuth authorize address whose redirect path carries the
                // creator id taken from fightBean.
                String url1 = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=https%3a%2f%2fapp.example%2fweb%2fmobile%2fchallenge%2finvite%3fuid%3d" + fightBean.getCreator_id() + "&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect";
                Log.e("444share", sharetitle + sharecontent);
                // Title and content come from loadChallengeInfo; they stay unset until that reply
                // has arrived.
                shareHdTool.setshareWeb(sharetitle, sharecontent, url1);
                shareHdTool.showDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Replaces fightList with the server's friend list for this challenge and refreshes the grid.
     * The adapter's own list stays the ten placeholders, so only the avatars change.
     */
    private void loadFightFriends() {
        CreateMyChallRequest req = new CreateMyChallRequest();
        req.setNamespace("sport");
        req.setType("getChallengeFriendListByCid");
        req.setChallenge_id(challenge_id);
        remote.queryForLoading(req, FightResponse.class, new ResponseCallback<FightResponse>() {
            @Override
            public void onResponse(FightResponse t) {
                KJLoger.log("挑战", t.getCode() + "======挑战人数========" + t.getMsg());
                if (FightResponse.isSuccess(t)) {
                    fightList = t.getData();
                    asAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Must run before loadFightFriends sends its request, because that reply calls
     * notifyDataSetChanged on this adapter.
     */
    private void setupFriendGrid() {
        for (int i = 0; i < 10; i++) {
            codeList.add("");
        }
        asAdapter = new ItemAdapter<String>(this, codeList, R.layout.item_fight_friend, new ItemAdapter.ViewBinder<String>() {
            @Override
            public void bindView(View view, List<String> list, int position) {
                RoundedImageView headImg = (RoundedImageView) view.findViewById(R.id.ischoose_img);
                headImg.setScaleType(ImageView.ScaleType.FIT_XY);
                // Cells beyond the friend count get no avatar load. Filled cells load the friend's
                // head image, with R.mipmap.friend passed as the fallback image.
                if (position < fightList.size())
                    ImageLoader2.displayImage(headImg, fightList.get(position).getHeadimgurl(), R.mipmap.friend);
            }
        });
        money_grid.setAdapter(asAdapter);
    }

}
