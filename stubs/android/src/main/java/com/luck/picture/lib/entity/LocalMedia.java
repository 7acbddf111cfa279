// Stand-in for LocalMedia of PictureSelector v2.2.3 (com.luck.picture.lib.entity): one picked
// image, by its file path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
