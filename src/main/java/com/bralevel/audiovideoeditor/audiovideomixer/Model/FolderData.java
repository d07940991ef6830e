package com.bralevel.audiovideoeditor.audiovideomixer.Model;

import java.util.ArrayList;

/**
 * The media files of one folder, keyed by the folder's absolute path.
 */
public class FolderData {
    private String folderName;
    private ArrayList<ImageData> imageData;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<ImageData> getImageData() {
        return imageData;
    }

    public void setImageData(ArrayList<ImageData> imageData) {
        this.imageData = imageData;
    }
}
