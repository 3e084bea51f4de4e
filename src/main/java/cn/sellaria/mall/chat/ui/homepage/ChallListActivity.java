/*
 * Lists the user's challenges. initWidget attaches a ChallAdapter to the ListView, sets the row
 * click handler and sends one request, and a successful reply replaces the adapter's list. Tapping
 * a row opens FightDetailActivity with that row's ids, status and nickname in a Bundle. No runtime
 * permissions are requested, so the permission callbacks are left empty.
 */
package cn.sellaria.mall.chat.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FightBean;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.response.FightResponse;
import cn.sellaria.mall.chat.common.core.BindingAdapter;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.ui.sports.FightDetailActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 我的挑战列表，点击进入挑战详情
 */
public class ChallListActivity extends CoreActivity {
    @BindView(id = R.id.chall_listview)
    private ListView chall_listview;
    private ChallAdapter challAdapter;

    @Override
    protected String[] getRequiredPermissions() {
        // An empty array means no permissions are required.
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_chall_list);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The adapter is attached before loading, so the rows appear as soon as changeList is
        // called.
        challAdapter = new ChallAdapter(this);
        chall_listview.setAdapter(challAdapter);
        chall_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position i is used directly as the index into the adapter's list.
                FightBean item = challAdapter.getList().get(i);
                Bundle bundle = new Bundle();
                bundle.putString("challenge_id", item.getId());
                // userId is filled from the chat room id. The keys are used exactly as written,
                // "staus" included.
                bundle.putString("userId", item.getHx_chatroom_id());
                bundle.putString("staus", item.getStatus());
                bundle.putString("creator_id", item.getCreator_id());
                bundle.putString("nickname", item.getNickname());
                activity.showActivity(FightDetailActivity.class, bundle);
            }
        });
        // The list is loaded once per initWidget, and this class has no refresh.
        loadMyChallenges();
    }

    /**
     * 获取我的挑战
     */
    private void loadMyChallenges() {
        CreateMyChallRequest request = new CreateMyChallRequest();
        // The request sets only the namespace and type, with no paging or user id.
        request.setNamespace("sport");
        request.setType("getMyChallengeList");
        remote.queryForLoading(request, FightResponse.class, new ResponseCallback<FightResponse>() {
            @Override
            public void onResponse(FightResponse response) {
                // Logs the code and message of every reply, whether it succeeded or not.
                KJLoger.d("我的挑战", response.getCode() + "===============" + response.getMsg());
                // On failure the list is left as it was, and no message is shown here.
                if (FightResponse.isSuccess(response)) {
                    challAdapter.changeList(response.getData());
                }
            }
        });
    }

    /**
     * Fills one item_chall_list row per FightBean through ChallViewHolder.
     */
    private class ChallAdapter extends BindingAdapter<FightBean, ChallViewHolder> {

        public ChallAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_chall_list;
        }

        @Override
        public ChallViewHolder createHolder() {
            return new ChallViewHolder();
        }

        @Override
        public void bindItem(ChallViewHolder holder, FightBean obj, int position) {
            // 挑战类型: 0 健走(步) 1 骑行(公里) 2 跑步(公里)
            if ("0".equals(obj.getChallenge_type())) {
                holder.targetView.setText("健走" + obj.getDistance() + "步");
            } else if ("1".equals(obj.getChallenge_type())) {
                holder.targetView.setText("骑行" + obj.getDistance() + "公里");
            } else {
                holder.targetView.setText("跑步" + obj.getDistance() + "公里");
            }
            // A null name prints as "null的挑战", because string concatenation writes null as "null".
            holder.nameView.setText(obj.getC_name() + "的挑战");
            // Shows the range as start 至 stop, each date formatted by DateUtils2.
            holder.timeView.setText(DateUtils2.formatChineseDate(obj.getStart_time()) + "至" + DateUtils2.formatChineseDate(obj.getStop_time()));
            holder.rewardView.setText(obj.getReward() + "元");
            // 挑战状态: 0 邀请中 1 进行中 2 挑战成功 3 挑战失败 4 已结束
            if ("0".equals(obj.getStatus())) {
                holder.statusView.setText("邀请中");
            } else if ("2".equals(obj.getStatus())) {
                holder.statusView.setText("挑战成功");
            } else if ("3".equals(obj.getStatus())) {
                holder.statusView.setText("挑战失败");
            } else if ("4".equals(obj.getStatus())) {
                holder.statusView.setText("已结束");
            } else {
                // Reached for status 1 and for any unknown or null status.
                holder.statusView.setText("挑战中");
            }
        }
    }

    /**
     * The BindView ids name the row views each field is tied to.
     */
    private class ChallViewHolder {
        @BindView(id = R.id.chall_name_txt)
        TextView nameView;
        @BindView(id = R.id.chall_target_txt)
        TextView targetView;
        @BindView(id = R.id.chall_time_txt)
        TextView timeView;
        @BindView(id = R.id.chall_reward_txt)
        TextView rewardView;
        @BindView(id = R.id.chall_status_txt)
        TextView statusView;
    }
}
