package cn.finalteam.galleryfinal.a;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable photo folder. Serializing it also serializes the cover and the photo list, so the
 * list implementation passed to setPhotoList must be serializable too.
 */
public class a implements Serializable {

    private int folderId;
    private String folderName;
    private b coverPhoto;
    private List<b> photoList;

    public b getCoverPhoto() {
        return coverPhoto;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<b> getPhotoList() {
        return photoList;
    }

    public void setCoverPhoto(b coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setPhotoList(List<b> photoList) {
        this.photoList = photoList;
    }
}
