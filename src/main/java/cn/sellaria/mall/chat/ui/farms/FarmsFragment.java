/*
 * Inflates the farms layout and opens MyFarmActivity when its one clickable text view is tapped.
 * The binding marks farms_txt as clickable, and widgetClick picks the action by the view id.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.Custom_Fragment;

import org.kymjs.kjframe.ui.BindView;

public class FarmsFragment extends Custom_Fragment {
    @BindView(id = R.id.farms_txt, click = true)
    private TextView farms_txt;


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
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_farms, viewGroup, false);
        return view;
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        // Any other view id falls to the default branch and does nothing.
        switch (v.getId()) {
            case R.id.farms_txt:
                activity.showActivity(MyFarmActivity.class);
                break;
            default:
                break;
        }
    }
}
