/*
 * Implements the view-holder pattern for a paged list adapter. A fresh row is inflated from
 * getLayoutId, its holder from createHolder gets its annotated fields bound, is stored as the
 * view's tag, and the view is registered for screen scaling. A recycled row reuses its tagged
 * holder, and both paths then call bindItem.
 */
package cn.sellaria.mall.chat.common.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yang.mall.core.adapter.PagingAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import org.kymjs.kjframe.ui.AnnotateUtil;

public abstract class BindingAdapter<T, V> extends PagingAdapter<T> {

    public BindingAdapter(Activity aty) {
        super(aty);
    }

    public abstract int getLayoutId();

    public abstract V createHolder();

    public abstract void bindItem(V v, T t, int position);

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        T entity = getEntity(position);
        V holder;
        if (contentView == null) {
            holder = createHolder();
            contentView = inflater.inflate(getLayoutId(), parent, false);
            AnnotateUtil.initBindView(holder, contentView);
            contentView.setTag(holder);
            //将创建的View注册到屏幕适配系统中
            AutoUtils.auto(contentView);
        } else {
            // The unchecked cast relies on every recycled view having been built by this method,
            // so its tag is always a holder of type V.
            holder = (V) contentView.getTag();
        }
        bindItem(holder, entity, position);
        return contentView;
    }
}
