/*
 * Stand-in for GalleryFinal's entry point with its result callback OnHanlderResultCallback.
 * init(CoreConfig) takes the configuration; openGallerySingle opens the album, which here picks the
 * newest image in MediaStore at once; openCamera opens the camera through PhotoCaptureActivity,
 * which must be declared in the manifest. Results come back as PhotoInfo, the library's photo
 * model that the app's sources hold.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        /**
         * Success: the picked photos.
         */
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        /**
         * Failure, with a message for the user.
         */
        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;

    /**
     * The camera request waiting for PhotoCaptureActivity.
     */
    private static int cameraRequestCode;
    private static OnHanlderResultCallback cameraCallback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /**
     * Album: answers with the most recently added image on the device, or the failure callback
     * when there is none.
     */
    public static void openGallerySingle(int requestCode, FunctionConfig functionConfig, OnHanlderResultCallback callback) {
        // Unlike the library, which shows its picker screen and answers only after the user leaves
        // it, this calls the callback before openGallerySingle returns. The FunctionConfig
        // argument is never read.
        Context context = coreConfig.getContext();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        PhotoInfo photo = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    photo = new PhotoInfo();
                    photo.setPhotoId(cursor.getInt(0));
                    photo.setPhotoPath(cursor.getString(1));
                    photo.setWidth(cursor.getInt(2));
                    photo.setHeight(cursor.getInt(3));
                }
            } finally {
                cursor.close();
            }
        }
        if (photo == null) {
            callback.onHanlderFailure(requestCode, "相册中没有图片");
            return;
        }
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        result.add(photo);
        callback.onHanlderSuccess(requestCode, result);
    }

    /**
     * Camera: PhotoCaptureActivity takes one photo and reports it through the callback.
     */
    public static void openCamera(int requestCode, FunctionConfig functionConfig, OnHanlderResultCallback callback) {
        // As in the album path, functionConfig is ignored here. The answer comes later, from
        // PhotoCaptureActivity.
        cameraRequestCode = requestCode;
        cameraCallback = callback;
        Context context = coreConfig.getContext();
        context.startActivity(new Intent(context, PhotoCaptureActivity.class));
    }

    static void cameraSucceeded(PhotoInfo photo) {
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        result.add(photo);
        cameraCallback.onHanlderSuccess(cameraRequestCode, result);
    }

    static void cameraFailed(String errorMsg) {
        cameraCallback.onHanlderFailure(cameraRequestCode, errorMsg);
    }
}
