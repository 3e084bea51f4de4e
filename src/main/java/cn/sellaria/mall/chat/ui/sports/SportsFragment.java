/*
 * Hosts the walking, running and cycling pages in a ViewPager whose three tabs are kept in step
 * with the current page. initWidget creates the page fragments, wires the adapter and the tab
 * listener, then starts two server requests. The first writes today's run and ride totals into the
 * running and biking pages' text views. The second checks for new gifts and stores the share QR
 * code and slogan in the static shareBean for other screens. Tab clicks move the pager, and the
 * challenge and gift views open other activities.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.HasChallenge;
import cn.sellaria.mall.chat.bean.entity.UseMagBean;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.request.UserRequest;
import cn.sellaria.mall.chat.bean.response.ChallengeListResponse;
import cn.sellaria.mall.chat.bean.response.MsgResponse;
import cn.sellaria.mall.chat.common.core.Custom_Fragment;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.ui.homepage.ChallListActivity;
import cn.sellaria.mall.chat.ui.user.MyToWebActivity;

import com.yang.mall.core.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 运动：健走、跑步、骑行三页
 */
public class SportsFragment extends Custom_Fragment {

    /**
     * 是否显示挑战，"0" 不显示。健走页从服务器(hd/isChallengeShow)取到之前按不显示处理
     */
    public static String showfight = "0";

    /**
     * 分享图片上的二维码和标语
     */
    public static UseMagBean shareBean;

    /**
     * The pages are kept in fields so getMyTodaySport can write straight into their text views.
     */
    public WalkingFragment walkingFragment;
    public RunningFragment runningFragment;
    public BikingFragment bikingFragment;

    @BindView(id = R.id.fightlist_layout, click = true)
    public View fightlist_layout;
    @BindView(id = R.id.gift_txt, click = true)
    private TextView gift_txt;
    @BindView(id = R.id.walking_tab, click = true)
    private TextView walking_tab;
    @BindView(id = R.id.running_tab, click = true)
    private TextView running_tab;
    @BindView(id = R.id.biking_tab, click = true)
    private TextView biking_tab;
    @BindView(id = R.id.sports_pager)
    private ViewPager sports_pager;

    /**
     * Tabs are held in page order, so index i here matches pager position i in onPageSelected.
     */
    private List<TextView> tabs;
    private MyFragmentPagerAdapter pagerAdapter;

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
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sports, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        walkingFragment = new WalkingFragment();
        runningFragment = new RunningFragment();
        bikingFragment = new BikingFragment();

        tabs = new ArrayList<>();
        tabs.add(walking_tab);
        tabs.add(running_tab);
        tabs.add(biking_tab);
        // The pager starts on page 0, so the walking tab starts selected; later changes come from
        // onPageSelected.
        walking_tab.setSelected(true);

        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        // Fragments and titles are paired by index: walking 0, running 1, biking 2, the same
        // positions widgetClick uses.
        pagerAdapter.setFragmentsAndTitles(new Fragment[]{walkingFragment, runningFragment, bikingFragment}, new String[]{"健走", "跑步", "骑行"});
        // 三页都保留，跑步、骑行页在后台也能刷新
        sports_pager.setOffscreenPageLimit(2);
        sports_pager.setAdapter(pagerAdapter);
        sports_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.size(); i++) {
                    // Selects exactly one tab: for position 2 only the biking tab is selected and
                    // the other two are cleared.
                    tabs.get(i).setSelected(i == position);
                }
            }
        });

        // Asked after the first layout, once the pager has made the run and ride pages that the reply fills.
        sports_pager.post(new Runnable() {
            @Override
            public void run() {
                getMyTodaySport();
            }
        });
        // Runs at once without waiting for layout, since its reply touches only gift_txt and the
        // static shareBean, not the pages.
        getMyGift();
    }

    /**
     * 今天的跑步、骑行里程和汗滴
     */
    public void getMyTodaySport() {
        ApiRequest<ChallengeListResponse> api = new ApiRequest<ChallengeListResponse>();
        CreateMyChallRequest request = new CreateMyChallRequest();
        request.setNamespace("sport");
        request.setType("getMyTodaySport");
        api.query(request, ChallengeListResponse.class, new ResponseCallback<ChallengeListResponse>() {
            @Override
            public void onResponse(ChallengeListResponse response) {
                KJLoger.d("今日运动", response.getCode() + "===============" + response.getMsg());
                // Failed replies are only logged, and the text views keep what they showed.
                if (ChallengeListResponse.isSuccess(response)) {
                    // Each entry carries one sport type; entries of type "2" (walking) match
                    // neither branch and are ignored.
                    for (int i = 0; i < response.getData().size(); i++) {
                        HasChallenge sport = response.getData().get(i);
                        //运动类型：1代表跑步，2代表走路，3骑行
                        if ("1".equals(sport.getSport_type())) {
                            // distance_txt is null until that page's view exists, so a reply that
                            // arrives before the page is built is dropped rather than written.
                            if (runningFragment.distance_txt != null) {
                                runningFragment.distance_txt.setText(sport.getTotal_distance());
                                runningFragment.handi_txt.setText(sport.getTotal_handi());
                            }
                        } else if ("3".equals(sport.getSport_type())) {
                            if (bikingFragment.distance_txt != null) {
                                bikingFragment.distance_txt.setText(sport.getTotal_distance());
                                bikingFragment.handi_txt.setText(sport.getTotal_handi());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 有没有新的礼物消息，同时取分享用的二维码和标语
     */
    public void getMyGift() {
        ApiRequest<MsgResponse> api = new ApiRequest<MsgResponse>();
        UserRequest request = new UserRequest();
        request.setNamespace("mine");
        request.setType("hasNewMsg");
        api.query(request, MsgResponse.class, new ResponseCallback<MsgResponse>() {
            @Override
            public void onResponse(MsgResponse response) {
                KJLoger.d("礼物消息", response.getCode() + "===============" + response.getMsg());
                if (MsgResponse.isSuccess(response)) {
                    // Stored statically so other screens can read the share QR code and slogan; it
                    // stays null until a successful reply arrives.
                    shareBean = response.getData();
                    // Only the exact string "true" shows the badge; any other value, null
                    // included, hides it. INVISIBLE keeps its space in the layout, unlike GONE.
                    if ("true".equals(shareBean.getHas_new_msg())) {
                        gift_txt.setVisibility(View.VISIBLE);
                    } else {
                        gift_txt.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.walking_tab:
                // Tab clicks only move the pager; the tab highlight changes in onPageSelected.
                sports_pager.setCurrentItem(0);
                break;
            case R.id.running_tab:
                sports_pager.setCurrentItem(1);
                break;
            case R.id.biking_tab:
                sports_pager.setCurrentItem(2);
                break;
            case R.id.fightlist_layout:
                activity.showActivity(ChallListActivity.class);
                break;
            case R.id.gift_txt:
                // The badge is hidden before the gift page opens, and only the next successful
                // getMyGift reply can show it again.
                gift_txt.setVisibility(View.INVISIBLE);
                Bundle bundle = new Bundle();
                // The gift page is a web page addressed by the logged-in uid, passed to
                // MyToWebActivity in the "url" extra.
                bundle.putString("url", "https://www.shop.example/hd-web/mobile/my" + "?type=" + "myGift" + "&uid=" + LoginCache.getUid());
                activity.showActivity(MyToWebActivity.class, bundle);
                break;
        }
    }
}
