/*
 * Shows one sports challenge and its group chat, and lets a friend pay toward the challenge.
 * initWidget reads the intent extras and, for a viewer who is not the creator, may pop a result
 * dialog. It then sends two server requests: the detail reply fills the progress bar, target texts
 * and status badges, and the friend-list reply passes the members to EaseChatTool before the chat
 * fragment is added. Paying moves through shared fields: the amount dialog sets paymoney, and the
 * pay-type dialog sets selectpay. That leads either to AliPayTool/WXPayTool or to the balance
 * path, where BalanceTool reports back through onUpdata.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FightBean;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.request.GetPay_UrlRequest;
import cn.sellaria.mall.chat.bean.response.FightMsgResponse;
import cn.sellaria.mall.chat.bean.response.FightResponse;
import cn.sellaria.mall.chat.bean.response.Pay_AlipayResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.tools.AliPayTool;
import cn.sellaria.mall.chat.common.tools.BalanceTool;
import cn.sellaria.mall.chat.common.tools.EaseChatTool;
import cn.sellaria.mall.chat.common.tools.ShareHdTool;
import cn.sellaria.mall.chat.common.tools.WXPayTool;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;
import cn.sellaria.mall.chat.common.tools.widget.MyChatFragment;
import cn.sellaria.mall.chat.common.tools.widget.SpringProgressView;
import cn.sellaria.mall.chat.ui.user.MyToWebActivity;

import com.hyphenate.easeui.EaseConstant;
import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.yang.InputUtils;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 挑战详情
 */
public class FightDetailActivity extends CoreActivity implements UpdateListener {
    @BindView(id = R.id.content_txt)
    private TextView content_txt;
    @BindView(id = R.id.run_progress)
    private SpringProgressView run_progress;
    @BindView(id = R.id.fighttarget_txt)
    private TextView fighttarget_txt;
    @BindView(id = R.id.redpacket_txt)
    private TextView redpacket_txt;
    @BindView(id = R.id.fighttime_txt)
    private TextView fighttime_txt;
    @BindView(id = R.id.creattime_txt)
    private TextView creattime_txt;
    @BindView(id = R.id.fightname_txt)
    private TextView fightname_txt;
    @BindView(id = R.id.target_txt)
    private TextView target_txt;

    @BindView(id = R.id.fightstatus_img)
    private ImageView fightstatus_img;
    @BindView(id = R.id.fightdetail_layout)
    private RelativeLayout fightdetail_layout;
    @BindView(id = R.id.fightshow_layout)
    private RelativeLayout fightshow_layout;

    @BindView(id = R.id.fightfinish_layout)
    private LinearLayout fightfinish_layout;
    @BindView(click = true, id = R.id.friendpay_img)
    private ImageView friendpay_img;

    @BindView(click = true, id = R.id.show2hide_img)
    private ImageView show2hide_img;

    /**
     * Injected from the launch data under key "challenge_id". It is sent in both server requests,
     * in both payment calls and to FightFriendsActivity.
     */
    @BindData(key = "challenge_id")
    private String challenge_id;
    @BindView(click = true, id = R.id.gift_txt)
    private TextView gift_txt;


    @BindView(click = true, id = R.id.more_img)
    private ImageView more_img;
    @BindView(id = R.id.btn_back, click = true)
    public LinearLayout btn_back;
    /**
     * Set only when a detail reply succeeds. "2" gets the success image and "3" the failure image,
     * and widgetClick branches on the same two values.
     */
    private String fightstatus;
    /**
     * Target distance parsed from the detail reply and used as the progress bar maximum.
     */
    private float alldis;
    /**
     * Distance done so far, or 0 when the reply's done_distance is blank.
     */
    private float finishdis;
    /**
     * Stays null until the friend-list reply arrives, which is why onBackPressed checks it.
     */
    private MyChatFragment chatFragment;
    /**
     * Read from the intent extra "userId" in initWidget. It becomes the group id of the chat
     * fragment and the key compared in onNewIntent.
     */
    private String toChatUsername;

    /**
     * Number of challenge friends in the last successful friend-list reply.
     */
    private int fightnum;

    /**
     * One reference shared by the amount, pay-type, password and pay-failure dialogs, each of
     * which replaces it. A close() therefore acts on whichever of them was opened last; in the
     * balance path that is the password dialog.
     */
    private AsDialog asDialog;
    private AsDialog failDialog;
    private AsDialog succDialog;
    @BindView(click = true, id = R.id.share_img)
    private ImageView share_img;

    private BalanceTool balanceTool;
    /**
     * Amount in yuan picked in the amount dialog: 1, 2, 5 or 10. It stays 0 if nothing was picked.
     * Payments send it as text, for example 5 becomes "5".
     */
    private int paymoney = 0;
    private ShareHdTool shareHdTool;
    /**
     * -1 means no method picked, 0 is AliPayTool, 1 is WXPayTool and 2 is balance. With -1,
     * payByType matches no branch and nothing is paid.
     */
    private int selectpay = -1;
    /**
     * Last successful detail reply, read later by the gift_txt click to build the next screen's
     * arguments.
     */
    private FightBean fightBean;

    /**
     * Both come from intent extras and may be null when the launcher left them out; the result
     * dialogs and the friends screen use them.
     */
    private String nickname;
    private String creator_id;

    /**
     * 从服务器获取挑战详情
     */
    private void loadChallengeDetail() {
        // Asks the "sport" namespace for the challenge info of challenge_id, then fills every
        // detail view from the reply. A reply that is not a success leaves the views as they were.
        final CreateMyChallRequest request = new CreateMyChallRequest();
        request.setNamespace("sport");
        request.setType("getChallengeInfoByCid");
        request.setChallenge_id(challenge_id);
        remote.queryForLoading(request, FightMsgResponse.class, new ResponseCallback<FightMsgResponse>() {
            @Override
            public void onResponse(FightMsgResponse response) {
                KJLoger.log("挑战", response.getCode() + "=======挑战详情=======" + response.getMsg());
                if (FightMsgResponse.isSuccess(response)) {
                    fightBean = response.getData();

                    // The creator cannot pay for their own challenge, so the friend-pay button is
                    // hidden, though it still takes up its space.
                    if (fightBean.getCreator_id().equals(LoginCache.getUid())) {
                        friendpay_img.setVisibility(View.INVISIBLE);
                    }


                    titleBar.tvTitle.setText(response.getData().getC_name() + "的挑战书");
                    fightname_txt.setText(response.getData().getC_name() + "的挑战书");
                    redpacket_txt.setText("红包：" + response.getData().getReward() + "元");

                    finishdis = 0;
                    // Blank or whitespace-only done_distance counts as 0 instead of being handed
                    // to Float.parseFloat.
                    if (response.getData().getDone_distance().trim().length() > 0) {
                        finishdis = Float.parseFloat(response.getData().getDone_distance());
                    } else {
                        finishdis = 0;
                    }
                    alldis = Float.parseFloat(response.getData().getDistance());
                    run_progress.setMaxCount(alldis);
                    run_progress.setCurrentCount(finishdis);
                    fightstatus = response.getData().getStatus();
                    //0 健走 1 骑行 其他跑步
                    if(response.getData().getChallenge_type().equals("0")){
                        target_txt.setText(response.getData().getDone_distance() + "/" + response.getData().getDistance() + "步");
                        fighttarget_txt.setText("挑战目标：健走" + response.getData().getDistance() + "步");

                    }else if(response.getData().getChallenge_type().equals("1")){
                        target_txt.setText(finishdis + "/" + alldis + "公里");
                        fighttarget_txt.setText("挑战目标：骑行" + response.getData().getDistance() + "公里");

                    }else{
                        target_txt.setText(finishdis + "/" + alldis + "公里");
                        fighttarget_txt.setText("挑战目标：跑步" + response.getData().getDistance() + "公里");

                    }

                    // Status "2" shows the gift-choosing entry, except to the creator. Status "3"
                    // shows the red-packet entry to everyone. Both show the dissolution date that
                    // DateUtils2 computes from the date part of stop_time.
                    if (fightstatus.equals("2")) {
                        content_txt.setText("此次挑战圈将于" + DateUtils2.addDaysToDate(response.getData().getStop_time().substring(0, 10), "2") + "解散");
                        gift_txt.setText("选择礼物");
                        fightfinish_layout.setVisibility(View.VISIBLE);
                        if (fightBean.getCreator_id().equals(LoginCache.getUid())) {
                            gift_txt.setVisibility(View.INVISIBLE);
                        }
                        fightstatus_img.setVisibility(View.VISIBLE);
                        fightstatus_img.setImageResource(R.mipmap.fight_success_img);
                    } else if (fightstatus.equals("3")) {

                        content_txt.setText("本次挑战圈将于" + DateUtils2.addDaysToDate(response.getData().getStop_time().substring(0, 10), "2") + "解散");
                        gift_txt.setText("红包详情");
                        fightfinish_layout.setVisibility(View.VISIBLE);
                        fightstatus_img.setVisibility(View.VISIBLE);
                        fightstatus_img.setImageResource(R.mipmap.fight_failure_img);


                    } else {
                        // Any other status, such as a running challenge, hides the finish panel
                        // and the badge.
                        fightfinish_layout.setVisibility(View.INVISIBLE);
                        fightstatus_img.setVisibility(View.INVISIBLE);
                    }

                    // The two dates go on separate lines, start then stop.
                    String timeText = "自" + DateUtils2.formatChineseDate(response.getData().getStart_time()) + "\n" + "至" +
                            DateUtils2.formatChineseDate(response.getData().getStop_time());

                    fighttime_txt.setText(timeText);
                    creattime_txt.setText(DateUtils2.formatChineseDate(response.getData().getCreated()));
                }
            }
        });

    }

    /**
     * Resets all three pay icons to unselected and then marks the one for index 1 to 3. Callers
     * pass selectpay + 1, so selectpay 0 marks the first icon. Any other index leaves all three
     * unselected.
     */
    private void updatePaySelection(int index, ImageView payZhiFuBaoImg, ImageView payWxImg, ImageView payYueImg) {
        payZhiFuBaoImg.setImageResource(R.mipmap.fight_pay_select_up_img);
        payWxImg.setImageResource(R.mipmap.fight_pay_select_up_img);
        payYueImg.setImageResource(R.mipmap.fight_pay_select_up_img);

        switch (index) {
            case 1:
                payZhiFuBaoImg.setImageResource(R.mipmap.fight_pay_select_down_img);
                break;

            case 2:
                payWxImg.setImageResource(R.mipmap.fight_pay_select_down_img);
                break;

            case 3:
                payYueImg.setImageResource(R.mipmap.fight_pay_select_down_img);
                break;

        }
    }


    /**
     * Index 1 to 4 is the button position, not the amount: index 3 marks the 5-yuan button and
     * index 4 the 10-yuan one. All four are reset first, so only one shows as chosen.
     */
    private void updateMoneySelection(int index, TextView money1Txt, TextView money2Txt, TextView money5Txt, TextView money10Txt) {
        money1Txt.setBackgroundResource(R.mipmap.fight_choose_money_up_bg);
        money2Txt.setBackgroundResource(R.mipmap.fight_choose_money_up_bg);
        money5Txt.setBackgroundResource(R.mipmap.fight_choose_money_up_bg);
        money10Txt.setBackgroundResource(R.mipmap.fight_choose_money_up_bg);

        switch (index) {
            case 1:
                money1Txt.setBackgroundResource(R.mipmap.fight_choose_money_down_bg);
                break;

            case 2:
                money2Txt.setBackgroundResource(R.mipmap.fight_choose_money_down_bg);
                break;

            case 3:
                money5Txt.setBackgroundResource(R.mipmap.fight_choose_money_down_bg);
                break;

            case 4:
                money10Txt.setBackgroundResource(R.mipmap.fight_choose_money_down_bg);
                break;

        }
    }


    /**
     * Status "3" opens the failure dialog and "2" the success dialog; any other value opens
     * nothing. Each dialog's button opens the gift web page in MyToWebActivity with creator_id,
     * the login token and the matching status, then dismisses.
     */
    private void showResultDialog(String staus) {
        if ("3".equals(staus)) {
            failDialog = new AsDialog(activity, R.style.fightdialog, R.layout.dialog_fightfail) {
                @Override
                public void initSetting(Window window) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Dialog size is a share of the screen: on 1080x1920 the width is 1080*7/10 =
                    // 756 and the height is 1920*2/3 = 1280, with integer division.
                    lp.width = CoreApplication.screenWidth * 7 / 10;
                    lp.height = CoreApplication.screenHeight * 2 / 3;
                    window.setAttributes(lp);

                    TextView user_tv = (TextView) window.findViewById(R.id.user_tv);
                    // nickname comes from the intent extra and may be null.
                    user_tv.setText(nickname);
                    Button btn = (Button) window.findViewById(R.id.fightfail_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("url", "https://www.mall.example/web/mobile/gift?gift_uid=" +
                                    creator_id + "&token=" +
                                    LoginCache.getToken() + "&clg_status=3");
                            activity.showActivity(MyToWebActivity.class, bundle3);
                            failDialog.dismiss();

                        }
                    });

                    ImageView close_fight_iv = (ImageView) window.findViewById(R.id.close_fight_iv);
                    close_fight_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            failDialog.dismiss();
                        }
                    });


                }
            };
            failDialog.open();

        } else if ("2".equals(staus)) {
            succDialog = new AsDialog(activity, R.style.fightdialog, R.layout.dialog_fightsuccess) {
                @Override
                public void initSetting(Window window) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = CoreApplication.screenWidth * 7 / 10;
                    lp.height = CoreApplication.screenHeight * 2 / 3;
                    window.setAttributes(lp);

                    TextView user_tv = (TextView) window.findViewById(R.id.user_tv);
                    user_tv.setText(nickname);
                    Button btn = (Button) window.findViewById(R.id.fightsuccess_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("url", "https://www.mall.example/web/mobile/gift?gift_uid=" +
                                    creator_id + "&token=" +
                                    LoginCache.getToken() + "&clg_status=2");
                            activity.showActivity(MyToWebActivity.class, bundle2);
                            succDialog.dismiss();
                        }
                    });

                    ImageView close_fight_iv = (ImageView) window.findViewById(R.id.close_fight_iv);
                    close_fight_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            succDialog.dismiss();
                        }
                    });


                }
            };
            succDialog.open();

        }
    }


    /**
     * 加载挑战朋友
     */
    private void loadFriendList() {
        // Asks for the friend list of challenge_id and hands it to EaseChatTool.getFightPerson.
        final CreateMyChallRequest request = new CreateMyChallRequest();
        request.setNamespace("sport");
        request.setType("getChallengeFriendListByCid");
        request.setChallenge_id(challenge_id);
        remote.queryForLoading(request, FightResponse.class, new ResponseCallback<FightResponse>() {
            @Override
            public void onResponse(FightResponse response) {
                KJLoger.log("挑战", response.getCode() + "======挑战人数========" + response.getMsg());
                if (FightResponse.isSuccess(response)) {
                    // The count is taken from the reply list, so a success reply must carry a
                    // non-null data list.
                    fightnum = response.getData().size();
                    KJLoger.log("挑战", "======去设置聊天信息========");
                    EaseChatTool easeChatTool = new EaseChatTool();
                    KJLoger.log("挑战", "======去设置朋友========");
                    easeChatTool.getFightPerson(response.getData());

                }
                // Runs for success and failure replies alike, so the chat fragment is added even
                // when the friend list could not be loaded.
                showChatFragment();

            }
        });

    }

    /**
     * 显示聊天fragment
     */
    private void showChatFragment() {
        // Builds a group chat fragment for toChatUsername and adds it to R.id.container. Each call
        // adds another fragment, so it must run only once per screen; loadFriendList is its only
        // caller.
        chatFragment = new MyChatFragment();
        Bundle args = new Bundle();

        args.putInt("chatType", EaseConstant.CHATTYPE_GROUP);
        args.putString("userId", toChatUsername);
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    /**
     * 要买好友完成挑战
     */
    private void showPayDialog() {
        // First step of paying for a friend: choose an amount. The four buttons set paymoney and
        // highlight their own button. Confirm closes this dialog and opens the pay-type dialog,
        // even when paymoney is still 0.
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_friend_pay) {
            @Override
            public void initSetting(Window window) {
                final TextView money1Txt = (TextView) window.findViewById(R.id.money1_txt);
                final TextView money2Txt = (TextView) window.findViewById(R.id.money2_txt);
                final TextView money5Txt = (TextView) window.findViewById(R.id.money5_txt);
                final TextView money10Txt = (TextView) window.findViewById(R.id.money10_txt);
                TextView sureTxt = (TextView) window.findViewById(R.id.sure_txt);
                ImageView closeImg = (ImageView) window.findViewById(R.id.close_img);

                money1Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paymoney = 1;

                        updateMoneySelection(1, money1Txt, money2Txt, money5Txt, money10Txt);

                    }
                });

                money2Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paymoney = 2;
                        updateMoneySelection(2, money1Txt, money2Txt, money5Txt, money10Txt);

                    }
                });

                money5Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paymoney = 5;
                        updateMoneySelection(3, money1Txt, money2Txt, money5Txt, money10Txt);

                    }
                });

                money10Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paymoney = 10;
                        updateMoneySelection(4, money1Txt, money2Txt, money5Txt, money10Txt);

                    }
                });


                sureTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                        showPayTypeDialog();
                    }
                });

                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }

                });
            }
        };
        asDialog.open();
    }

    /**
     * Second step: choose how to pay. The three icons set selectpay to 0, 1 or 2. Confirm closes
     * the dialog and then branches.
     */
    private void showPayTypeDialog() {
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_fight_paytoway) {
            @Override
            public void initSetting(Window window) {
                final ImageView payZhiFuBaoImg = (ImageView) window.findViewById(R.id.zhifubao_img);
                final ImageView payWxImg = (ImageView) window.findViewById(R.id.wx_img);
                final ImageView payYueImg = (ImageView) window.findViewById(R.id.yue_img);
                TextView sureTxt = (TextView) window.findViewById(R.id.sure_txt);
                ImageView closeImg = (ImageView) window.findViewById(R.id.close_img);

                payZhiFuBaoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectpay = 0;
                        updatePaySelection(1, payZhiFuBaoImg, payWxImg, payYueImg);

                    }
                });

                payWxImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectpay = 1;
                        updatePaySelection(2, payZhiFuBaoImg, payWxImg, payYueImg);

                    }
                });

                payYueImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectpay = 2;
                        updatePaySelection(3, payZhiFuBaoImg, payWxImg, payYueImg);

                    }
                });

                sureTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();

                        // The balance path must first check on the server that a pay password
                        // exists. The other methods go straight to their payment tool.
                        if (selectpay == 2) {
                            checkPayPassword();
                        } else {
                            payByType();

                        }
                    }
                });

                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }
                });
            }
        };
        asDialog.open();

    }

    /**
     * 根据支付类型去调用相关代码
     */
    private void payByType() {
        // Only selectpay 0 and 1 have a branch here; the balance method goes through
        // checkPayPassword instead. Each tool is built with the activity.
        if (selectpay == 1) {
            //去调用微信支付
            WXPayTool wxPayTool = new WXPayTool(activity);
            wxPayTool.wx_pay("order_action_id", "pay_money");
        } else if (selectpay == 0) {
            //去调用支付宝支付
            AliPayTool aliPayTool = new AliPayTool(activity);
            // Sends challenge_id, "1" and the chosen amount as text. The reply only decides which
            // toast the user sees.
            aliPayTool.pay2(
                    challenge_id,
                    "1",
                    paymoney+"",
                    new ResponseCallback<GeneralResponse>() {
                        @Override
                        public void onResponse(GeneralResponse response) {
                            if (GeneralResponse.isSuccess(response)) {
                                //通知用户支付成功
                                activity.showToast("支付宝支付成功");

                            } else {

                                //通知用户支付失败
                                activity.showToast("支付宝支付失败");
                            }

                        }
                    });

        }

    }

    /**
     * 验证支付密码第一步
     */
    private void checkPayPassword() {
        // Sends the "mine"/"isPayPasswordSet" query through a new ApiRequest rather than the
        // screen's remote. A flag of "1" opens the password keypad; any other flag shows a hint
        // toast; a failed reply does nothing.
        final GetPay_UrlRequest request = new GetPay_UrlRequest();
        ApiRequest apiRequest = new ApiRequest();
        request.setNamespace("mine");
        request.setType("isPayPasswordSet");
        apiRequest.queryForLoading(request, Pay_AlipayResponse.class, new ResponseCallback<Pay_AlipayResponse>() {
            @Override
            public void onResponse(Pay_AlipayResponse response) {
                if (Pay_AlipayResponse.isSuccess(response)) {
                    if (response.getData().getIsPayPasswordSet().equals("1")) {
                        showBalancePasswordDialog();
                    } else {
                        //提示设置支付密码
                        activity.showToast("请设置支付密码:我的-账户管理-设置-支付管理");
                    }

                }
            }
        });


    }

    /**
     * 余额支付输入密码的dialog
     */
    private void showBalancePasswordDialog() {
        // Third step of the balance path. The six input cells and the keypad are handed to
        // balanceTool, which was built in initWidget with this activity as its listener. The
        // entered password therefore comes back through onUpdata state 0. Opening this before
        // initWidget has run would find balanceTool null.
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_fight_paybalance) {
            @Override
            public void initSetting(Window window) {
                ImageView close_img = (ImageView) window.findViewById(R.id.close_img);
                close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        asDialog.close();
                    }
                });

                final TextView input1Txt = (TextView) window.findViewById(R.id.input1_txt);
                final TextView input2Txt = (TextView) window.findViewById(R.id.input2_txt);
                final TextView input3Txt = (TextView) window.findViewById(R.id.input3_txt);
                final TextView input4Txt = (TextView) window.findViewById(R.id.input4_txt);
                final TextView input5Txt = (TextView) window.findViewById(R.id.input5_txt);
                final TextView input6Txt = (TextView) window.findViewById(R.id.input6_txt);

                TextView keyboardOne = (TextView) window.findViewById(R.id.pay_keyboard_one);
                TextView keyboardTwo = (TextView) window.findViewById(R.id.pay_keyboard_two);
                TextView keyboardThree = (TextView) window.findViewById(R.id.pay_keyboard_three);
                TextView keyboardFour = (TextView) window.findViewById(R.id.pay_keyboard_four);
                TextView keyboardFive = (TextView) window.findViewById(R.id.pay_keyboard_five);
                TextView keyboardSex = (TextView) window.findViewById(R.id.pay_keyboard_sex);
                TextView keyboardSeven = (TextView) window.findViewById(R.id.pay_keyboard_seven);
                TextView keyboardEight = (TextView) window.findViewById(R.id.pay_keyboard_eight);
                TextView keyboardNine = (TextView) window.findViewById(R.id.pay_keyboard_nine);
                TextView keyboardZero = (TextView) window.findViewById(R.id.pay_keyboard_zero);
                TextView keyboardDel = (TextView) window.findViewById(R.id.pay_keyboard_del);

                balanceTool.keyboardclick(keyboardOne, keyboardTwo, keyboardThree, keyboardFour,
                        keyboardFive, keyboardSex, keyboardSeven, keyboardEight, keyboardNine, keyboardZero,
                        keyboardDel, input1Txt, input2Txt, input3Txt, input4Txt, input5Txt, input6Txt);


            }
        };

        asDialog.open();

    }


    /**
     * 支付失败弹窗
     */
    private void showPayFailureDialog() {
        // Shown for state 2 of onUpdata. Retry reopens the pay-type dialog and keeps the earlier
        // paymoney and selectpay, so only the method has to be chosen again; give up just closes.
        asDialog = new AsDialog(activity, R.layout.item_fight_payfailure) {
            @Override
            public void initSetting(Window window) {
                TextView payTxt = (TextView) window.findViewById(R.id.pay_txt);
                TextView giveupTxt = (TextView) window.findViewById(R.id.giveup_txt);
                giveupTxt.setText("放弃支付");
                payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                        showPayTypeDialog();
                    }
                });

                giveupTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }
                });

            }
        };

        asDialog.open();
    }

    /**
     * View转Bitmap的工具类
     */
    public Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        //利用bitmap生成画布
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    //所有控件点击后 隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press (ACTION_DOWN) outside the focused view hides the soft keyboard. A press inside
        // it hides the finish panel. Either way the press then goes through the normal activity
        // dispatch.
        boolean flag = false;
        // 获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (InputUtils.isTouchOutsideView(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }
            } else {
                fightfinish_layout.setVisibility(View.INVISIBLE);


            }

            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first and then to onTouchEvent, the same order the
        // activity dispatch uses for events that are not presses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            flag = true;
        } else {
            flag = onTouchEvent(ev);
        }

        return flag;
    }

    @Override
    protected String[] getRequiredPermissions() {
        // No runtime permissions are requested, so the two permission callbacks below have nothing
        // to do.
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
        // The order matters here. balanceTool must exist before any balance payment.
        // toChatUsername must be read before loadFriendList, because its reply builds the chat
        // fragment from it. The two requests are sent one after another and their replies may
        // arrive in either order.
        super.initWidget();
        Intent empIntent = this.getIntent();
        String staus = empIntent.getStringExtra("staus");
        creator_id = empIntent.getStringExtra("creator_id");
        nickname = empIntent.getStringExtra("nickname");
        Log.e("4444FightDetail", staus);
        // The result dialog is shown only when creator_id was passed and differs from the
        // logged-in uid, and only for status "2" or "3".
        if (creator_id != null) {
            if (!LoginCache.getUid().equals(creator_id)) {
                if ("3".equals(staus)) {
                    showResultDialog("3");
                } else if ("2".equals(staus)) {
                    showResultDialog("2");
                }
            }

        }


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        balanceTool = new BalanceTool(activity, this);
        shareHdTool = new ShareHdTool(activity);
        more_img.setVisibility(View.VISIBLE);
        share_img.setVisibility(View.VISIBLE);
        // getExtras() is read without a check, so the launching intent must carry extras.
        toChatUsername = getIntent().getExtras().getString("userId");
        loadChallengeDetail();
        loadFriendList();


    }

    @Override
    public void onBackPressed() {
        // Back is handed to the chat fragment instead of finishing directly; btn_back finishes the
        // activity itself. Before the friend list reply has added the fragment, Back finishes.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // make sure only one chat activity is opened
        String username = intent.getStringExtra("userId");
        // An intent for the same userId is passed on to this screen. One for another chat finishes
        // this screen and starts a new one with that intent.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }

    }

    /**
     * State 0 starts the balance payment with the password in result, 1 reports success and 2 failure;
     * any other state is ignored.
     */
    @Override
    public void onUpdata(int state, String result) {
        switch (state) {
            case 0:

                KJLoger.d("支付", "================开始余额支付");
                // result carries the password entered on the keypad and is sent with challenge_id,
                // "1" and paymoney as text.
                balanceTool.balancepay(challenge_id, "1", paymoney+"", result);
                break;
            case 1:
                //通知用户支付成功
                KJLoger.d("支付", "=======支付成功=========" + result);
                activity.showToast("支付成功");
                // At this point asDialog refers to the password dialog opened by
                // showBalancePasswordDialog.
                asDialog.close();
                break;
            case 2:
                //通知用户支付失败
                KJLoger.d("支付", "========支付失败========" + result);
                asDialog.close();
                // The password dialog closes before the failure dialog replaces asDialog.
                showPayFailureDialog();

                break;
        }

    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fight_detail);

    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Runs only for views bound with click = true. btn_back has its own listener set in
        // initWidget.
        switch (v.getId()) {
            case R.id.friendpay_img:
                showPayDialog();
                break;

            case R.id.show2hide_img:
                // Toggles between the detail panel and the compact panel, swapping the icon so it
                // shows what the next tap will do.
                if (fightdetail_layout.getVisibility() == View.GONE) {
                    fightdetail_layout.setVisibility(View.VISIBLE);
                    fightshow_layout.setVisibility(View.GONE);
                    show2hide_img.setImageResource(R.mipmap.fight_hidefight_img);
                } else {
                    fightdetail_layout.setVisibility(View.GONE);
                    fightshow_layout.setVisibility(View.VISIBLE);
                    show2hide_img.setImageResource(R.mipmap.fight_showfight_img);


                }
                break;

            case R.id.gift_txt:
                // fightstatus is set only by the detail reply, so this tap expects that reply to
                // have arrived. Status "2" opens the gift-choosing web page for the current uid
                // toward the creator.
                if (fightstatus.equals("2")) {
                    Bundle b = new Bundle();
                    b.putString("url", "https://www.mall.example/web/mobile/shop/selectGifts?uid=" +
                                    LoginCache.getUid() + "&gift_uid=" +
                                    fightBean.getCreator_id()
                    );
                    activity.showActivity(MyToWebActivity.class, b);
                } else if (fightstatus.equals("3")) {
                    // Status "3" opens RewardListActivity with the challenge fields. target is
                    // copied exactly as displayed, while the two distances are the raw reply
                    // strings.
                    Bundle b2 = new Bundle();
                    b2.putString("clg_id", fightBean.getId());
                    b2.putString("cname", fightBean.getC_name());
                    b2.putString("group_headimg", fightBean.getGroup_headimg());
                    b2.putString("money", fightBean.getReward());
                    b2.putString("target", target_txt.getText().toString());
                    b2.putString("finishdis", fightBean.getDone_distance());
                    b2.putString("alldis", fightBean.getDistance());

                    activity.showActivity(RewardListActivity.class, b2);


                }
                break;

            case R.id.more_img:
                Bundle bundle = new Bundle();
                bundle.putString("challenge_id", challenge_id);
                // creator_id is the intent extra, not the one from the detail reply, so it may be
                // null.
                bundle.putString("creator_id", creator_id);
                activity.showActivity(FightFriendsActivity.class, bundle);
                break;
            case R.id.share_img:
                //截图分享
                Bitmap bitmap = convertViewToBitmap(fightdetail_layout, CoreApplication.getViewW(554), CoreApplication.getViewW(420));
                shareHdTool.setsharebmp(bitmap);
                shareHdTool.showDialog();
                break;

        }

    }

}
