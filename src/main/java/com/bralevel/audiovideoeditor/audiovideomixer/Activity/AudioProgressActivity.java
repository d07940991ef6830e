/*
 * Trims a selected video clip and audio clip with ffmpeg, loops the audio to cover the video, and
 * hands both to a mixer that writes the finished video. The intent extras give file paths and
 * start/end times in milliseconds. check_all_condition trims the video first; that job's onFinish
 * trims the audio, whose onFinish starts joinAudio on a worker thread. joinAudio builds a concat
 * list that repeats the audio clip, runs the ffmpeg binary directly to join it, then measures both
 * files and starts MyMpegclass.BgMixer. The stages share instance fields (durations, temp files)
 * and static progress views, which the two trim stages fill to at most 33% and 67%.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.MyMpegclass;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class AudioProgressActivity extends BaseActivity {
    /**
     * Name of the ffmpeg executable inside the app's files directory; getFFmpeg appends it to that
     * directory, and joinAudio runs it directly.
     */
    static final String ffmpegFileName = "ffmpeg";
    public static Activity audioProgressActivity;
    Context context;
    /**
     * path and Audio_path are the input files. The four start/end strings hold milliseconds and
     * are parsed with Long.parseLong at each use, so a non-numeric extra makes that parse throw.
     */
    String path, Audio_path, Audio_file_name, Video_start, Video_end, audio_start, audio_end;
    /**
     * Clip lengths in milliseconds, end minus start. Both stay 0 if parsing fails in
     * check_all_condition, which then takes the else branch because 0 < 0 is false.
     */
    long get_audio_duration, get_video_duration;
    /**
     * Static, so the ffmpeg callbacks write to the views found in setContent; these must be
     * assigned before any job reports progress.
     */
    public static TextView txt_progresswait;
    private File audioFile, audioIp;
    public static Activity activity;
    public File file_repeteaudio;
    public static ProgressBar progressBar1, progressBar2, progressBar3;
    /**
     * Last percentage shown by the audio-trim stage, from 34 to 67; only execFFmpegBinary_audio
     * sets it.
     */
    public static int lastProgressvalue;
    /**
     * Counts the onProgress callbacks of the running ffmpeg job. Each exec method resets it to 0,
     * so each stage's percentage starts from its own base.
     */
    int i_new = 0;
    /**
     * Trimmed video and trimmed audio temp outputs, named by the current second under
     * .Temp_videos; joinAudio reads both.
     */
    File output_file_temp_video, output_file_temp_new_audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_progress);

        setContent();
    }

    private void setContent() {
        context = AudioProgressActivity.this;
        audioProgressActivity = AudioProgressActivity.this;

        txt_progresswait = findViewById(R.id.txt_progresswait);

        progressBar1 = findViewById(R.id.progressBar1);

        Ads.ShowFullscreen(context);
        Ads.showGoogleNativeAds(this, findViewById(R.id.lyNative));


        // getExtras() returns null when the activity is started without extras, so the next line
        // would throw; each getString gives null for a missing key.
        Intent intent = getIntent();
        path = intent.getExtras().getString("Video_Path");
        Audio_path = intent.getExtras().getString("Audio_Path");
        Audio_file_name = intent.getExtras().getString("Audio_filename");
        audio_start = intent.getExtras().getString("audio_start");
        audio_end = intent.getExtras().getString("audio_end");
        Video_start = intent.getExtras().getString("Video_start");
        Video_end = intent.getExtras().getString("Video_end");


        // Starts the chain at once from onCreate; everything after the first ffmpeg job continues
        // from its callbacks.
        check_all_condition();
    }

    private void check_all_condition() {
        //get the select video and crop
        try {
            // Example: audio_start "5000" and audio_end "15000" give 10000 ms; Video_start "0" and
            // Video_end "25000" give 25000 ms.
            get_audio_duration = (Long.parseLong(audio_end) - Long.parseLong(audio_start));
            get_video_duration = (Long.parseLong(Video_end) - Long.parseLong(Video_start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String string = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The temp folder is <external storage>/<app name>/.Temp_videos, and the leading dot hides
        // it by Unix convention. mkdirs also creates the app folder if needed.
        File output_file_temp = new File(string + "/" + context.getString(R.string.app_name), ".Temp_videos");

        if (!output_file_temp.exists()) {
            output_file_temp.mkdirs();
        }

        // Names are timestamps with one-second resolution. java.sql.Time is a Date subclass, so
        // the formatter prints the full date and time. Two runs in the same second would get the
        // same name, and "-y" lets ffmpeg overwrite it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Time time = new Time(System.currentTimeMillis());
        output_file_temp_video = new File(output_file_temp, simpleDateFormat.format(time) + ".mp4");

        Log.e("TAG_outputfile", output_file_temp_video + "--");
        try {
            // Both branches trim the video the same way and differ only in the callback chain that
            // follows. If the audio is shorter, it is later cut to its own length and repeated;
            // otherwise it is cut to the video's length. Example: 10000 ms of audio with 25000 ms
            // of video takes this first branch.
            if (get_audio_duration < get_video_duration) {
                // -ss comes before -i, so ffmpeg seeks in the input. -t takes a duration, the end
                // minus the start; both are passed as whole seconds (ms/1000, truncated).
                String[] cmd = new String[]{"-ss", (Long.parseLong(Video_start) / 1000) + "", "-y", "-i", path, "-t", (get_video_duration / 1000) + "", "-vcodec", "copy", "-preset", "ultrafast", output_file_temp_video.getAbsolutePath()};
                Log.e("Tag_audio_samll", "input--->" + path);
                Log.e("Tag_audio_samll", "output--->" + output_file_temp_video.getAbsolutePath());
                AudioProgressActivity.this.execFFmpegBinary_small_audio(cmd, get_audio_duration);
            } else {
                String[] cmd = new String[]{"-ss", (Long.parseLong(Video_start) / 1000) + "", "-y", "-i", path, "-t", (get_video_duration / 1000) + "", "-vcodec", "copy", "-preset", "ultrafast", output_file_temp_video.getAbsolutePath()};
                Log.e("Tag_audio_big", "input--->" + path);
                Log.e("Tag_audio_big", "output--->" + output_file_temp_video.getAbsolutePath());

                AudioProgressActivity.this.execFFmpegBinary_small_video(cmd, get_video_duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the video trim when the audio is the shorter clip. Its onFinish then trims the audio to
     * its own selected length and passes that command to execFFmpegBinary_audio.
     */
    void execFFmpegBinary_small_audio(final String[] command, final long ComplexityTime) {
        i_new = 0;
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(AudioProgressActivity.this);

            // On an unsupported device nothing runs and no later stage starts, so the screen stays
            // at its starting state.
            if (ffmpeg.isSupported()) {
                ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onFailure(String s) {
                        Log.e("TAG_small", "FAILED with output : " + s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("TAG_small", "SUCCESS with output : " + s);
                    }

                    @Override
                    public void onProgress(String s) {
                        Log.e("TAG_small", "Started command : ffmpeg " + command);
                        // Progress is a count of callbacks, not the real position. i_new/3 is
                        // integer division, so callbacks 1 to 99 map to 0 to 33%, and later
                        // callbacks leave the bar unchanged. Example: the 50th callback shows 16%.
                        i_new++;
                        if (i_new < 100) {
                            try {
                                txt_progresswait.setText("In Progress Please Wait..." + Math.round(i_new / 3) + "%");
                                progressBar1.setProgress(Math.round(i_new / 3));
                                Log.e("TAG_Progress", Math.round(i_new / 3) + "-");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.e("TAG_small", "Started command : ffmpeg " + command);
                    }

                    @Override
                    public void onFinish() {
                        try {
                            Log.e("TAG_small", "Finished command : ffmpeg " + command);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The next stage starts here without checking whether the video command
                        // succeeded.
                        String string = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file_temp = new File(string + "/" + context.getString(R.string.app_name), ".Temp_videos");


                        if (!file_temp.exists()) {
                            file_temp.mkdirs();
                        }

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        Time time = new Time(System.currentTimeMillis());
                        // Its .mp3 extension differs from the .mp4 made earlier, so both files can
                        // share a timestamp without clashing.
                        output_file_temp_new_audio = new File(file_temp, simpleDateFormat.format(time) + ".mp3");

                        Log.e("TAG_small_again", "input--->" + Audio_path);
                        Log.e("TAG_small_again", "output--->" + output_file_temp_new_audio.getAbsolutePath());

                        // -t is the audio clip's own length: start 5000 and end 15000 give "-ss 5
                        // -t 10". joinAudio repeats this clip later.
                        String[] commands = new String[]{"-ss", (Long.parseLong(audio_start) / 1000) + "", "-y", "-i", Audio_path, "-t", (get_audio_duration / 1000) + "", "-vcodec", "copy", "-preset", "ultrafast", output_file_temp_new_audio.getAbsolutePath()};
                        execFFmpegBinary_audio(commands);

                    }
                });
            }
        } catch (Exception e) {
        }
    }


    /**
     * Final ffmpeg stage for both branches. It trims the audio, shows progress in the 34 to 67%
     * band, and when finished passes the clip to joinAudio.
     */
    void execFFmpegBinary_audio(final String[] command) {
        i_new = 0;
        Utils.anInt = 2;
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(AudioProgressActivity.this);

            if (ffmpeg.isSupported()) {
                ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onFailure(String s) {
                        Log.e("TAG_audio", "FAILED with output : " + s);

                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("TAG_audio", "SUCCESS with output : " + s);
                    }

                    @Override
                    public void onProgress(String s) {
                        Log.e("TAG_audio", "Started command : ffmpeg " + command);
                        i_new++;
                        if (i_new < 100) {
                            try {
                                Log.e("pre2", i_new + ".");
                                // The offset 34 places this stage after the first one: the 50th
                                // callback gives 16 + 34 = 50%, and the 99th gives 67%.
                                lastProgressvalue = Math.round((i_new / 3) + 34);
                                Log.e("lastProgressvalue", lastProgressvalue + ".");

                                txt_progresswait.setText("In Progress Please Wait..." + Math.round((i_new / 3) + 34) + "%");
                                progressBar1.setProgress(Math.round((i_new / 3) + 34));
                                Log.e("TAG_Progress", Math.round((i_new / 3) + 34) + "-");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.e("TAG_audio", "Started command : ffmpeg " + command);
                    }

                    @Override
                    public void onFinish() {
                        Log.e("TAG_audio", "Finished command : ffmpeg " + command);


                        Log.e("TAG_joinAudio", output_file_temp_new_audio + "--");
                        // joinAudio runs the concat process and waits for it, so it runs off the
                        // main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                joinAudio(output_file_temp_new_audio);
                            }
                        }).start();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes an ffmpeg concat list that names inPutPath as often as needed to reach the video
     * length, joins the copies into .Temp_audio/audio.mp3, then starts the mixer. It runs on the
     * worker thread started in execFFmpegBinary_audio and blocks until the join process ends.
     */
    private void joinAudio(File inPutPath) {
        file_repeteaudio = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.context.getString(R.string.app_name), ".Temp_audio");
        this.audioIp = new File(file_repeteaudio, "audio.txt");
        this.audioFile = new File(file_repeteaudio, "audio.mp3");


        // The old list must go because appendAudioLog appends; lines left from an earlier run
        // would add extra copies to the join.
        if (audioFile.exists()) {
            audioFile.delete();
        }
        if (audioIp.exists()) {
            audioIp.delete();
        }
        Log.e("in_joinAudio", String.valueOf(get_video_duration) + "_in_joinAudio");
        // Example: with 25000 ms of video and 10000 ms of audio, a line is written at i=1 (25000 >
        // 10000), at i=2 (25000 > 20000) and at i=3, where 25000 > 30000 fails, so three copies
        // are joined. If the audio is at least as long as the video, one line is written.
        int i = 1;
        // Repeat the clipped audio in the concat list until it covers the video length
        while (true) {
            // This is the line format of ffmpeg's concat demuxer; "-safe 0" below lets it accept
            // these absolute paths.
            appendAudioLog(String.format("file '%s'", inPutPath.getAbsolutePath()));
            Log.e("audio_durationdate", i + " is D  " + get_video_duration + "___" + (get_audio_duration * i));
            if (((float) get_video_duration) > ((float) (get_audio_duration * i))) {
                i++;
            } else {
                // Runs the binary from the app's files directory instead of going through the
                // FFmpeg wrapper, so it must exist and be executable at getFFmpeg's path. If it is
                // not, exec throws IOException and the finally block still runs.
                String[] audioStr = new String[]{
                        getFFmpeg(this),
                        "-f", "concat", "-safe", "0",
                        "-i", audioIp.getAbsolutePath(),
                        "-c", "copy", "-preset", "ultrafast", "-ac", "2",
                        audioFile.getAbsolutePath()};
                Process audioProcess = null;
                Log.e("in_joinAudio1", String.valueOf(get_video_duration) + "in_joinAudio1");
                try {
                    audioProcess = Runtime.getRuntime().exec(audioStr);
                    // The binary runs synchronously on the calling thread, a worker thread.
                    // Draining stderr until EOF keeps the child from stalling on a full pipe
                    // while the loop polls for exit.
                    while (!isProcessCompleted(audioProcess)) {
                        BufferedReader buffre = new BufferedReader(new InputStreamReader(audioProcess.getErrorStream()));
                        String line = buffre.readLine();
                        while (line != null) {
                            if (line != null) {
                                line = buffre.readLine();
                                Log.e("audio", line + "_audio");
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    Log.e("audio", "io", e);
                    Log.e("IOException", e.getMessage() + "_IOException");
                } finally {
                    // The mix starts inside finally, so it is attempted even if running or reading
                    // the join process failed; audio.mp3 may then be missing or incomplete.
                    destroyProcess(audioProcess);
                    Log.e("finally", "_finally");
                    // Finished videos go to <external storage>/<app name>/Videos, named by
                    // getVideoName.
                    File output_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name), "Videos");
                    if (!output_file.exists()) {
                        output_file.mkdirs();
                    }
                    final File output_file_video = new File(output_file, getVideoName());


                    // MediaPlayer.create returns null when it can't open the file, which leaves
                    // the duration at 0. getDuration is in ms, so /1000 truncates to whole
                    // seconds: 25900 ms gives 25.
                    int audio_dur = 0;
                    MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(audioFile));
                    if (mediaPlayer != null) {
                        audio_dur = mediaPlayer.getDuration() / 1000;
                        mediaPlayer.release();
                    }

                    int video_dur = 0;
                    MediaPlayer mediaPlayer1 = MediaPlayer.create(context, Uri.fromFile(output_file_temp_video));
                    if (mediaPlayer1 != null) {
                        video_dur = mediaPlayer1.getDuration() / 1000;
                        mediaPlayer1.release();
                    }

                    Log.e("TAG_joinfile", "video---->" + output_file_temp_video.getAbsolutePath() + "--");
                    Log.e("TAG_joinfile", "audio---->" + audioFile.getAbsolutePath() + "--");
                    Log.e("TAG_joinfile", "output_file---->" + output_file_video.getAbsolutePath() + "--");

                    // The third argument is the shorter of the two lengths: 25 s of video with 30
                    // s of audio passes 25, and 25 s of video with 20 s of audio passes 20.
                    if (video_dur < audio_dur) {
                        new MyMpegclass.BgMixer(output_file_temp_video.getAbsolutePath(), video_dur, video_dur, output_file_video.getAbsolutePath(), audioFile.getAbsolutePath(), context).execute();
                    } else {
                        new MyMpegclass.BgMixer(output_file_temp_video.getAbsolutePath(), video_dur, audio_dur, output_file_video.getAbsolutePath(), audioFile.getAbsolutePath(), context).execute();


                    }


                }
                // Leaves the endless loop once the join and the mixer start have run.
                return;
            }
        }

    }

    /**
     * MMM with Locale.ENGLISH gives a three-letter English month abbreviation whatever the device
     * locale, so the file names keep the same form in every locale.
     */
    private String getVideoName() {
        return "Video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Accepts null, because exec may throw before audioProcess is assigned.
     */
    public static void destroyProcess(Process verboseProcess) {
        if (verboseProcess != null) {
            verboseProcess.destroy();
        }
    }

    /**
     * Full path <filesDir>/ffmpeg, used as the first element of the exec command.
     */
    public static String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + ffmpegFileName;
    }

    static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * Adds one line to .Temp_audio/audio.txt and creates the folder and file if missing; joinAudio
     * must set file_repeteaudio first. The writer is opened in append mode and closed on each
     * call, so each line is flushed to the file before the next one is written.
     */
    public void appendAudioLog(String text) {

        if (!file_repeteaudio.exists()) {
            file_repeteaudio.mkdirs();
        }

        File logFile = new File(file_repeteaudio, "audio.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the video trim when the audio is at least as long as the video. Its onFinish cuts the
     * audio to the video's length, so both parts match before joinAudio.
     */
    void execFFmpegBinary_small_video(final String[] command, final long ComplexityTime) {
        i_new = 0;
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(AudioProgressActivity.this);

            if (ffmpeg.isSupported()) {
                ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onFailure(String s) {
                        Log.e("TAG_video", "FAILED with output : " + s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("TAG_video", "SUCCESS with output : " + s);

                    }

                    @Override
                    public void onProgress(String s) {
                        Log.e("TAG_video", "Started command : ffmpeg " + command);
                        i_new++;

                        if (i_new < 100) {
                            try {
                                Log.e("pervalue", i_new + ".");
                                Log.e("lastProgressvalue", Math.round(i_new / 3) + ".");

                                txt_progresswait.setText("In Progress Please Wait..." + Math.round(i_new / 3) + "%");
                                progressBar1.setProgress(Math.round(i_new / 3));
                                Log.e("TAG_Progress", Math.round(i_new / 3) + "-");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.e("TAG_video", "Started command : ffmpeg " + command);

                    }

                    @Override
                    public void onFinish() {
                        Log.e("TAG_video", "Finished command : ffmpeg " + command);

                        String string = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file_temp = new File(string + "/" + context.getString(R.string.app_name), ".Temp_videos");


                        if (!file_temp.exists()) {
                            file_temp.mkdirs();
                        }

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        Time time = new Time(System.currentTimeMillis());
                        output_file_temp_new_audio = new File(file_temp, simpleDateFormat.format(time) + ".mp3");

                        // -ss already seeks to the audio start, so -t takes the video length alone:
                        // 10000 ms gives "-t 10" whatever the audio start.
                        String[] commands = new String[]{"-ss", (Long.parseLong(audio_start) / 1000) + "", "-y", "-i", Audio_path, "-t", (get_video_duration / 1000) + "", "-vcodec", "copy", "-preset", "ultrafast", output_file_temp_new_audio.getAbsolutePath()};

                        Log.e("TAG_big_again", "input--->" + Audio_path);
                        Log.e("TAG_big_again", "output--->" + output_file_temp_new_audio.getAbsolutePath());

                        // Same final stage as the other branch; only the -t value differs.
                        execFFmpegBinary_audio(commands);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks whether a child process has ended. exitValue throws IllegalThreadStateException while
     * the process is still running, so reaching return true means it has exited. A null process
     * counts as finished, which ends the wait loop.
     */
    public static boolean isProcessCompleted(Process verboseProcess) {
        if (verboseProcess == null) {
            return true;
        }
        try {
            verboseProcess.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * Empty override that doesn't call super, so the Back key does nothing on this screen and the
     * activity stays open while the jobs run.
     */
    @Override
    public void onBackPressed() {

    }

}
