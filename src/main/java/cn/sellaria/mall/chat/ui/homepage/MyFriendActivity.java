/*
 * Shows a ranking of friends' daily walking, fetched through the inherited remote helper with a
 * sport-namespace request. initWidget must create and attach the adapter before loadRankList runs,
 * because the response callback passes the list straight to friendAdapter. FriendAdapter renders
 * each FightBean into a FriendViewHolder and highlights the first three positions. The callback
 * separately copies the signed-in user's name and distance into the header views.
 */
package cn.sellaria.mall.chat.ui.homepage;

import android.app.Activity;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FightBean;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.response.FightResponse;
import cn.sellaria.mall.chat.common.core.BindingAdapter;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.ui.BindView;

/**
 * Friends' daily walk ranking. The list is fetched once, in initWidget, and the header row is
 * filled from the signed-in user's entry of the same response.
 */
public class MyFriendActivity extends CoreActivity {
    @BindView(id = R.id.rim_myfriend_head1)
    private RoundedImageView rim_myfriend_head1;
    @BindView(id=R.id.tv_myfriend_step1)
    private TextView tv_myfriend_step1;
    @BindView(id=R.id.tv_myfriend_name1)
    private TextView tv_myfriend_name1;
    @BindView(id = R.id.list_myfriend)
    private PullToRefreshListView list_myfriend;
    /**
     * Created in initWidget; the response callback dereferences it, so it must be set before any
     * request is sent.
     */
    private FriendAdapter friendAdapter;

    /**
     * An empty array means the screen asks for no runtime permissions, so the two callbacks below
     * have nothing to do.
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
     * The request is identified only by namespace and type; no paging or user id is set here.
     */
    private void loadRankList(){
        CreateMyChallRequest request=new CreateMyChallRequest();
        request.setNamespace("sport");
        request.setType("getMyFriendsDailyWalkRankList");
        remote.queryForLoading(request,FightResponse.class,new ResponseCallback<FightResponse>(){
            @Override
            public void onResponse(FightResponse fightResponse) {
                // On failure the adapter is not touched and the header is left as it is.
                if(FightResponse.isSuccess(fightResponse)){
                    friendAdapter.changeList(fightResponse.getData());
                    // Show the signed-in user's own entry in the header
                    for(int i=0;i<fightResponse.getData().size();i++){
                        // Ids are compared with equals against LoginCache.getUid(). The first
                        // match fills the header and return ends the scan, so if the user is
                        // absent from the list the header keeps its layout text.
                        if(fightResponse.getData().get(i).getId().equals(LoginCache.getUid())){
                            tv_myfriend_name1.setText(fightResponse.getData().get(i).getNickname());
                            tv_myfriend_step1.setText(fightResponse.getData().get(i).getDistance());
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        friendAdapter=new FriendAdapter(this);
        list_myfriend.setAdapter(friendAdapter);
        loadRankList();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_friend);
    }

    private class FriendAdapter extends BindingAdapter<FightBean,FriendViewHolder> {

        public FriendAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_friend_ranking;
        }

        @Override
        public FriendViewHolder createHolder() {
            return newHolder();
        }

        @Override
        public void bindItem(FriendViewHolder holder, FightBean obj, int position) {
            holder.nameView.setText(obj.getNickname());
            holder.distanceView.setText(obj.getDistance());
            // row is parsed as a float and truncated toward zero, so "3.0" shows as 3 and "2.9" as
            // 2; a non-numeric row throws NumberFormatException.
            int number=(int) Float.parseFloat(obj.getRow());
            holder.rankView.setText(number+"");
            // Positions 0, 1 and 2 get the highlight color. Both branches set both views, so a
            // holder's colors depend only on the position being bound.
            if(position<3){
                holder.rankView.setTextColor(getResources().getColor(R.color.color_C12d0b6));
                holder.distanceView.setTextColor(getResources().getColor(R.color.color_C12d0b6));
            }else{
                holder.rankView.setTextColor(getResources().getColor(R.color.color_C333333));
                holder.distanceView.setTextColor(getResources().getColor(R.color.color_C333333));
            }
        }
        public FriendViewHolder newHolder() {
            return new FriendViewHolder();
        }
    }
    private class FriendViewHolder{
        @BindView(id=R.id.tv_myfriend_num)
        TextView rankView;
        @BindView(id=R.id.tv_myfriend_name)
        TextView nameView;
        @BindView(id=R.id.tv_myfriend_step)
        TextView distanceView;

    }

}
