/*
 * Fragment for the daily walking screen: it shows today's step count, a seven-bar step history
 * grid, a handi value and the challenge controls. initWidget sets things up in order: it registers
 * the "rdys_step" receiver, binds and starts StepService, builds the grid adapter, opens the local
 * step database, then asks the server whether challenges are shown and loads the walk history.
 * Steps arrive either by broadcast or through StepCallback, and both go through stepHandler, which
 * updates the label and todaystep. onPause and onResume upload todaystep; a successful upload
 * reloads the history and, for challenge_type "0", the challenge state. Challenge state is shared
 * through the statics MainActivity.myfightstate and SportsFragment.showfight and through
 * LoginCache.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.request.HandiValueRequest;
import cn.sellaria.mall.chat.bean.request.RecordSportRequest;
import cn.sellaria.mall.chat.bean.response.ChallengeListResponse;
import cn.sellaria.mall.chat.bean.response.HandiValueResponse;
import cn.sellaria.mall.chat.bean.response.HasChallengeResponse;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.core.Custom_Fragment;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.common.tools.utils.ItemAdapter;
import cn.sellaria.mall.chat.common.tools.widget.AsGridView;
import cn.sellaria.mall.chat.common.tools.widget.CircleProgressView;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.sports.passometer.entity.StepEntity;
import cn.sellaria.mall.chat.ui.sports.passometer.callback.StepUpdateListener;
import cn.sellaria.mall.chat.ui.sports.passometer.db.StepDatabase;
import cn.sellaria.mall.chat.ui.sports.passometer.service.StepService;
import cn.sellaria.mall.chat.ui.sports.passometer.utils.StepDateUtils;

import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 步行
 */
public class WalkingFragment extends Custom_Fragment {

    /**
     * Shows "汗滴数  N"; only fetchHandiValue writes it.
     */
    @BindView(id = R.id.tv_walking_handi)
    private TextView tv_walking_handi;
    @BindView(id = R.id.tv_walking_step)
    private TextView tv_walking_step;
    // 进度圆形View
    @BindView(id = R.id.circleProgressbar)
    private CircleProgressView circleProgressbar;
    @BindView(id = R.id.hideAllButton)
    private RelativeLayout hideAllButton;
    @BindView(id = R.id.mubiao_txt)
    private TextView mubiao_txt;
    @BindView(id = R.id.fighting_txt)
    public TextView fighting_txt;
    /**
     * click = true routes taps to widgetClick; updateChallengeView is the only code here that
     * makes it visible.
     */
    @BindView(id = R.id.invite_tv, click = true)
    private TextView inviteTv;
    @BindView(click = true, id = R.id.bt_walking_tiaozhan)
    public ImageView bt_walking_tiaozhan;  //挑战按钮

    @BindView(id = R.id.sport_grid)
    private AsGridView sport_grid;

    private int step = 0;

    public int stepUpdata = 0;
    @BindView(click = true, id = R.id.walking_handi_tip)
    private ImageView walkingHandiTip;
    @BindView(id = R.id.tv_walking_month)
    private TextView tv_walking_month;//当前月份
    /**
     * Created in getRecordList; getStepByDate dereferences it, so getRecordList must run before
     * any history response arrives.
     */
    private StepDatabase stepDataDao;
    private StepEntity stepEntity;
    private String curSelDate = "";


    /**
     * Day labels such as "12日", indexed by grid position; stays null until the first history
     * response or time() call, so bindView skips the date text until then.
     */
    private String[] dayListStr;
    private List<Integer> dayList = new ArrayList<>();
    private List<String> dateList = new ArrayList<>();


    private List<StepEntity> stepEntityList = new ArrayList<>();
    private long TIME_INTERVAL = 1000;
    private ItemAdapter<String> asAdapter = null;
    /**
     * -1 means no bar is selected, so no step label or tip is drawn.
     */
    private int selectday = -1;//选中的日期
    /**
     * Step strings in grid order; loadWalkHistory fills it in reverse of the server's order.
     */
    private List<String> codeList = new ArrayList<>();//每日步数
    /**
     * Divisor for bar heights; forced to 100 whenever the real maximum is below 10, so an all-zero
     * week never divides by zero.
     */
    private int maxStep = 100;//最大步数

    /**
     * Written by stepHandler, StepCallback and loadWalkHistory; read by fetchHandiValue and
     * recordSportRecords.
     */
    public int todaystep = 0;//今天的步数
    public int startstep = 0;
    private int indexstep = 0;
    private boolean truestep = true;
    private Handler delayHandler;
    private Messenger messenger;


    /**
     * Looks up the local database row for the date and parses its step string; returns 0 when
     * there is no row, and a non-numeric string throws NumberFormatException.
     */
    private int getStepByDate(String date) {
        stepEntity = stepDataDao.queryByDate(date);
        if (stepEntity != null) {
            return Integer.parseInt(stepEntity.getSteps());
        } else {
            return 0;
        }
    }

    private MyBroadcastReceiver receiver;

    /**
     * Linear scan for the numerically largest entry, e.g. ["120","3400","800"] gives 3400;
     * list.get(0) needs a non-empty list, which both callers supply.
     */
    private int maxOfSteps(List<String> list) {
        int result = Integer.parseInt(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            if (Integer.parseInt(list.get(i)) > result) {
                result = Integer.parseInt(list.get(i));
            }
        }
        return result;
    }

    /**
     * 初始化挑战组件
     * type 0 只刷新界面 1 点击了挑战按钮
     */
    private void updateChallengeView(int type) {
        // Every call first hides the optional views and re-enables the button, so each case below
        // only turns on what its state needs.
        inviteTv.setVisibility(View.INVISIBLE);
        fighting_txt.setVisibility(View.INVISIBLE);
        mubiao_txt.setVisibility(View.INVISIBLE);
        bt_walking_tiaozhan.setEnabled(true);
        // When showfight is "0" the button's visibility is left unchanged here.
        if (!"0".equals(SportsFragment.showfight)) {
            bt_walking_tiaozhan.setVisibility(View.VISIBLE);
        }
        switch (MainActivity.myfightstate.getChallengeStatus()) {//挑战状态: -1 未开始 0 等待对方同意 1 进行中 2 等待支付 3 挑战失败 4 挑战成功
            case -1://未开始
            case 2://等待支付
            case 3:  //挑战失败
            case 4://挑战成功
                // type 0 only refreshes the view; a click in any of these inactive states opens
                // FightSetActivity with chall_type "0".
                if (type != 0) {
                    //发起挑战
                    Bundle params = new Bundle();
                    params.putString("chall_type", "0");
                    activity.showActivity(FightSetActivity.class, params);
                }

                break;
            case 0:
                //0 等待对方同意
                if (MainActivity.myfightstate.getChallenge_type().equals("0")) {
                    if (type == 0) {
                        bt_walking_tiaozhan.setVisibility(View.INVISIBLE);
                        fighting_txt.setVisibility(View.INVISIBLE);//挑战的状态
                        inviteTv.setVisibility(View.VISIBLE);
                    } else {
                        Bundle params = new Bundle();
                        params.putString("challenge_id", MainActivity.myfightstate.getChallenge_id());
                        params.putString("fromPay", "pay");
                        activity.showActivity(FightFriendsActivity.class, params);
                    }
                } else {
                    bt_walking_tiaozhan.setEnabled(false);
                    inviteTv.setVisibility(View.INVISIBLE);
                }

                break;
            case 1:
                if (MainActivity.myfightstate.getChallenge_type().equals("0")) {
                    bt_walking_tiaozhan.setVisibility(View.INVISIBLE);
                    fighting_txt.setVisibility(View.VISIBLE);//挑战的状态
                    mubiao_txt.setVisibility(View.VISIBLE);
                    mubiao_txt.setText("目标 " + MainActivity.myfightstate.getDistance());
                    // Progress is done/target truncated to a whole percent, e.g. 3.5 of 5 gives
                    // 70.
                    int num = (int) ((Double.parseDouble(MainActivity.myfightstate.getDone_distance()) / Double.parseDouble(MainActivity.myfightstate.getDistance())) * 100);
                    fighting_txt.setText("挑战中 " + num + "%");
                    // The cap comes after the label is set, so the text can read above 100% while
                    // the ring stops at 100.
                    if (num > 100) {
                        num = 100;
                    }
                    circleProgressbar.setProgress(num);
                } else {
                    bt_walking_tiaozhan.setEnabled(false);
                }

                break;
            default:
                break;
        }
    }

    //注册广播，在广播在去接收步数
    private void registerStepReceiver() {
        // Unregistered in onDestroyView, which pairs with this call from initWidget.
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("rdys_step");
        activity.registerReceiver(receiver, filter);
    }


    //将广播的结果，把数据传递到主线程去，刷新界面
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            // Falls back to 0 when the broadcast carries no "currentStep" extra.
            msg.obj = intent.getIntExtra("currentStep", 0);
            // Hands the count to stepHandler so the views are updated on the handler's looper, not
            // inside the receiver.
            stepHandler.sendMessage(msg);
        }
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it runs on the looper
     * of the thread that created the fragment.
     */
    private Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            tv_walking_step.setText(String.valueOf(msg.obj));
            todaystep = (int) msg.obj;

            // Fetches the handi value only on an exact multiple of 1000, e.g. 2000 but not 2001; a
            // jump from 1999 to 2001 triggers nothing.
            if (todaystep % 1000 == 0 && todaystep != 0) {
                fetchHandiValue();
            }
        }
    };


    /**
     * 初始化步数统计展示数据
     */
    private void initSportGrid() {
        // The adapter and the binder both read codeList by index, so setItems(codeList) and direct
        // edits to codeList stay in step.
        asAdapter = new ItemAdapter<String>(getActivity(), codeList, R.layout.item_walk_step, new ItemAdapter.ViewBinder<String>() {
            @Override
            public void bindView(View view, List<String> data, final int index) {
                // 查找组件
                TextView stepTxt = (TextView) view.findViewById(R.id.step_txt);
                TextView dateTxt = (TextView) view.findViewById(R.id.date_txt);
                ImageView tipImg = (ImageView) view.findViewById(R.id.tip_img);
                ImageView finshImg = (ImageView) view.findViewById(R.id.finsh_img);
                // Bar height is steps/maxStep of the 94-unit height, e.g. 1700 steps with maxStep
                // 3400 fills half of it.
                int average = (int) (Double.parseDouble(codeList.get(index)) / maxStep * CoreApplication.getViewH(94));
                ViewGroup.LayoutParams params1 = finshImg.getLayoutParams();
                params1.height = average;
                finshImg.setLayoutParams(params1);

                stepTxt.setText(codeList.get(index));

                // Only the tapped bar shows its number and tip; the others keep their height but
                // hide the label.
                if (selectday == index) {
                    stepTxt.setVisibility(View.VISIBLE);
                    tipImg.setVisibility(View.VISIBLE);
                } else {
                    stepTxt.setVisibility(View.INVISIBLE);
                    tipImg.setVisibility(View.INVISIBLE);
                }

                if (dayListStr != null && dayListStr.length > 0) {
                    dateTxt.setText(dayListStr[index]);
                }

            }
        });
        sport_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped position and redraws every bar so the previous selection is
                // cleared.
                selectday = position;
                asAdapter.notifyDataSetChanged();
            }
        });
        sport_grid.setAdapter(asAdapter);
    }


    /**
     * 检测开启挑战
     */
    private void checkChallengeShow() {
        // Asks the "hd" namespace whether challenges are shown; a failed response leaves showfight
        // at its previous value.
        ApiRequest<HasChallengeResponse> api = new ApiRequest<HasChallengeResponse>();
        CreateMyChallRequest request = new CreateMyChallRequest();
        request.setNamespace("hd");
        request.setType("isChallengeShow");
        api.query(request, HasChallengeResponse.class, new ResponseCallback<HasChallengeResponse>() {
            @Override
            public void onResponse(HasChallengeResponse response) {
                KJLoger.d("开启挑战", response.getCode() + "===============" + response.getMsg());
                if (HasChallengeResponse.isSuccess(response)) {
                    // Stored statically because updateChallengeView and recordSportRecords read it
                    // later.
                    SportsFragment.showfight = response.getData().getIs_challenge_show();//是否显示挑战，0：不显示，1：显示
                    // "0" hides the challenge text, the button and SportsFragment's fight list;
                    // any other value hides the hideAllButton overlay instead.
                    if ("0".equals(SportsFragment.showfight)) {
                        fighting_txt.setVisibility(View.INVISIBLE);
                        bt_walking_tiaozhan.setVisibility(View.INVISIBLE);
                        ((MainActivity) getActivity()).sportsFragment.fightlist_layout.setVisibility(View.INVISIBLE);
                    } else {
                        hideAllButton.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
    }


    /**
     * 判断自己是否存在挑战以及任务进度详情
     */
    private void fetchMyChallenge() {
        // Pulls the current user's challenge status and progress, then refreshes the challenge
        // views and caches status and type for recordSportRecords.
        ApiRequest<HasChallengeResponse> api = new ApiRequest<HasChallengeResponse>();
        CreateMyChallRequest request = new CreateMyChallRequest();
        request.setNamespace("sport");
        request.setType("hasChallenge");
        api.query(request, HasChallengeResponse.class, new ResponseCallback<HasChallengeResponse>() {
            @Override
            public void onResponse(HasChallengeResponse response) {
                KJLoger.d("我的挑战状态", response.getCode() + "===============" + response.getMsg());
                if (HasChallengeResponse.isSuccess(response)) {
                    MainActivity.myfightstate = response.getData();
                    // The view is refreshed only when data is present, because updateChallengeView
                    // reads myfightstate without a null check.
                    if (MainActivity.myfightstate != null)
                        updateChallengeView(0);
                    LoginCache.saveHasChallenge("" + response.getData().getChallengeStatus());
                    LoginCache.saveChallengeType(response.getData().getChallenge_type());
                }

            }

        });

    }

    /**
     * 服务端的走路记录
     */
    private void loadWalkHistory() {
        // Rebuilds the day labels on every response and then fills the grid from the server or, on
        // failure, with zeros and local steps.
        ApiRequest<ChallengeListResponse> api = new ApiRequest<ChallengeListResponse>();
        CreateMyChallRequest request = new CreateMyChallRequest();
        request.setNamespace("sport");
        request.setType("getHistoryWalk");
        api.query(request, ChallengeListResponse.class, new ResponseCallback<ChallengeListResponse>() {
            @Override
            public void onResponse(ChallengeListResponse response) {
                KJLoger.d("我的步行记录", response.getCode() + "===============" + response.getMsg());
                dateList.clear();
                dateList.addAll(StepDateUtils.getRecentDates());
                dayList.clear();
                dayList.addAll(StepDateUtils.getDayNumbers(dateList));
                dayListStr = new String[dayList.size()];
                for (int i = 0; i < dayList.size(); i++) {
                    dayListStr[i] = dayList.get(i).toString() + "日";
                }
                // Takes characters 5 to 7 of the last entry of dateList, the same date used below
                // for the local step lookup.
                tv_walking_month.setText(dateList.get(dateList.size() - 1).substring(5, 8));

                codeList.clear();
                if (ChallengeListResponse.isSuccess(response) && response.getData().size() > 0) {
                    curSelDate = StepDateUtils.getToday();
                    // The first server record is taken as today's count; the loop below reverses
                    // the list, so it becomes the last bar.
                    todaystep = Integer.parseInt(response.getData().get(0).getStep());//当前步数

                    //当前本地步数
                    int todaystep2 = getStepByDate(dateList.get(dateList.size() - 1));
                    KJLoger.d("我的步行记录", todaystep2 + "==本地=====当前的步数取大的======网络==" + todaystep);
                    // The larger of server and local counts wins, e.g. server 4200 and local 4350
                    // shows 4350.
                    if (todaystep2 > todaystep) {
                        todaystep = todaystep2;
                    }

                    tv_walking_step.setText(String.valueOf(todaystep));


                    for (int i = response.getData().size() - 1; i >= 0; i--) {
                        codeList.add(response.getData().get(i).getStep());
                    }
                    maxStep = maxOfSteps(codeList);
                    // Any week whose largest day is under 10 steps is scaled against 100.
                    if (maxStep < 10) {
                        maxStep = 100;
                    }
                    if (codeList.size() != 0) {
                        asAdapter.setItems(codeList);
                    }

                } else {
                    // Without server data today's count comes only from the local database, and
                    // the grid shows seven zero bars scaled against 100.
                    todaystep = getStepByDate(dateList.get(dateList.size() - 1));
                    tv_walking_step.setText(String.valueOf(todaystep));
                    for (int i = 6; i >= 0; i--) {
                        codeList.add("0");
                    }

                    maxStep = maxOfSteps(codeList);
                    if (maxStep < 10) {
                        maxStep = 100;
                    }
                    asAdapter.setItems(codeList);
                }


            }
        });


    }

    /**
     * The cast to StepService.LocalBinder needs a binder from the same process; each connection
     * registers a new StepCallback with the service.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //注册回调接口来接收步数的变化
            ((StepService.LocalBinder) service).getService().setStepListener(new StepCallback());


        }

        // Disconnection does nothing; the callback stays registered in the service.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            ;
        }


    };

    private class StepCallback implements StepUpdateListener {

        @Override
        public void onStepUpdate(int step) {
            // todaystep is set right away and again by stepHandler when the message is handled.
            Message msg = Message.obtain();
            msg.obj = step;
            todaystep = step;
            stepHandler.sendMessage(msg);

        }
    }


    private void bindStepService() {
        // BIND_AUTO_CREATE creates the service for the binding, and startService keeps it running
        // after onDestroy unbinds.
        Intent intent = new Intent(activity, StepService.class);
        activity.bindService(intent, conn, activity.BIND_AUTO_CREATE);
        activity.startService(intent);
    }

    /**
     * 请求汗滴
     */
    private void fetchHandiValue() {
        // Sends todaystep as my_value for "sport_walk" and shows the returned value; a failed
        // response leaves the label unchanged.
        HandiValueRequest request = new HandiValueRequest();
        ApiRequest<HandiValueResponse> api = new ApiRequest<HandiValueResponse>();
        request.setNamespace("sport");
        request.setType("getHandiByDistance");
        request.setSport_type("sport_walk");
        request.setMy_value(String.valueOf(todaystep));
        api.query(request, HandiValueResponse.class, new ResponseCallback<HandiValueResponse>() {
            @Override
            public void onResponse(HandiValueResponse response) {
                if (HandiValueResponse.isSuccess(response)) {
                    KJLoger.d("汗滴", response.getMsg() + "走路的汗滴===================" + response.getData().getHandiValue());
                    String calens = String.valueOf(response.getData().getHandiValue());
                    // An empty value string is shown as 0.
                    if (StringUtils.isNotEmpty(calens)) {
                        tv_walking_handi.setText("汗滴数  " + calens);
                    } else {
                        tv_walking_handi.setText("汗滴数  0");
                    }
                }
            }
        });
    }

    /**
     * No runtime permissions are requested, so the grant and deny callbacks have nothing to do.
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

    public void getRecordList() {
        // Must run before loadWalkHistory's callback, which reads steps through stepDataDao.
        stepDataDao = new StepDatabase(activity);
        stepEntityList.clear();
        stepEntityList.addAll(stepDataDao.queryAll());
        // Only the first row's date is deleted per call, e.g. 9 rows become 8, so one call doesn't
        // bring the table down to 7.
        if (stepEntityList.size() > 7) {
            stepDataDao.deleteByDate(stepEntityList.get(0).getCurDate());
        }

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walking, container, false);
    }


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // Custom asset font for the big step count only.
        Typeface mfont = Typeface.createFromAsset(activity.getAssets(), "font/FONT.TTF");
        tv_walking_step.setTypeface(mfont);

        curSelDate = StepDateUtils.getToday();
        // Receiver and service come first so counts can arrive; initSportGrid must precede
        // loadWalkHistory because its callback calls asAdapter.setItems.
        registerStepReceiver();
        bindStepService();
        initSportGrid();
        getRecordList();

        checkChallengeShow();
        loadWalkHistory();

    }


    /**
     * 判断服务是否在运行
     *
     * @param serviceName 服务名
     * @return
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        // Checks the first 40 running services for an exact class-name match and stops at the
        // first hit; an empty list returns false.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy, not onDestroyView, so the step callback outlives the
        // view.
        activity.unbindService(conn);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("4444isHidden", hidden + "Walking");
        // The challenge state is refetched whenever the fragment is shown or hidden.
        fetchMyChallenge();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uploads today's count both when leaving and when returning, so the server total keeps up
        // with the step service.
        recordSportRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordSportRecords();
    }


    public void recordSportRecords() {
        RecordSportRequest request = new RecordSportRequest();
        ApiRequest<GeneralResponse> api = new ApiRequest<GeneralResponse>();
        request.setNamespace("sport");
        request.setType("recordSportRecords");
        request.setSport_type("0");
        // The step count goes in the distance field; start and stop are both the current time.
        request.setDistance(String.valueOf(todaystep));
        request.setStart_time(DateUtils2.getCurrentDateTime());
        request.setStop_time(DateUtils2.getCurrentDateTime());

        request.setAvg_speed("0");
        // is_challenge is only set when challenges are shown; it is "1" only for cached status 1
        // or 2.
        if (!SportsFragment.showfight.equals("0")) {
            String hasChallenge = LoginCache.getHasChallenge();
            if (StringUtils.isNotEmpty(hasChallenge)) {
                if (hasChallenge.equals("1") || hasChallenge.equals("2")) {//挑战状态: -1 未开始 0 等待对方同意 1 进行中 2 等待支付 3 挑战失败 4 挑战成功
                    request.setIs_challenge("1");
                } else {
                    request.setIs_challenge("0");//是否在挑战中：1：是，0：否（默认类型）
                }
            } else {
                request.setIs_challenge("0");//是否在挑战中：1：是，0：否（默认类型）
            }
        }
        request.setPhone_model(android.os.Build.MODEL + "");
        api.query(request, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse response) {
                //如果发生错误，则直接显示错误信息
                if (GeneralResponse.isSuccess(response)) {
                    // On success the grid is reloaded, and for challenge_type "0" the challenge
                    // progress too; failures show the server message as a toast.
                    loadWalkHistory();
                    if (MainActivity.myfightstate != null && MainActivity.myfightstate.getChallenge_type().equals("0")) {
                        fetchMyChallenge();
                    }

                } else {
                    activity.showToast(response.getMsg());
                }

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("4444isVisibleToUser=", isVisibleToUser + "Walking");
        // Refetches the challenge state on every visibility hint, whether the fragment is becoming
        // visible or hidden.
        fetchMyChallenge();
    }

    /**
     * Rebuilds the date labels and month exactly as loadWalkHistory does, without any network
     * call.
     */
    public void time() {
        dateList.clear();
        dateList.addAll(StepDateUtils.getRecentDates());
        dayList.clear();
        dayList.addAll(StepDateUtils.getDayNumbers(dateList));
        dayListStr = new String[dayList.size()];
        for (int i = 0; i < dayList.size(); i++) {
            dayListStr[i] = dayList.get(i).toString() + "日";
        }
        tv_walking_month.setText(dateList.get(dateList.size() - 1).substring(5, 8));
    }


    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.walking_handi_tip:
                final LayoutInflater inflater = LayoutInflater.from(activity);
                View textEntryView = inflater.inflate(
                        R.layout.dialog_handi_tip, null);
                // A 400×400 px popup that doesn't take focus; setting a background drawable lets
                // taps outside dismiss it.
                PopupWindow mPopupWindow = new PopupWindow(textEntryView, 400,
                        400);
                mPopupWindow.setFocusable(false);
                mPopupWindow.setOutsideTouchable(true);

                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                // 获取某个控件在屏幕中位置
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                // x = icon left + 5/3 icon width − half the popup width; y = icon top − popup
                // height + two icon heights, e.g. a 60×60 icon at (100,500) places it at (0,220).
                mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() * 5 / 3 - mPopupWindow.getWidth() / 2,
                        location[1] - mPopupWindow.getHeight() + view.getHeight() * 2);
                break;
            case R.id.invite_tv:
                Bundle params = new Bundle();
                // inviteTv is only made visible by updateChallengeView, which runs only when
                // myfightstate is set.
                params.putString("challenge_id", MainActivity.myfightstate.getChallenge_id());
                params.putString("fromPay", "pay");
                activity.showActivity(FightFriendsActivity.class, params);
                break;
            case R.id.bt_walking_tiaozhan://挑战按钮的点击事件
                // Until a challenge state has loaded, the button does nothing.
                if (MainActivity.myfightstate != null)
                    updateChallengeView(1);
                break;
        }
    }
}
