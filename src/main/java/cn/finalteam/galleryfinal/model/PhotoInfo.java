/*
 * Describes one photo by id, file path, and pixel width and height, through plain getters and
 * setters. The three int fields stay 0 until they are set, and equals compares the path alone.
 */
package cn.finalteam.galleryfinal.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable photo entry. Equality depends only on photoPath, so entries with the same path but
 * different id, width or height count as equal.
 */
public class PhotoInfo implements Serializable {

    private int photoId;
    private String photoPath;
    private int width;
    private int height;

    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        // instanceof is false for null and for other types, so those return false. An instance of
        // a subclass with the same path counts as equal.
        if(o != null && o instanceof PhotoInfo) {
            PhotoInfo photoInfo = (PhotoInfo) o;
            if(photoInfo != null) {
                // TextUtils.equals treats two null paths as equal, so two entries with no path
                // compare equal.
                flag = TextUtils.equals(photoInfo.getPhotoPath(), getPhotoPath());
            }
        }
        return flag;
    }

    public int getHeight() {
        return height;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
