/*
 * Robolectric tests of saving a trim with music. A generated clip and music file go through
 * selection, trim and save, the progress screen is built from the started intent, and the looper
 * is idled until that screen finishes. Successful mixes are checked for the result intent, output
 * folder, streams, durations, temp cleanup, toast and closed screens. A mix whose music file has
 * no sound is checked for the failure path.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Trim, pick an audio, save, and let ffmpeg mix: the whole path to a result video. */
@RunWith(RobolectricTestRunner.class)
public class AudioProgressActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VideoSelectNewActivity select;
    private TrimActivity trim;

    /**
     * Opens video selection and trim, picks the music, sets both ranges and saves; ffmpeg runs
     * until the progress screen closes. The concat step runs filesDir/ffmpeg, here a gate that
     * waits for the test, which can open it only while the main thread is free.
     */
    private AudioProgressActivity save(File music, int videoStart, int videoEnd, int audioStart, int audioEnd) throws Exception {
        File video = TestMedia.video(new File(folder.getRoot(), "clip.mp4"), 6);
        File gate = new File(folder.getRoot(), "gate");
        File waiting = new File(folder.getRoot(), "waiting");
        // The concat step runs this path, so a script written here decides when the real ffmpeg
        // starts.
        File concat = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg");
        concat.getParentFile().mkdirs();
        // The script marks that it is waiting, then polls for the gate every 0.1 s, up to 100
        // times. Once the gate exists it replaces itself with ffmpeg on the same arguments; if the
        // gate never appears it exits 1.
        Files.write(concat.toPath(), ("#!/bin/sh\ntouch " + waiting + "\nfor i in $(seq 100); do\n"
                + "  [ -e " + gate + " ] && exec ffmpeg \"$@\"\n  sleep 0.1\ndone\nexit 1\n").getBytes());
        concat.setExecutable(true);
        // Built first so the tests can check whether saving finishes this screen as well.
        select = Robolectric.buildActivity(VideoSelectNewActivity.class).setup().get();
        trim = TrimActivityTest.openTrim(video);
        TrimActivityTest.chooseAudio(trim, music);
        // Both slice bars work in milliseconds, and the clip is 6 s long.
        trim.videoSliceSeekBar.setLeftProgress(videoStart);
        trim.videoSliceSeekBar.setRightProgress(videoEnd);
        trim.seekbar_music.setLeftProgress(audioStart);
        trim.seekbar_music.setRightProgress(audioEnd);
        trim.findViewById(R.id.imgSave).performClick();

        AudioProgressActivity progress = Robolectric.buildActivity(AudioProgressActivity.class,
                shadowOf(trim).getNextStartedActivity()).setup().get();
        // The gate is opened from this poll, on the main thread between idles, and only after the
        // script reports that it is waiting.
        TestMedia.idleUntil(() -> {
            if (waiting.exists()) {
                gate.mkdir();
            }
            return progress.isFinishing();
        });
        return progress;
    }

    private void mix(int videoStart, int videoEnd, int audioStart, int audioEnd) throws Exception {
        File music = TestMedia.audio(new File(folder.getRoot(), "music.mp3"), 10);
        AudioProgressActivity progress = save(music, videoStart, videoEnd, audioStart, audioEnd);

        Intent show = shadowOf(progress).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName(), show.getComponent().getClassName());
        assertFalse(show.getBooleanExtra("isBack", true));
        File result = new File(show.getStringExtra("filepath"));
        File appFolder = new File(Environment.getExternalStorageDirectory(), progress.getString(R.string.app_name));
        assertEquals(new File(appFolder, "Videos"), result.getParentFile());
        assertEquals("video,audio", TestMedia.streams(result));
        // A 300 ms tolerance: mix(1000, 5000, ...) expects a 4000 ms result, so anything from 3700
        // to 4300 passes.
        assertEquals(videoEnd - videoStart, TestMedia.durationMs(result), 300);
        // The cut audio, repeated where it is shorter, covers the trimmed video.
        assertEquals(videoEnd - videoStart, TestMedia.durationMs(new File(appFolder, ".Temp_audio/audio.mp3")), 300);
        assertEquals(100, AudioProgressActivity.progressBar1.getProgress());
        assertEquals("Video Created Successfully", ShadowToast.getTextOfLatestToast());
        // Temporary video parts are removed once the mix succeeds.
        assertEquals(0, new File(appFolder, ".Temp_videos").list().length);
        assertTrue(trim.isFinishing());
        assertTrue(select.isFinishing());
    }

    @Test
    public void shorterAudioIsRepeatedToCoverTheTrimmedVideo() throws Exception {
        // A 2000 ms audio slice against a 4000 ms video slice, so the audio has to play twice.
        mix(1000, 5000, 2000, 4000);
    }

    @Test
    public void longerAudioIsCutToTheTrimmedVideo() throws Exception {
        // All 10000 ms of music against a 3000 ms video slice, so the audio is cut to 3000.
        mix(1000, 4000, 0, 10000);
    }

    @Test
    public void aFailedMixIsReportedAndTheTrimScreenStays() throws Exception {
        // Music with no audio stream: its cut, the concat and the mix all fail.
        AudioProgressActivity progress = save(TestMedia.video(new File(folder.getRoot(), "silent.mp4"), 3), 1000, 4000, 0, 3000);
        // Some screen is still started here, just not the result screen.
        assertNotEquals(VideoShowActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Video Creation Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(trim.isFinishing());
        assertFalse(select.isFinishing());
    }
}
