/*
 * Stand-in for GalleryFinal's ImageLoader: the app's way of drawing a local image into a gallery
 * image view (UniversalImageDisplayer implements it with Universal-Image-Loader).
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {

    /**
     * Never called in this stub, as no image grid is drawn. The library calls it for each
     * thumbnail.
     */
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
