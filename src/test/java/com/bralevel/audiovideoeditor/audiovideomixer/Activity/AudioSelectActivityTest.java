/*
 * Robolectric tests of the audio picker. Generated audio files are measured and listed in the
 * media store, and each test waits until the rows appear. The tests check row order and durations,
 * that a reload of the store does not duplicate rows, the result returned on a tap or on back, and
 * that starting one preview stops another.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Three files sit in two folders, a and b; a fourth has no extension and sits in a folder
     * whose name contains a dot.
     */
    private AudioSelectActivity open() throws Exception {
        File one = TestMedia.audio(new File(folder.getRoot(), "a/one.mp3"), 2);
        File two = TestMedia.audio(new File(folder.getRoot(), "b/two.mp3"), 3);
        File three = TestMedia.audio(new File(folder.getRoot(), "a/three.mp3"), 4);
        File four = new File(folder.getRoot(), "c.d/four");
        TestMedia.audio(new File(four.getPath() + ".mp3"), 1).renameTo(four);
        TestMedia.measureForMediaPlayer();
        TestMedia.listInMediaStore(one, two, three, four);
        AudioSelectActivity activity = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the adapter and four laid-out children. row() uses child indexes, which match
        // positions only while every row is on screen.
        TestMedia.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 4);
        return activity;
    }

    private static View row(AudioSelectActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAudioByFolderAndReturnsTheTappedPath() throws Exception {
        AudioSelectActivity activity = open();
        // Rows come grouped by folder (a, then b, then c.d), with durations shown as mm:ss, so the
        // 2 s file shows 00:02.
        assertEquals("one", text(row(activity, 0), R.id.txtName));
        assertEquals("00:02", text(row(activity, 0), R.id.txtDuration));
        assertEquals("three", text(row(activity, 1), R.id.txtName));
        assertEquals("00:04", text(row(activity, 1), R.id.txtDuration));
        assertEquals("two", text(row(activity, 2), R.id.txtName));
        // The file without an extension keeps its whole name, and the dot in its folder name does
        // not cut the name short.
        assertEquals("four", text(row(activity, 3), R.id.txtName));

        // The media store's rows delivered again (its content changed) are listed once.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> first = list.getAdapter();
        activity.getLoaderManager().restartLoader(0, null, activity);
        // A new adapter object shows the reload was delivered, and a count of 4 shows that no row
        // was added twice.
        TestMedia.idleUntil(() -> list.getAdapter() != first);
        assertEquals(4, list.getAdapter().getItemCount());

        row(activity, 1).performClick();
        // 1991 is the result code both on a tap and on back; row 1 is three.mp3 in folder a.
        assertEquals(1991, shadowOf(activity).getResultCode());
        assertEquals(new File(folder.getRoot(), "a/three.mp3").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("AudioPath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsAnEmptyPath() throws Exception {
        AudioSelectActivity activity = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals(1991, shadowOf(activity).getResultCode());
        // Back returns an empty string rather than leaving the extra out.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("AudioPath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyOneRowPlaysAtATime() throws Exception {
        AudioSelectActivity activity = open();
        row(activity, 0).findViewById(R.id.imgPlay).performClick();
        TestMedia.idleUntil(() -> row(activity, 0).findViewById(R.id.imgPause).getVisibility() == View.VISIBLE);
        assertTrue(AudioSelectActivity.mp3.isPlaying());

        // Starting row 2 must put row 0 back to its play icon, so only one pause icon is visible
        // at a time.
        row(activity, 2).findViewById(R.id.imgPlay).performClick();
        TestMedia.idleUntil(() -> row(activity, 0).findViewById(R.id.imgPlay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.imgPause).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.imgPause).getVisibility());

        row(activity, 2).findViewById(R.id.imgPause).performClick();
        TestMedia.idleUntil(() -> row(activity, 2).findViewById(R.id.imgPlay).getVisibility() == View.VISIBLE);
    }
}
