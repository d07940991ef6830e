/*
 * Robolectric tests of the video picker: its two tabs, the Videos list and the File Manager. The
 * Videos list is fed by MediaStore rows that TestMedia serves, so listInMediaStore must run before
 * the activity is built. The File Manager reads real folders under a fixed storage path, so those
 * tests create files under ROOT_FOLDER and the After method deletes the whole tree. Lists fill
 * asynchronously. Tests therefore advance the main looper, through idleUntil or tap, before
 * reading the RecyclerView's laid-out children.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralevel.audiovideoeditor.audiovideomixer.Fragment.VideoFragment;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.TestMedia;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectNewActivityTest {
    /** The file manager's root is the path that the code names; this test's own folder in it. */
    private static final File ROOT_FOLDER = new File("/storage/emulated/0/avmixer-test");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void removeRootFolder() throws Exception {
        // Deeper paths sort after their parents, so reverse order deletes each file before the
        // folder that holds it. File.delete does nothing on a folder that is not empty.
        if (ROOT_FOLDER.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(ROOT_FOLDER.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Reads the text of view id in each child that the RecyclerView has laid out, in screen order.
     * Rows not laid out are not children and are not seen.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Idles once so the list has bound its rows, then clicks the first child that shows text. It
     * idles again so the click's effects are applied before the test reads the screen.
     */
    private static void tap(RecyclerView list, int id, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(texts(list, id).indexOf(text)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndTheAdDialogCloses() throws Exception {
        VideoSelectNewActivity activity = Robolectric.buildActivity(VideoSelectNewActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("Videos", tabs.getTabAt(0).getText());
        assertEquals("File Manager", tabs.getTabAt(1).getText());
        // The progress dialog is up right after setup; the test then waits until the activity has
        // closed it and set the field to null.
        assertTrue(activity.SpinKitProgressDialog.isShowing());
        TestMedia.idleUntil(() -> activity.SpinKitProgressDialog == null);

        // Selecting a tab moves the pager, and moving the pager selects the tab; both directions
        // are checked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videosAreListedByFolderAndATapOpensTrim() throws Exception {
        File one = TestMedia.video(new File(folder.getRoot(), "a/one.mp4"), 2);
        File two = TestMedia.video(new File(folder.getRoot(), "b/two.mp4"), 1);
        File three = TestMedia.video(new File(folder.getRoot(), "a/three.mp4"), 3);
        // Not yet scanned: no duration, and a name with no extension in a folder with a dot.
        File four = new File(folder.getRoot(), "c.d/four");
        four.getParentFile().mkdirs();
        four.createNewFile();
        // Registered before the activity is built, so its first query sees these four rows.
        TestMedia.listInMediaStore(one, two, three, four);
        VideoSelectNewActivity activity = Robolectric.buildActivity(VideoSelectNewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until all four rows are laid out.
        TestMedia.idleUntil(() -> list.getChildCount() == 4);

        // Rows are grouped by folder in first-seen order. Folder a's one and three come before b's
        // two and then c.d's four, though three was listed last. Names lose their extension, and
        // four keeps its name whole.
        assertEquals(List.of("one", "three", "two", "four"), texts(list, R.id.txtName));
        // Seconds are shown as mm:ss. four has no duration row, so it shows 00:00.
        assertEquals(List.of("00:02", "00:03", "00:01", "00:00"), texts(list, R.id.txtDuration));
        assertEquals("Size : " + Utils.getFileSize(three.length()), texts(list, R.id.txtSize).get(1));

        // The media store's rows delivered again (its content changed) are listed once.
        RecyclerView.Adapter<?> first = list.getAdapter();
        // The Videos tab's fragment is the loader callback. Restarting loader 0 runs the query
        // again and delivers the same rows a second time.
        VideoFragment videos = (VideoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        activity.getLoaderManager().restartLoader(0, null, videos);
        // A new adapter is set for the second delivery, so the test waits for the adapter to
        // change before counting.
        TestMedia.idleUntil(() -> list.getAdapter() != first);
        // Four, not eight: the second delivery replaces the earlier rows instead of adding to
        // them.
        assertEquals(4, list.getAdapter().getItemCount());

        tap(list, R.id.txtName, "three");
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(three.getPath(), trim.getStringExtra("VideoPath"));
    }

    @Test
    public void fileManagerBrowsesFoldersAndVideos() throws Exception {
        new File(ROOT_FOLDER, "Empty").mkdirs();
        // Top-level entries: two videos with lower-case extensions, one with .MP4, a text file and
        // a dot-named video.
        for (String name : new String[]{"clip.mp4", "Beta.mkv", "notes.txt", ".hidden.mp4", "upper.MP4"}) {
            new File(ROOT_FOLDER, name).createNewFile();
        }
        VideoSelectNewActivity activity = Robolectric.buildActivity(VideoSelectNewActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView files = activity.findViewById(R.id.mlist);
        RecyclerView crumbs = activity.findViewById(R.id.ll_listview_top);
        View noData = activity.findViewById(R.id.tv_no_data);

        tap(files, R.id.txt_name_folderr, ROOT_FOLDER.getName());
        // Folders and videos are mixed and sorted by name without regard to case: Beta, clip,
        // Empty, upper. notes.txt and .hidden.mp4 are left out, while upper.MP4 stays.
        assertEquals(List.of("Beta.mkv", "clip.mp4", "Empty", "upper.MP4"), texts(files, R.id.txt_name_folderr));
        // The breadcrumb row starts at root and gains one crumb per folder opened.
        assertEquals(List.of("root", ROOT_FOLDER.getName()), texts(crumbs, R.id.tv_top));

        tap(files, R.id.txt_name_folderr, "Empty");
        // An empty folder shows the no-data text.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(List.of("root", ROOT_FOLDER.getName(), "Empty"), texts(crumbs, R.id.tv_top));

        // Tapping a crumb returns to that folder: the no-data text is hidden again and the four
        // entries come back.
        tap(crumbs, R.id.tv_top, ROOT_FOLDER.getName());
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(4, files.getChildCount());

        tap(files, R.id.txt_name_folderr, "clip.mp4");
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(new File(ROOT_FOLDER, "clip.mp4").getPath(), trim.getStringExtra("VideoPath"));
    }

    @Test
    public void fileManagerBackGoesUpOneFolderAndClosesAtTheRoot() throws Exception {
        new File(ROOT_FOLDER, "Inner").mkdirs();
        VideoSelectNewActivity activity = Robolectric.buildActivity(VideoSelectNewActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView files = activity.findViewById(R.id.mlist);
        tap(files, R.id.txt_name_folderr, ROOT_FOLDER.getName());
        tap(files, R.id.txt_name_folderr, "Inner");

        // Back from Inner lists the test folder again, where Inner is the only entry.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("Inner"), texts(files, R.id.txt_name_folderr));
        // A second back reaches the storage root, and the activity stays open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(files, R.id.txt_name_folderr).contains(ROOT_FOLDER.getName()));
        assertFalse(activity.isFinishing());
        // Back at the root finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
