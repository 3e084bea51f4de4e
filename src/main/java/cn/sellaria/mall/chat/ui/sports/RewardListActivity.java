/*
 * Shows a failed challenge's summary and the list of rewards paid out for it. initWidget fills the
 * header from bound values (name, group image, target, red packet amount, and finished and total
 * distance for the progress bar) and then asks for the list. A pull in either direction asks for
 * it again. loadRewardList sends getRewardListByCid in the sport namespace with clg_id and, on
 * success, gives the FightBean list to RewardAdapter, which draws each row through ViewHolder.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FightBean;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.response.FightResponse;
import cn.sellaria.mall.chat.common.core.BindingAdapter;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.ImageLoader2;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.widget.SpringProgressView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 挑战奖励列表
 */
public class RewardListActivity extends CoreActivity {
    @BindView(id = R.id.run_progress)
    private SpringProgressView run_progress;
    @BindView(id = R.id.reward_listview)
    private PullToRefreshListView reward_listview;
    @BindView(id = R.id.persion_img)
    private RoundedImageView persion_img;
    @BindView(id = R.id.name_txt)
    private TextView name_txt;
    @BindView(id = R.id.redpacket_txt)
    private TextView redpacket_txt;
    @BindView(id = R.id.target_txt)
    private TextView target_txt;

    private RewardAdapter rewardAdapter;

    /**
     * Distances as text; initWidget runs both through Float.parseFloat, so they must hold numbers
     * or opening the screen throws.
     */
    @BindData(key = "finishdis")
    private String finishdis;
    @BindData(key = "alldis")
    private String alldis;
    @BindData(key = "group_headimg")
    private String group_headimg;
    @BindData(key = "target")
    private String target;
    @BindData(key = "cname")
    private String cname;
    @BindData(key = "money")
    private String money;
    /**
     * Challenge id sent with every reward list request.
     */
    @BindData(key = "clg_id")
    private String clg_id;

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
        rewardAdapter = new RewardAdapter(this);
        reward_listview.setAdapter(rewardAdapter);
        // Mode BOTH lets both pull-down and pull-up fire onRefresh, and each simply reloads the
        // whole list for clg_id.
        reward_listview.setMode(PullToRefreshBase.Mode.BOTH);
        reward_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRewardList();
            }
        }
        );
        ImageLoader2.displayImage(persion_img, group_headimg, R.mipmap.friend);
        persion_img.setScaleType(ImageView.ScaleType.FIT_XY);
        target_txt.setText(target);
        name_txt.setText(cname + "本次挑战失败");
        redpacket_txt.setText("红包：" + money + "元");
        // The total is set as the bar's maximum and the finished distance as its current value,
        // e.g. 3.5 of 10.
        run_progress.setMaxCount(Float.parseFloat(alldis));
        run_progress.setCurrentCount(Float.parseFloat(finishdis));

        loadRewardList();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_reward_list);
    }

    private void loadRewardList() {
        CreateMyChallRequest createMychallRequest = new CreateMyChallRequest();
        // Namespace and type choose the server operation; only clg_id changes between calls.
        createMychallRequest.setNamespace("sport");
        createMychallRequest.setType("getRewardListByCid");
        createMychallRequest.setClg_id(clg_id);
        remote.queryForLoading(createMychallRequest, FightResponse.class,
                new ResponseCallback<FightResponse>() {
                    @Override
                    public void onResponse(FightResponse dr) {
                        KJLoger.log("挑战", dr.getCode() + "======挑战人数========" + dr.getMsg());
                        // Refresh ends before the success check, so the pull indicator stops even
                        // when the response code reports failure.
                        reward_listview.onRefreshComplete();
                        if (FightResponse.isSuccess(dr)) {
                            // Only a successful response reaches the adapter; on failure the rows
                            // already shown stay.
                            rewardAdapter.changeList(dr.getData());
                        }
                    }
                });
    }

    /**
     * Binds FightBean rows to item_reward_ranking: nickname, award with 元 appended, win mark, and
     * head image with R.mipmap.friend as placeholder.
     */
    private class RewardAdapter extends BindingAdapter<FightBean, ViewHolder> {

        public RewardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_reward_ranking;
        }

        @Override
        public ViewHolder createHolder() {
            return new ViewHolder();
        }

        @Override
        public void bindItem(ViewHolder holder, FightBean entity, int position) {
            holder.nameText.setText(entity.getNickname());
            holder.stepText.setText(entity.getAward() + "元");
            // The mark is made visible only for entries whose is_win_most is "1", and hidden for the
            // others, since a reused row may still show it. Writing "1".equals(...) also tolerates a
            // null flag.
            if ("1".equals(entity.getIs_win_most())) {
                holder.winMarkText.setVisibility(View.VISIBLE);
            } else {
                holder.winMarkText.setVisibility(View.GONE);
            }
            ImageLoader2.displayImage(holder.headImage, entity.getHeadimgurl(), R.mipmap.friend);
        }
    }

    /**
     * Its fields carry the ids of the item_reward_ranking views, and createHolder makes a new one
     * for each row.
     */
    private class ViewHolder {
        @BindView(id = R.id.rim_myfriend_head)
        RoundedImageView headImage;
        @BindView(id = R.id.tv_myfriend_name)
        TextView nameText;
        @BindView(id = R.id.tv_myfriend_step)
        TextView stepText;
        @BindView(id = R.id.isWinMostTv)
        TextView winMarkText;
    }
}
