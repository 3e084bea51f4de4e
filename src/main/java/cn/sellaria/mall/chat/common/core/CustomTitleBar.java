/*
 * Title bar helper that binds an activity's title-bar views through KJFrame annotations and closes
 * the activity on click. Binding reads from the window's decor view, so it works with whatever
 * layout the activity has already set, and any view missing from that layout is left null. Small
 * helpers show or hide the bar and change the back button's image.
 */
package cn.sellaria.mall.chat.common.core;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.BindView;

public class CustomTitleBar implements View.OnClickListener {

    @BindView(id = R.id.tv_title)
    public TextView tvTitle;
    @BindView(id = R.id.title_bar)
    public View titleBar;
    /**
     * The same btn_back id is bound to two fields, once as a View and once as a LinearLayout.
     */
    @BindView(click = true, id = R.id.btn_back)
    public View btnBack;
    @BindView(click = true, id = R.id.btn_back)
    public LinearLayout btn_back;
    @BindView(click = true, id = R.id.btn_right)
    public View btn_right;
    @BindView(id = R.id.iv_left)
    public ImageView ivLeft;
    @BindView(click = true, id = R.id.tv_title_right)
    public TextView tv_title_right;

    /**
     * Used to close the screen on click and to look up views in its window.
     */
    Activity activity;

    public CustomTitleBar(Activity activity) {
        this.activity = activity;
        AnnotateUtil.initBindView(this, activity.getWindow().getDecorView());
    }

    /**
     * Needs the layout to contain title_bar; the bound field is null otherwise and this call
     * fails.
     */
    public void hidden() {
        titleBar.setVisibility(View.GONE);
    }

    public void show() {
        titleBar.setVisibility(View.VISIBLE);
    }


    /**
     * Finishes the activity whichever clickable view triggered the click.
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }

    /**
     * The image changes only when the view found under btn_back is an ImageView; otherwise the
     * call has no effect.
     */
    public void setLeftImageViewRes(int resId) {
        View view = activity.getWindow().getDecorView().findViewById(R.id.btn_back);
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        if (activity.getWindow().getDecorView().findViewById(R.id.btn_right) != null && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }
}
