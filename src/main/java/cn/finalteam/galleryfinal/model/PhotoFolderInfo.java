/*
 * Holds one gallery folder: an int id, a display name, the PhotoInfo used as its cover and the
 * list of photos in it. The fields are plain properties with no checks. The getters hand back the
 * stored list and cover objects themselves, so changes made through them show up in this folder.
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable photo folder. Serializing it also serializes the cover and the photo list, so the
 * list implementation passed to setPhotoList must be serializable too.
 */
public class PhotoFolderInfo implements Serializable {

    /**
     * Stays 0 until setFolderId is called.
     */
    private int folderId;
    private String folderName;
    private PhotoInfo coverPhoto;
    private List<PhotoInfo> photoList;

    public PhotoInfo getCoverPhoto() {
        return coverPhoto;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }

    public void setCoverPhoto(PhotoInfo coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setPhotoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }
}
