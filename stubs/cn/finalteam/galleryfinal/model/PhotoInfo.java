package cn.finalteam.galleryfinal.model;

/**
 * Stand-in for the photo-picker library's picked photo: the path of one image file.
 */
public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
