/*
 * Robolectric tests of the trim screen. Each test opens TrimActivity on a video that TestMedia
 * makes, drives it with drags and clicks, then checks the pointer texts, the view visibilities and
 * the intent it starts. openTrim must run first: it clears the static audio path and installs the
 * duration provider before the activity builds its players. chooseAudio replays the round trip to
 * AudioSelectActivity and back. Drags are given as fractions of a bar's width, so the expected
 * milliseconds follow from the clip's length and not from the measured pixel size.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.TestMedia;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opens the trim screen on a video, with no audio left from an earlier one (Audio_path is
     * static), and makes the prepared call that a phone makes.
     */
    static TrimActivity openTrim(File video) {
        // Audio_path is static, so it is cleared here; otherwise an audio chosen in an earlier
        // test would carry over into this one.
        TrimActivity.Audio_path = null;
        // Set before the activity is built, so any MediaPlayer it creates reports the file's
        // duration as ffprobe reads it.
        TestMedia.measureForMediaPlayer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                .putExtra("VideoPath", video.getPath());
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, intent).setup().get();
        VideoView videoView = trim.findViewById(R.id.videoView1);
        // Robolectric's VideoView never prepares by itself, so the listener the activity
        // registered is called by hand. It gets a MediaPlayer for the same file, whose duration
        // comes from the provider installed above.
        shadowOf(videoView).getOnPreparedListener().onPrepared(MediaPlayer.create(trim, Uri.fromFile(video)));
        return trim;
    }

    /** Add Audio, the path that AudioSelectActivity returns, and the audio player's prepared call. */
    static void chooseAudio(TrimActivity trim, File audio) {
        // The click must start AudioSelectActivity for a result; the assertion fails the test if
        // it starts anything else.
        trim.findViewById(R.id.lySelectAudio).performClick();
        ShadowActivity.IntentForResult request = shadowOf(trim).getNextStartedActivityForResult();
        assertEquals(AudioSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        // Replays the picker's answer with Utils.requestAudioCode as the result code and the
        // chosen file under AudioPath.
        shadowOf(trim).receiveResult(request.intent, Utils.requestAudioCode,
                new Intent().putExtra("AudioPath", audio.getPath()));
        // trim.mp is the activity's player for the audio; like the video above, its prepared
        // callback is fired by hand.
        shadowOf(trim.mp).invokePreparedListener();
    }

    /**
     * from and to are fractions of the bar's width, with 0 at the left edge and 1 at the right; y
     * stays at 5. Down, move and up, sent in that order with one timestamp, make one complete
     * gesture.
     */
    private static void drag(View bar, float from, float to) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from * bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to * bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to * bar.getWidth(), 5, 0));
    }

    private static String text(TrimActivity trim, int id) {
        return ((TextView) trim.findViewById(id)).getText().toString();
    }

    @Test
    public void thumbsSetTheRangeAndSaveNeedsAnAudio() throws Exception {
        File video = TestMedia.video(new File(folder.getRoot(), "clip.mp4"), 6);
        File music = TestMedia.audio(new File(folder.getRoot(), "music.mp3"), 3);
        TrimActivity trim = openTrim(video);

        // On the 6 s clip the left thumb goes to a quarter: 0.25 × 6000 = 1500 ms, shown as 00:01
        // with the part-second dropped. The right thumb goes to 0.75 × 6000 = 4500 ms, shown as
        // 00:04.
        drag(trim.findViewById(R.id.seek_bar), 0, 0.25f);
        drag(trim.findViewById(R.id.seek_bar), 1, 0.75f);
        assertEquals("00:01", text(trim, R.id.left_pointer));
        assertEquals("00:04", text(trim, R.id.right_pointer));

        // With no audio chosen, Save only shows a toast and starts no activity.
        trim.findViewById(R.id.imgSave).performClick();
        assertEquals("Please upload Audio", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trim).getNextStartedActivity());

        chooseAudio(trim, music);
        assertEquals("music", text(trim, R.id.tv_text_musicname));
        // The music bar's right thumb moves from the end to the middle. So audio_end is half the 3
        // s file's ffprobe duration, rounded, and audio_start stays 0.
        drag(trim.findViewById(R.id.seekbar_music), 1, 0.5f);
        trim.findViewById(R.id.imgSave).performClick();
        // Every position reaches AudioProgressActivity as a string of milliseconds, e.g. 1500 and
        // 4500 from the drags above.
        Intent progress = shadowOf(trim).getNextStartedActivity();
        assertEquals(AudioProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(video.getPath(), progress.getStringExtra("Video_Path"));
        assertEquals(music.getPath(), progress.getStringExtra("Audio_Path"));
        assertEquals("music", progress.getStringExtra("Audio_filename"));
        assertEquals("1500", progress.getStringExtra("Video_start"));
        assertEquals("4500", progress.getStringExtra("Video_end"));
        assertEquals("0", progress.getStringExtra("audio_start"));
        assertEquals(String.valueOf(Math.round(TestMedia.durationMs(music) / 2f)), progress.getStringExtra("audio_end"));
    }

    @Test
    public void closeRemovesTheAudioAndBackStopsPlaybackBeforeLeaving() throws Exception {
        TrimActivity trim = openTrim(TestMedia.video(new File(folder.getRoot(), "clip.mp4"), 2));
        // A name with no extension, in a folder with a dot, is shown whole.
        File music = new File(folder.getRoot(), "my.music/music");
        // ffmpeg picks the output format from the extension, so the file is written as .mp3 and
        // then renamed to drop it.
        TestMedia.audio(new File(music.getPath() + ".mp3"), 1).renameTo(music);
        chooseAudio(trim, music);
        assertEquals("music", text(trim, R.id.tv_text_musicname));
        assertEquals(View.VISIBLE, trim.findViewById(R.id.ll_music_add).getVisibility());
        // Closing the audio swaps the two panels back and clears the name.
        trim.findViewById(R.id.iv_close_audio).performClick();
        assertEquals(View.VISIBLE, trim.findViewById(R.id.lySelectAudio).getVisibility());
        assertEquals(View.INVISIBLE, trim.findViewById(R.id.ll_music_add).getVisibility());
        assertEquals("", text(trim, R.id.tv_text_musicname));

        VideoView videoView = trim.findViewById(R.id.videoView1);
        trim.findViewById(R.id.buttonply).performClick();
        assertTrue(videoView.isPlaying());
        // While the video plays, the first back only stops playback and leaves the screen open; a
        // later back finishes it.
        trim.onBackPressed();
        assertFalse(videoView.isPlaying());
        assertFalse(trim.isFinishing());
        // The stopped screen still takes play, Add Audio, a picker closed with no result, a return.
        trim.findViewById(R.id.buttonply).performClick();
        trim.findViewById(R.id.lySelectAudio).performClick();
        // A cancelled picker returns null data, and the Add Audio button must stay shown.
        shadowOf(trim).receiveResult(shadowOf(trim).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, trim.findViewById(R.id.lySelectAudio).getVisibility());
        // onResume is called by hand on the stopped screen, then the final back must finish it.
        trim.onResume();
        trim.onBackPressed();
        assertTrue(trim.isFinishing());
    }

    @Test
    public void aConfigurationChangeKeepsTheVideo() throws Exception {
        File video = TestMedia.video(new File(folder.getRoot(), "clip.mp4"), 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                .putExtra("VideoPath", video.getPath());
        // recreate() destroys and rebuilds the activity, as a configuration change does. The new
        // instance must still point its VideoView at the path from the launch intent.
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, intent).setup().recreate().get();
        assertEquals(video.getPath(), shadowOf((VideoView) trim.findViewById(R.id.videoView1)).getVideoPath());
    }
}
