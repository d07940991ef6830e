/*
 * Makes real media by running ffmpeg on the machine and reads durations and stream kinds with
 * ffprobe. It feeds those results to Robolectric in two ways: a MediaPlayer info provider for
 * durations, and a content provider that answers media queries with fixed rows. listInMediaStore
 * fills a static row list, and MediaProvider.query reads it whatever the URI, projection or
 * selection, so queries return the rows listed last. Both tools must be on the PATH. A failed
 * ffprobe reads as an empty string, which gives a duration of 0.
 */
package com.bralevel.audiovideoeditor.audiovideomixer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's part in tests: media made with the machine's ffmpeg, its real duration (ffprobe)
 * for MediaPlayer, and MediaStore rows for it.
 */
public final class TestMedia {
    /**
     * Each row holds path, size, duration or null, and parent folder name, in the cursor's column
     * order.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    private TestMedia() {
    }

    public static File video(File file, int seconds) throws Exception {
        // testsrc at 10 frames/s: -g 10 puts a key frame every second and -bf 0 turns off
        // B-frames.
        return run(file, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-g", "10", "-bf", "0", "-pix_fmt", "yuv420p", "-c:v", "libx264");
    }

    public static File audio(File file, int seconds) throws Exception {
        // A 440 Hz sine; ffmpeg picks the codec from the output file's extension.
        return run(file, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    private static File run(File file, String... args) throws Exception {
        // Parent folders are made first because ffmpeg does not create them.
        file.getParentFile().mkdirs();
        // -y overwrites an existing file, -v error keeps the log to errors, and inheritIO sends
        // that log to the test's console.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(file.getPath());
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + file);
        }
        return file;
    }

    /** Duration in ms, as ffprobe reads it; 0 for a missing file. */
    public static int durationMs(File file) {
        String line = probe(file, "format=duration");
        // ffprobe prints seconds as a decimal, e.g. 2.000000 → 2000 ms. The cast truncates, so
        // 1.9995 s becomes 1999.
        return line.isEmpty() ? 0 : (int) (Double.parseDouble(line) * 1000);
    }

    /** The kinds of the file's streams, e.g. "video,audio". */
    public static String streams(File file) {
        return probe(file, "stream=codec_type");
    }

    private static String probe(File file, String entries) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                    "-of", "csv=p=0", file.getPath()).start();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Trimmed lines are joined with commas, so a file with one video and one audio
                // stream reads video,audio.
                out.append(out.length() > 0 ? "," : "").append(line.trim());
            }
            probe.waitFor();
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs the main looper, with its clock, until the condition holds; fails after a minute. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds, each with 100 ms of looper time and 100 ms of real sleep, make about a
        // minute. The sleep gives loaders on other threads time to finish.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** MediaPlayer learns each file's duration as a phone's decoder would. */
    public static void measureForMediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String source = ReflectionHelpers.getField(dataSource, "dataSource");
            String path = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
            // The second argument is the preparation delay in ms, here none.
            return new ShadowMediaPlayer.MediaInfo(durationMs(new File(path)), 0);
        });
    }

    /** Lists these files, in this order, for every MediaStore query; no duration where none is read. */
    public static void listInMediaStore(File... files) {
        // Cleared so that rows from an earlier call are not served again.
        rows.clear();
        for (File file : files) {
            int duration = durationMs(file);
            // A duration of 0 becomes null, as for a file not yet scanned.
            rows.add(new Object[]{file.getPath(), file.length(), duration == 0 ? null : duration, file.getParentFile().getName()});
        }
        // Registers the provider under the media authority that MediaStore's URIs use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The projection and sort order are ignored; these four columns are returned every
            // time.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
