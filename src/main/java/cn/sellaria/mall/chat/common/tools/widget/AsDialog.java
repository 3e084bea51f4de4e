/*
 * Base dialog whose subclasses supply a layout id and fill it in initSetting. open inflates the
 * layout as the dialog view and shows the dialog. It then stretches the window to
 * CoreApplication.screenWidth, sets the layout as window content and scales it with AutoUtils.
 * Only then does it hand the window to initSetting.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sellaria.mall.chat.common.core.CoreApplication;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * 自定义的Dialog
 */
public abstract class AsDialog extends AlertDialog {

    /**
     * Must hold a real layout before open is called; the one-argument constructor leaves it at 0.
     */
    public int layoutId; //dialog加载的布局

    public AsDialog(Context context) {
        super(context);
    }

    public AsDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public AsDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        Log.e("fighttime","dialog is created");
        this.layoutId = layoutId;
    }

    /**
     * 展示dialog
     */
    public void open() {
        this.setView(this.getLayoutInflater().inflate(this.layoutId, null));
        show();
        setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        // 首先获窗口属性对象
        WindowManager.LayoutParams lp = window.getAttributes();
        // 重新设置对象里面的参数
        lp.width = CoreApplication.screenWidth;
        window.setAttributes(lp);
        window.setContentView(layoutId);
        // The content frame's first child is the root of layoutId, so the AutoUtils scaling covers
        // the whole layout.
        AutoUtils.auto(((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0));
        // The views exist only at this point, so subclasses look them up through this window.
        initSetting(window);
    }

    /**
     * 实现该方法 在open之后
     */
    public abstract void initSetting(Window window);

    /**
     * 关闭dialog 也可以调用 dismiss 实现
     */
    public void close() {
        dismiss();
    }
}
