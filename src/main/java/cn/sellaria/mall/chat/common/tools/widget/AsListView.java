/*
 * ListView that measures itself tall enough to show every item at once instead of scrolling them.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AsListView extends ListView {
    public AsListView(Context context) {
        super(context);
    }

    public AsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按内容高度完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The height spec is replaced by AT_MOST with a size that still fits the MeasureSpec size
        // bits, so the list reports the full height of its items; the width spec is passed on as
        // given.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
