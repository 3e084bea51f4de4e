package cn.sellaria.mall.chat.common.tools.gallery.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 使用Universal-Image-Loader为GalleryFinal加载本地图片
 */
public class UniversalImageDisplayer implements cn.finalteam.galleryfinal.ImageLoader {

    private Bitmap.Config mImageConfig;

    public UniversalImageDisplayer() {
        this(Bitmap.Config.RGB_565);
    }

    public UniversalImageDisplayer(Bitmap.Config config) {
        mImageConfig = config;
    }

    /**
     * The displayer never caches in memory, so there is nothing to clear.
     */
    @Override
    public void clearMemoryCache() {
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(mImageConfig)
                .build();
        ImageSize size = new ImageSize(width, height);
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options, size, null, null);

    }
}
