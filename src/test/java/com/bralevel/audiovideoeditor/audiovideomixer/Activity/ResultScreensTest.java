/*
 * Robolectric tests of the creations list and the result screen. Result files are created empty in
 * the app's Videos folder, each with a chosen modification time and a 2000 ms duration registered
 * with the shadow metadata retriever. The static ad counter and flag are reset before each test.
 * The tests check list order and skipped files, the intent a tap starts, the every-third-tap flag,
 * play and pause, sharing and opening through the file provider, and which of back or home is
 * shown.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevel.audiovideoeditor.audiovideomixer.MyApplication;
import com.bralevel.audiovideoeditor.audiovideomixer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My Creations and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
    private File videos;

    @Before
    public void setUp() {
        // Both statics survive between tests in one process, so each test resets them to 0 and
        // false.
        MyApplication.adClickCount = 0;
        MyApplication.isTwoVideoShow = false;
        // The same folder the mix test finds its result in: the app name, then Videos, under
        // external storage.
        videos = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Videos");
        videos.mkdirs();
    }

    private File result(String name, long modified) throws Exception {
        File file = new File(videos, name);
        file.createNewFile();
        file.setLastModified(modified);
        // The files are empty, so only this registered duration lets them count as readable
        // videos.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return file;
    }

    private VideoShowActivity show(File file, boolean isBack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class)
                .putExtra("filepath", file.getPath()).putExtra("isBack", isBack);
        return Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get();
    }

    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void creationsListNewestFirstAndEveryThirdTapSetsTheFlag() throws Exception {
        // Modification times are set out of creation order, so the list order has to come from
        // them.
        result("old.mp4", 1_000_000_000L);
        File newest = result("newest.mp4", 3_000_000_000L);
        result("middle.mp4", 2_000_000_000L);
        // The newest file has no duration to read: it is left out, and the files after it stay.
        File unreadable = new File(videos, "unreadable.mp4");
        unreadable.createNewFile();
        unreadable.setLastModified(4_000_000_000L);
        CreationNewActivity activity = Robolectric.buildActivity(CreationNewActivity.class).setup().get();
        // Idling first lets the list load and lay out before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString();
        }
        assertEquals("newest middle old", String.join(" ", names));
        // Three rows although four files exist, so the unreadable file is not counted.
        assertEquals(3, list.getAdapter().getItemCount());

        View first = list.getChildAt(0).findViewById(R.id.lyMain);
        first.performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(newest.getPath(), show.getStringExtra("filepath"));
        // Opened from the list, isBack is true, unlike a result that arrives from mixing.
        assertTrue(show.getBooleanExtra("isBack", false));
        first.performClick();
        // Two taps leave the flag false; the third sets it and puts the counter back to 0.
        assertFalse(MyApplication.isTwoVideoShow);
        first.performClick();
        assertTrue(MyApplication.isTwoVideoShow);
        assertEquals(0, MyApplication.adClickCount);
    }

    @Test
    public void resultPlaysAndTheButtonTogglesPause() throws Exception {
        VideoShowActivity activity = show(result("clip.mp4", 0), false);
        VideoView videoView = activity.findViewById(R.id.videoView1);
        View button = activity.findViewById(R.id.buttonply);
        // Playback starts on open with the pause icon shown, and each tap swaps both the play
        // state and the icon.
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, backgroundOf(button));
        button.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_play_black, backgroundOf(button));
        button.performClick();
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void resultIsSharedAndOpenedThroughTheFileProvider() throws Exception {
        VideoShowActivity activity = show(result("clip.mp4", 0), false);
        activity.findViewById(R.id.imgMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared file goes out as a content URI under the app's file provider, not as a file
        // path.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.bralevel.audiovideoeditor.audiovideomixer.fileprovider", stream.getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));

        int[] buttons = {R.id.imgFb, R.id.imgWhatsApp, R.id.imgInsta, R.id.imgTwitter};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", "com.twitter.android"};
        // Each of the four buttons targets one app by package and sends the same URI as the
        // chooser share.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent direct = shadowOf(activity).getNextStartedActivity();
            assertEquals(packages[i], direct.getPackage());
            assertEquals(stream, direct.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        activity.findViewById(R.id.imgVideo).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(stream, view.getData());
        assertEquals("video/*", view.getType());

        // With activity checking on, starting an intent that nothing resolves throws, and the
        // screen turns that into the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.imgWhatsApp).performClick();
        assertEquals("Whatsapp Not installed..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAndBackLeave() throws Exception {
        File clip = result("clip.mp4", 0);
        VideoShowActivity fromMixing = show(clip, false);
        // After mixing (isBack false) only Home is shown, and from the list (isBack true) only
        // Back is; either one finishes the screen.
        assertEquals(View.GONE, fromMixing.findViewById(R.id.imgBack).getVisibility());
        fromMixing.findViewById(R.id.imgHome).performClick();
        assertTrue(fromMixing.isFinishing());

        VideoShowActivity fromCreations = show(clip, true);
        assertEquals(View.GONE, fromCreations.findViewById(R.id.imgHome).getVisibility());
        fromCreations.findViewById(R.id.imgBack).performClick();
        assertTrue(fromCreations.isFinishing());
    }
}
