package com.bralevel.audiovideoeditor.audiovideomixer.Seekbar_custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The trim bar of the chosen audio: the same bar as the video's, with its own range.
 */
public class AudioSliceSeekBar2 extends VideoSliceSeekBar2 {
    public AudioSliceSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
