/*
 * Fetches the first page of farm visit records for the logged-in user and shows them grouped by
 * day. loadVisitRecords sends the request and, on success, walks the records in order. The fields
 * actionBean and actionitemList hold the day group currently being filled, and addActionItem
 * appends one record to it. A group is closed into actionBeanList when the date changes or the
 * records end. ActionAdapter then renders each group as one row: a date header plus one inflated
 * child view per record.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.ActionBean;
import cn.sellaria.mall.chat.bean.entity.FriendActionBean;
import cn.sellaria.mall.chat.bean.request.MyFarmRequest;
import cn.sellaria.mall.chat.bean.response.FarmActionResponse;
import cn.sellaria.mall.chat.common.core.BindingAdapter;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class MoreActionActivity extends CoreActivity {
    private ActionAdapter moreAdapter;
    @BindView(id = R.id.more_listview)
    private ListView more_listview;
    private List<FriendActionBean> actionBeanList = new ArrayList<>();
    /**
     * The group being filled; it is replaced with a fresh instance each time a date change closes
     * it.
     */
    private FriendActionBean actionBean = new FriendActionBean();
    private List<ActionBean> actionitemList = new ArrayList<>();
	@Override
	protected String[] getRequiredPermissions() {
		// An empty array asks for no runtime permissions, which is why both permission callbacks
		// do nothing.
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
        moreAdapter = new ActionAdapter(activity);
        more_listview.setAdapter(moreAdapter);
        loadVisitRecords();
    }
    private void loadVisitRecords() {
        final MyFarmRequest myFarmRequest = new MyFarmRequest();
        myFarmRequest.setNamespace("farm");
        myFarmRequest.setType("getFarmVisitRecords");
        myFarmRequest.setUid(LoginCache.getUid());
        myFarmRequest.setPageNumber("1");
        remote.queryForLoading(myFarmRequest, FarmActionResponse.class, new ResponseCallback<FarmActionResponse>() {
            @Override
            public void onResponse(final FarmActionResponse response) {
                KJLoger.d("我的农场", "=====农场动态============" + response.getMsg());
                // The list is rebuilt from scratch on every response, so earlier groups are
                // dropped first.
                actionBeanList.clear();
                if (FarmActionResponse.isSuccess(response)) {
                    for (int i = 0; i < response.getData().size(); i++) {
                        // The first record has no previous group to close, so it goes straight
                        // into the current one.
                        if (i == 0) {


                        } else if (!actionBean.getFdeta().equals(response.getData().get(i).getRecord_time().substring(0, 10))) {
                            // A date differing from the current group's closes that group and
                            // starts new containers. For days A, A, B, the first two records form
                            // one group and the third starts another.
                            actionBean.setDolist(actionitemList);
                            actionBeanList.add(actionBean);
                            actionitemList = new ArrayList<>();
                            actionBean = new FriendActionBean();
                        }
                        addActionItem(response, i);
                        // The last record closes the final group, because no later date change
                        // will.
                        if (i == response.getData().size() - 1) {
                            actionBean.setDolist(actionitemList);
                            actionBeanList.add(actionBean);
                        }
                    }
                    // The adapter receives the grouped list only when the response reports
                    // success.
                    moreAdapter.changeList(actionBeanList);

                }
            }

        });
    }

    //显示用户访问目记录
    private void addActionItem(FarmActionResponse response, int i) {
            // The first ten characters of the record time are the grouping key, so record times
            // must be at least that long. The text from index 11 onward becomes the entry's time.
            actionBean.setFdeta(response.getData().get(i).getRecord_time().substring(0, 10));
            ActionBean item = new ActionBean();
            item.setDoname(response.getData().get(i).getNickname());
            // "watering" and "farm_recover" get fixed phrases. Every other source type is shown as
            // stealing the record's amount.
            if (response.getData().get(i).getHandi_source_type().equals("watering")) {
                item.setDoaction("浇了一次水");
            } else if (response.getData().get(i).getHandi_source_type().equals("farm_recover")) {
                item.setDoaction(response.getData().get(i).getNickname() + "  帮我恢复了生机");
            } else {
                item.setDoaction("偷取了" + response.getData().get(i).getHandi_amount() + "汗滴");
            }
            item.setDodate(response.getData().get(i).getRecord_time().substring(11));
            actionitemList.add(item);
        }



	@Override
	public void setRootView() {
		setContentView(R.layout.activity_more_action);
	}
	
	/**
	 * 动态adapter
	 */
	private class ActionAdapter extends BindingAdapter<FriendActionBean, ViewHolder> {

		public ActionAdapter(Activity activity) {
			super(activity);
		}
		@Override
		public int getLayoutId() {
			return R.layout.item_more_action;
		}

		@Override
		public void bindItem(ViewHolder holder, FriendActionBean item,int position) {
			holder.dateText.setText(item.getFdeta());
			// The typeface is loaded from assets again on every bind.
			Typeface fontLib = Typeface.createFromAsset(MoreActionActivity.this.activity.getAssets(), "font/FONT.TTF");
			holder.dateText.setTypeface(fontLib);
			// A recycled row still holds the previous group's child views, so they are removed
			// first to stop entries from piling up.
			holder.detailLayout.removeAllViews();
            KJLoger.d("我的农场", item.getFdeta() + "=====日期不同，重新建立============" + item.getDolist().size());
            for (int i = 0; i < item.getDolist().size(); i++) {
	        	// Each record of the group gets its own inflated detail view, which is appended to
	        	// the row's container.
	        	View viewspec = MoreActionActivity.this.activity.getLayoutInflater().inflate(R.layout.item_more_action_detail, null);
	        	TextView nameText = (TextView) viewspec.findViewById(R.id.name_txt);
				TextView detailText = (TextView) viewspec.findViewById(R.id.detail_txt);
				TextView timeText = (TextView) viewspec.findViewById(R.id.time_txt);
				nameText.setText(item.getDolist().get(i).getDoname());
				detailText.setText(item.getDolist().get(i).getDoaction());
				timeText.setText(item.getDolist().get(i).getDodate());
				holder.detailLayout.addView(viewspec);
			}
		}
		@Override
		public ViewHolder createHolder() {
			return new ViewHolder();
		}

	}
	/**
	 * The fields are filled from the item layout by the BindView ids.
	 */
	private class ViewHolder {
		@BindView(id = R.id.date_txt)
		TextView dateText;
		@BindView(id = R.id.detail_layout)
		LinearLayout detailLayout;
	}

}
