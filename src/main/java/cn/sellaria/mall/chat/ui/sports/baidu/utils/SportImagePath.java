/*
 * Captures the activity's decor view into a bitmap and writes it as a PNG in the cache directory.
 * It returns the file's absolute path, or null on failure.
 */
package cn.sellaria.mall.chat.ui.sports.baidu.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 运动记录截图：把当前界面画成 PNG 保存，返回文件路径，失败返回 null
 */
public class SportImagePath {

    public static String getImagePath(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        // Before the first layout the view has no size and createBitmap would reject it, so null
        // is returned.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            // Falls back to the internal cache when external storage is unavailable.
            dir = activity.getCacheDir();
        }
        // The millisecond timestamp gives each capture its own file.
        File file = new File(dir, "sport_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs after the path is computed, so the bitmap is recycled and the
            // stream closed on success and failure alike.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
