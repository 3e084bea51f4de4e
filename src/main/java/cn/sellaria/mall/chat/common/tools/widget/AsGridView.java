/*
 * GridView that measures itself tall enough to show every row at once instead of a scrolling
 * window.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AsGridView extends GridView {
    public AsGridView(Context context) {
        super(context);
    }

    public AsGridView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按内容高度完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, whose top two bits hold the
        // mode; AT_MOST with that size lets the grid report its full content height, while the
        // width passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
