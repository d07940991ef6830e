package com.bralevel.audiovideoeditor.audiovideomixer.Model;

/**
 * An element of AudioSelectActivity's selection list, which nothing fills yet.
 */
public class SelectionData {
}
