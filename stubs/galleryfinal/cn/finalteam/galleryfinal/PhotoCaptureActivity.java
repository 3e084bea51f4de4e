/*
 * Part of the GalleryFinal stand-in: the invisible screen behind GalleryFinal.openCamera. It adds
 * an entry for the new photo to MediaStore (which gives it a file under DCIM), asks the device's
 * camera app (ACTION_IMAGE_CAPTURE) to save one photo there, and reports the photo, or the
 * failure, through the callback given to openCamera. Declare it in the manifest with a
 * translucent theme.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoCaptureActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_PHOTO_URI = "photo_uri";

    /**
     * The MediaStore entry the camera app writes the photo into.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera app was open: its answer still comes to onActivityResult.
            photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (photoUri == null) {
            GalleryFinal.cameraFailed("拍照失败");
            finish();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            getContentResolver().delete(photoUri, null, null);
            GalleryFinal.cameraFailed("没有找到相机");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK) {
            Cursor cursor = getContentResolver().query(photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // The MediaStore entry exists from onCreate whether or not the camera app wrote to it, so
        // a missing or empty file counts as no photo.
        if (path != null && new File(path).length() > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            PhotoInfo photo = new PhotoInfo();
            // photoId is the MediaStore row id from the uri's last path segment, cast to int as
            // the album path's getInt reads it.
            photo.setPhotoId((int) Long.parseLong(photoUri.getLastPathSegment()));
            photo.setPhotoPath(path);
            photo.setWidth(options.outWidth);
            photo.setHeight(options.outHeight);
            GalleryFinal.cameraSucceeded(photo);
        } else {
            // No photo: the empty entry goes again.
            getContentResolver().delete(photoUri, null, null);
            GalleryFinal.cameraFailed(resultCode == RESULT_CANCELED ? "取消拍照" : "拍照失败");
        }
        finish();
    }
}
