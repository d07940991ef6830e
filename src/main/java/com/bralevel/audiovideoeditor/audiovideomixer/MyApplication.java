package com.bralevel.audiovideoeditor.audiovideomixer;

import android.app.Application;

import com.bralevel.audiovideoeditor.audiovideomixer.Model.moreAppModel;

import java.util.ArrayList;

/**
 * State shared by the screens. The more-apps list came from the maker's cross-promotion feed, an
 * ad service that is not rebuilt here, so it starts empty.
 */
public class MyApplication extends Application {
    public static ArrayList<moreAppModel> arrayList = new ArrayList<>();
    public static int adClickCount = 0;
    public static boolean isTwoVideoShow = false;
}
