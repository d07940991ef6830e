package com.bralevel.audiovideoeditor.audiovideomixer.Model;

/**
 * One breadcrumb of the file manager: the name shown and the folder it jumps to.
 */
public class Model_top_data {
    private String name;
    private String pathFile;

    public Model_top_data(String name, String pathFile) {
        this.name = name;
        this.pathFile = pathFile;
    }

    public String getName() {
        return name;
    }

    public String getPathFile() {
        return pathFile;
    }
}
