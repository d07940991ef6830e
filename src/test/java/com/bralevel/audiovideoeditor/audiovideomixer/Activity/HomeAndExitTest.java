/*
 * Robolectric tests of the home and exit screens: each test builds the screen, clicks its views
 * and reads the intents it started, the permission it asked for, or whether a screen finished. The
 * static more-apps list gets one entry where a test needs it and is emptied after every test,
 * because it outlives each test.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevel.audiovideoeditor.audiovideomixer.Model.moreAppModel;
import com.bralevel.audiovideoeditor.audiovideomixer.MyApplication;
import com.bralevel.audiovideoeditor.audiovideomixer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The home screen and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndExitTest {
    /**
     * The link that a tap on the added app's row must open as a view intent, string for string.
     */
    private static final String APP_URL = "market://details?id=com.example.other";

    @After
    public void clearApps() {
        MyApplication.arrayList.clear();
    }

    private static void addApp() {
        // The logo points at a file that does not exist, so no real image is available for the
        // row.
        MyApplication.arrayList.add(new moreAppModel("Other", new File("missing-logo.png").getPath(), APP_URL));
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertOpensUrl(Activity activity, String url) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    private static void clickFirstApp(Activity activity, int id) {
        // Idling the main looper lets the list lay out its rows before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView apps = activity.findViewById(R.id.recyclerView_list);
        apps.getChildAt(0).findViewById(id).performClick();
    }

    @Test
    public void homeAsksForStorageAndOpensEachScreen() {
        addApp();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // While write storage is not granted, setup asks for it with the code BaseActivity
        // defines.
        assertEquals(BaseActivity.PERMISSION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        start.findViewById(R.id.imgStart).performClick();
        assertEquals(VideoSelectNewActivity.class.getName(), nextStarted(start));
        start.findViewById(R.id.imgCreation).performClick();
        assertEquals(CreationNewActivity.class.getName(), nextStarted(start));
        clickFirstApp(start, R.id.lyMain);
        assertOpensUrl(start, APP_URL);
        // Back on home opens the exit screen instead of finishing home.
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted(start));
        assertFalse(start.isFinishing());
    }

    @Test
    public void homeDoesNotAskAgainOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Once the permission is granted, setup makes no request at all.
        assertNull(shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void exitLinksAndBackDoesNothing() {
        addApp();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.txtRateUs).performClick();
        // Rate us opens this app's own package as a market link.
        assertOpensUrl(exit, "market://details?id=com.bralevel.audiovideoeditor.audiovideomixer");
        clickFirstApp(exit, R.id.lyInstall);
        assertOpensUrl(exit, APP_URL);
        // Back on the exit screen is consumed without finishing it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
    }

    @Test
    public void exitYesClosesHomeAndNoOnlyItself() {
        // Home is built first so the test can see whether Yes finishes it too; No finishes only
        // the exit screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        assertFalse(start.isFinishing());

        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
        // Yes finishes the exit screen and the earlier home screen together.
        assertTrue(start.isFinishing());
    }
}
