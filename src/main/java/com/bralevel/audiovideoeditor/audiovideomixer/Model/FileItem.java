/*
 * Holds one entry of a file listing, fixed at construction: name, path, a preformatted
 * modification string, separate file and directory flags, a selection flag, a byte size, a Date
 * and a hidden flag. Only the name, the path and the two kind flags can be read back.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Model;

import java.util.Date;

/**
 * One row of the file manager: a folder or a video file.
 */
public class FileItem {
    private String name;
    private String pathFile;
    private String lastModified;
    /**
     * isFile and isDirectory are set independently, and nothing here checks that exactly one of
     * them is true.
     */
    private boolean isFile;
    private boolean isDirectory;
    private boolean isSelected;
    private long size;
    private Date dateSort;
    private boolean isHidden;

    public FileItem(String name, String pathFile, String lastModified, boolean isFile, boolean isDirectory,
                    boolean isSelected, long size, Date dateSort, boolean isHidden) {
        this.name = name;
        this.pathFile = pathFile;
        this.lastModified = lastModified;
        this.isFile = isFile;
        this.isDirectory = isDirectory;
        this.isSelected = isSelected;
        this.size = size;
        this.dateSort = dateSort;
        this.isHidden = isHidden;
    }

    public String getName() {
        return name;
    }

    public String getPathFile() {
        return pathFile;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isDirectory() {
        return isDirectory;
    }
}
