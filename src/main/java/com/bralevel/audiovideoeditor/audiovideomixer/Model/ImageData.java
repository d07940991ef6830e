/*
 * Mutable record of one media file for a list: path, size and duration kept as display strings,
 * plus a modification-time string and a play flag. It is filled either by the four-argument
 * constructor or by the empty constructor followed by the setters.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Model;

/**
 * One media file as the lists show it: its path, formatted size and duration, and whether its
 * preview is playing.
 */
public class ImageData {
    private String imagePath;
    private String imageSize;
    private String imageDuration;
    private String modifiedTime;
    private boolean isplay;

    public ImageData() {
    }

    /**
     * Leaves modifiedTime null; only setModifiedTime sets it.
     */
    public ImageData(String imagePath, String imageSize, String imageDuration, boolean isplay) {
        this.imagePath = imagePath;
        this.imageSize = imageSize;
        this.imageDuration = imageDuration;
        this.isplay = isplay;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getImageDuration() {
        return imageDuration;
    }

    public void setImageDuration(String imageDuration) {
        this.imageDuration = imageDuration;
    }

    /**
     * modifiedTime and isplay have setters but no getters here.
     */
    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setIsplay(boolean isplay) {
        this.isplay = isplay;
    }
}
