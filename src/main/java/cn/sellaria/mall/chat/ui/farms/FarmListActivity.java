/*
 * Lists the user's friends' farms one page at a time in a ListView and opens a friend's farm when
 * a row is tapped. initWidget loads page 1. The scroll callbacks record whether the last row is on
 * screen and, once scrolling stops there, ask for the next page. Each successful response is
 * handed to the adapter in its add state, and a failed one rolls the page counter back. pageNum
 * and isLoading are shared between the scroll callbacks and the response callback; isLoading stops
 * a second scroll-triggered request while one is pending.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmActionBean;
import cn.sellaria.mall.chat.bean.request.MyFarmRequest;
import cn.sellaria.mall.chat.bean.response.FarmActionResponse;
import cn.sellaria.mall.chat.common.core.BindingAdapter;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.ImageLoader2;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;

import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class FarmListActivity extends CoreActivity implements AbsListView.OnScrollListener {
    private FarmFriendAdapter myAdapter;
    @BindView(id = R.id.farm_listview)
    private ListView farm_listview;
    /**
     * One past the index of the last visible row; it is compared with totalItem to tell whether
     * the bottom of the list is showing.
     */
    private int lastItem;
    private int totalItem;
    /**
     * The page most recently requested, starting at 1 for the first load.
     */
    private int pageNum = 1;
    private boolean isLoading = false;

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
        myAdapter = new FarmFriendAdapter(this);
        farm_listview.setAdapter(myAdapter);
        farm_listview.setOnScrollListener(this);
        farm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's list directly, so the name and id passed to
                // FriendFarmActivity belong to the tapped row.
                Intent intent = new Intent(activity, FriendFarmActivity.class);
                intent.putExtra("name", myAdapter.getList().get(i).getName());
                intent.putExtra("id", myAdapter.getList().get(i).getId());
                startActivity(intent);
            }
        });
        loadFriendFarms(pageNum);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: a first visible row of 15 and 5 visible rows give 20, and with totalItemCount
        // 20 the bottom of the list is on screen.
        lastItem = firstVisibleItem + visibleItemCount;
        totalItem = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // All three must hold: the bottom is reached, scrolling has stopped and no page is
        // pending. pageNum is raised before the call, so the request asks for the following page.
        if (lastItem == totalItem && scrollState == SCROLL_STATE_IDLE && !isLoading) {
            isLoading = true;
            pageNum++;
            loadFriendFarms(pageNum);

        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_farm_list);
    }

    private class FarmFriendAdapter extends BindingAdapter<FarmActionBean, FriendItemHolder> {


        public FarmFriendAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_farm_friend;
        }

        @Override
        public void bindItem(FriendItemHolder holder, final FarmActionBean item, int position) {
            holder.nameText.setText(item.getName());
            // The count text is always set empty, whatever the item holds.
            holder.hdNumText.setText("");
            holder.levelText.setText(item.getLevel());
            // The text must be a decimal integer. A value of 0 hides the icon but keeps its layout
            // space.
            if (Integer.parseInt(item.getFarm_handi()) == 0) {
                holder.canGetImage.setVisibility(View.INVISIBLE);
            } else {
                holder.canGetImage.setVisibility(View.VISIBLE);
            }
            ImageLoader2.displayImage(holder.headImage, item.getHead_img(), R.mipmap.friend);
            holder.headImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public FriendItemHolder createHolder() {
            return new FriendItemHolder();
        }


    }

    public class FriendItemHolder {
        @BindView(id = R.id.persion_img)
        RoundedImageView headImage;
        @BindView(id = R.id.name_txt)
        TextView nameText;
        @BindView(id = R.id.level_txt)
        TextView levelText;
        @BindView(id = R.id.canget_img)
        ImageView canGetImage;
        @BindView(id = R.id.hdnum_txt)
        TextView hdNumText;


    }

    /**
     * 加载好友的农场
     */
    private void loadFriendFarms(int pageNum) {
        MyFarmRequest request = new MyFarmRequest();
        request.setNamespace("farm");
        request.setType("getFriendsOfFarm");
        request.setUid(LoginCache.getUid());
        // The page number is sent as a string, such as "2".
        request.setPageNumber(pageNum + "");
        remote.queryForLoading(request, FarmActionResponse.class, new ResponseCallback<FarmActionResponse>() {

            @Override
            public void onResponse(FarmActionResponse response) {
                KJLoger.d("我的农场", "=====好友图片============" + response.getMsg());
                if (FarmActionResponse.isSuccess(response)) {
                    myAdapter.setState(BindingAdapter.CHANGE_STATE_ADD);
                    myAdapter.changeList(response.getData());
                    // isLoading is cleared in both branches, so the next scroll to the bottom can
                    // request again whatever the outcome.
                    isLoading = false;
                } else {
                    // The counter goes back before the failed page, so the next scroll to the
                    // bottom asks for that page again.
                    FarmListActivity.this.pageNum = pageNum - 1;
                    isLoading = false;
                }
            }
        });
    }
}
