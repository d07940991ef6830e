package com.bralevel.audiovideoeditor.audiovideomixer.Model;

/**
 * One app in the more-apps grids: its name, a logo image URL and the URL that a tap opens.
 */
public class moreAppModel {
    private String name;
    private String logo;
    private String url;

    public moreAppModel(String name, String logo, String url) {
        this.name = name;
        this.logo = logo;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
