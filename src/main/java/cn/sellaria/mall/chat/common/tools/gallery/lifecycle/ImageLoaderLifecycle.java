/*
 * Lets GalleryFinal's scroll listener pause the shared Universal Image Loader and resume it. The
 * two flags are passed unchanged to PauseOnScrollListener.
 */
package cn.sellaria.mall.chat.common.tools.gallery.lifecycle;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 滚动时暂停/恢复ImageLoader加载
 */
public class ImageLoaderLifecycle extends PauseOnScrollListener {
    public ImageLoaderLifecycle(boolean pauseOnScrollEnable, boolean pauseOnFlingEnable) {
        super(pauseOnScrollEnable, pauseOnFlingEnable);
    }

    @Override
    public void resume() {
        ImageLoader.getInstance().resume();
    }

    @Override
    public void pause() {
        ImageLoader.getInstance().pause();
    }
}
