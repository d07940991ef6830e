/*
 * Replaces a video's audio track with the first audio stream of another file, using the FFmpeg
 * binary on an AsyncTask, and drives the progress screen while it runs. BgMixer's constructor
 * stores the context in the static mContext field, which the FFmpeg calls, toasts, intents and the
 * dialog helper all read, so it must be built before any of them are used. FFmpeg progress lines
 * are parsed for their elapsed time, which is mapped onto AudioProgressActivity's static progress
 * bar and text. When the command finishes, a failure closes the progress screen. A success clears
 * the temporary videos folder, then opens VideoShowActivity on the output and closes the progress,
 * trim and selection screens.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bralevel.audiovideoeditor.audiovideomixer.Activity.AudioProgressActivity;
import com.bralevel.audiovideoeditor.audiovideomixer.Activity.TrimActivity;
import com.bralevel.audiovideoeditor.audiovideomixer.Activity.VideoSelectNewActivity;
import com.bralevel.audiovideoeditor.audiovideomixer.Activity.VideoShowActivity;
import com.bralevel.audiovideoeditor.audiovideomixer.R;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class MyMpegclass {
    static Context mContext;

    /**
     * Builds the path <external storage>/AVMixer/.watermark/watermark.png as a string; no folder
     * or file is created here.
     */
    public static String getDataDirectoryPath() {
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AVMixer";
        return new File(basePath, ".watermark").getAbsolutePath() + File.separator + "watermark.png";
    }

    /**
     * Reads the static mContext, so a BgMixer must have been constructed first. The OK button only
     * dismisses the dialog, and setCancelable(false) keeps the back key from dismissing it.
     */
    static void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Not Supported").setMessage("Device Not Supported").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).create().show();
    }

    /**
     * Replaces the audio of inputFile with the first audio stream of audioPath. It drives the last
     * third of AudioProgressActivity's progress bar, then opens the result in VideoShowActivity; a
     * failed mix is reported instead.
     */
    public static class BgMixer extends AsyncTask<Void, Void, Boolean> {
        String audioPathName;
        int audioStart;
        int duration_video;
        String inputFile;
        String outputPath;
        String audioPath;
        int VideoEnd;

        /**
         * The context goes into the static field shared by every BgMixer, so the most recently
         * built instance's context is used by all of them.
         */
        public BgMixer(String inputFile, int duration_video, int shorterDuration, String outputPath, String audioPath, Context mContext) {
            this.inputFile = inputFile;
            this.duration_video = duration_video;
            this.outputPath = outputPath;
            this.audioPath = audioPath;
            MyMpegclass.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("UpdateAudioVideo ", "in Pre");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.e("UpdateAudioVideo ", "in Background");
            Log.e("InputsV-->", this.inputFile);
            Log.e("AudioP-->", this.audioPath);
            Log.e("OutputV-->", this.outputPath);
            // -y overwrites an existing output, -c:v copy keeps the video stream without
            // re-encoding, and the two -map options take the first video of inputFile and the
            // first audio of audioPath, dropping inputFile's own audio. -t cuts the output at
            // duration_video seconds, the same total the progress handler divides by.
            execFFmpegBinary(new String[] {"-y", "-i", this.inputFile, "-i", this.audioPath, "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-t", String.valueOf(this.duration_video), "-preset", "ultrafast", this.outputPath}, this.duration_video);
            // The outcome is reported through the handler callbacks in execFFmpegBinary, not
            // through this return value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        void execFFmpegBinary(final String[] command, final int totalVideo_time) {
            try {
                // On a device where the binary is unsupported, no command runs and none of the
                // callbacks below fire.
                if (FFmpeg.getInstance(MyMpegclass.mContext).isSupported()) {
                    FFmpeg.getInstance(MyMpegclass.mContext).execute(command, new ExecuteBinaryResponseHandler() {
                        // Set on failure, so that onFinish reports it instead of a result.
                        boolean failed = false;

                        @Override
                        public void onFailure(String output) {
                            Log.e("tag", "FAILED with output : " + output);
                            failed = true;
                        }

                        @Override
                        public void onSuccess(String output) {
                            Log.e("tag", "SUCCESS with output : " + output);
                        }

                        @Override
                        public void onProgress(String output) {
                            // Captures the time after "time=" in the form hh:mm:ss.ss. A line whose
                            // time is in another form, such as N/A, has no match and is skipped.
                            String timeMatch = new Scanner(output).findWithinHorizon(Pattern.compile("(?<=time=)\\d+:\\d+:\\d+(\\.\\d+)?"), 0);
                            if (timeMatch != null) {
                                // For a match like 00:01:30.50, parts holds hours, minutes and
                                // fractional seconds, in that order.
                                String[] parts = timeMatch.split(":");
                                // A zero total would make the percentage a division by zero, so
                                // such lines leave the bar unchanged.
                                if (totalVideo_time != 0) {
                                    int hours = Integer.parseInt(parts[0]);
                                    int minutes = Integer.parseInt(parts[1]);
                                    float seconds = Float.parseFloat(parts[2]);
                                    // E.g. time=00:01:30.50 with totalVideo_time 180 gives 90.5 /
                                    // 180 = 0.503, so 50.3%, capped at 100.
                                    float percent = Math.min((hours * 3600 + minutes * 60 + seconds) / totalVideo_time * 100.0f, 100.0f);
                                    Log.e("par3", "" + percent);
                                    // This step fills the range from 67% to 100% of the shared progress bar
                                    float scaled = ((int) percent) / 3 + 67;
                                    AudioProgressActivity.txt_progresswait.setText("In Progress Please Wait..." + Math.round(scaled) + "%");
                                    AudioProgressActivity.progressBar1.setProgress(Math.round(scaled));
                                    Log.e("TAG_Progress", Math.round(scaled) + "-");
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            Log.e("tag", "Started command : ffmpeg " + command);
                        }

                        @Override
                        public void onFinish() {
                            // A failed mix is reported, and the progress screen closes back to the
                            // trim screen, which can save again.
                            if (failed) {
                                Toast.makeText(MyMpegclass.mContext, "Video Creation Failed", Toast.LENGTH_SHORT).show();
                                AudioProgressActivity.audioProgressActivity.finish();
                                return;
                            }
                            try {
                                // The bar is forced to 100, since the last progress line may fall
                                // short of the full duration.
                                AudioProgressActivity.progressBar1.setProgress(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(MyMpegclass.mContext, "Video Created Successfully", Toast.LENGTH_SHORT).show();
                            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            // The folder sits under the app_name string resource, not under the
                            // AVMixer folder used by getDataDirectoryPath. Only the folder's
                            // direct entries are deleted, and the folder itself is kept.
                            File file = new File(absolutePath + "/" + MyMpegclass.mContext.getString(R.string.app_name), ".Temp_videos");
                            if (file.isDirectory()) {
                                String[] list = file.list();
                                for (int i = 0; i < list.length; i++) {
                                    new File(file, list[i]).delete();
                                }
                            }
                            // The 100 ms delay lets the success toast and the full bar show before
                            // the next screen opens.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("TAG_ddd", "Done" + BgMixer.this.outputPath);
                                    Intent intent = new Intent(MyMpegclass.mContext, VideoShowActivity.class);
                                    intent.putExtra("filepath", BgMixer.this.outputPath);
                                    intent.putExtra("isBack", false);
                                    MyMpegclass.mContext.startActivity(intent);
                                    // These finish() calls go through static references, so all
                                    // three activities must have been created earlier in the flow.
                                    AudioProgressActivity.audioProgressActivity.finish();
                                    TrimActivity.trimActivity.finish();
                                    VideoSelectNewActivity.videoSelectNewActivity.finish();
                                }
                            }, 100);
                        }
                    });
                }
            } catch (Exception ignored) {
            }
        }
    }
}
