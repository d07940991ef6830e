/*
 * Lets the user preview a video given by the "VideoPath" extra, pick start and end points on a
 * slice seek bar, and optionally choose an audio file and pick its own range. It then hands both
 * paths and all four bounds to AudioProgressActivity. The video runs in a VideoView whose
 * MediaPlayer is captured once prepared; the audio runs in a separate MediaPlayer, mp, made in
 * setAudio after the picker returns through onActivityResult. Two Handler subclasses poll their
 * player every 50 ms to move the bar's play marker and pause at the right thumb. Positions are
 * saved in onPause and sought back in onResume, and the video state survives configuration changes
 * through onRetainCustomNonConfigurationInstance.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bralevel.audiovideoeditor.audiovideomixer.Model.VideoPlayerState;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Seekbar_custom.AudioSliceSeekBar2;
import com.bralevel.audiovideoeditor.audiovideomixer.Seekbar_custom.VideoSliceSeekBar2;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Utils;

public class TrimActivity extends AppCompatActivity {

    private VideoView videoView;
    View videoControlBtn;
    Button buttonply_sing;
    VideoSliceSeekBar2 videoSliceSeekBar;
    AudioSliceSeekBar2 seekbar_music;
    TextView left_pointer_music, right_pointer_music, tv_text_musicname;
    TextView textViewLeft, textViewRight;
    /**
     * Holds the video's selected start and stop and the position saved in onPause. It is replaced
     * by the retained instance after a configuration change.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    /**
     * Audio counterpart of videoPlayerState; it is not retained across configuration changes, so
     * it starts fresh each time onCreate runs.
     */
    private VideoPlayerState videoPlayerState_music = new VideoPlayerState();
    String path = null;
    ImageView btnBack;
    /**
     * Set to the current instance in onCreate and not cleared in this class.
     */
    public static Activity trimActivity;
    Context context;
    /**
     * True while the video has been started from the play button. The touch listener, the audio
     * picker, the play toggle and the observer set it back to false when they pause.
     */
    Boolean plypush = false;
    Boolean plypush_music = false;
    private StateObserver videoStateObserver = new StateObserver();
    private StateObserver_music audioStateObserver = new StateObserver_music();
    /**
     * Trim bounds are kept as decimal strings of milliseconds and sent as extras on save. The
     * start values begin as "00"; the end values are filled with the durations once each player is
     * prepared.
     */
    String endTime, endTime_music, startTime = "00", startTime_music = "00";
    /**
     * Preview player for the chosen audio; null until an audio is picked and again after it is
     * released.
     */
    MediaPlayer mp = null;
    /**
     * Static selection set in onActivityResult when the picker returns a path; the save button
     * requires Audio_path before leaving.
     */
    public static String Audio_path;
    public static String Audio_file_name;
    public static boolean is_Audio_Added = false;
    /**
     * The video's own MediaPlayer, captured in onPrepared. It is used to mute the video while an
     * audio is added and to restore its volume when the audio is removed.
     */
    MediaPlayer videoMediaPlayer = null;
    ImageView iv_addMusic, iv_close_audio;
    LinearLayout ll_music_add, lySelectAudio;
    TextView txtAddAudio;
    ImageView imgSave;
    public static boolean Flag_audio = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        context = this;
        trimActivity = this;
        Ads.bannerAdLoadGoogle(context, findViewById(R.id.lyBanner));
        Ads.ShowFullscreen(context);
        textViewLeft = findViewById(R.id.left_pointer);
        left_pointer_music = findViewById(R.id.left_pointer_music);
        right_pointer_music = findViewById(R.id.right_pointer_music);
        tv_text_musicname = findViewById(R.id.tv_text_musicname);
        textViewRight = findViewById(R.id.right_pointer);
        videoControlBtn = findViewById(R.id.buttonply);
        buttonply_sing = findViewById(R.id.buttonply_sing);
        videoSliceSeekBar = findViewById(R.id.seek_bar);
        seekbar_music = findViewById(R.id.seekbar_music);
        iv_close_audio = findViewById(R.id.iv_close_audio);
        ll_music_add = findViewById(R.id.ll_music_add);
        lySelectAudio = findViewById(R.id.lySelectAudio);
        txtAddAudio = findViewById(R.id.txtAddAudio);

        // After a configuration change the state kept by onRetainCustomNonConfigurationInstance
        // comes back. The path is read from the intent either way.
        Object lastNonConfigurationInstance = getLastCustomNonConfigurationInstance();

        if (lastNonConfigurationInstance != null) {
            videoPlayerState = ((VideoPlayerState) lastNonConfigurationInstance);
        }
        // The activity must be started with extras holding a "VideoPath" string.
        path = getIntent().getExtras().getString("VideoPath");
        videoPlayerState.setFilename(path);
        btnBack = findViewById(R.id.btnBack);
        imgSave = findViewById(R.id.imgSave);
        // Saving first releases any preview audio player, then requires a chosen audio. All seven
        // values travel as strings, with the four bounds in milliseconds.
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                    mp = null;
                }

                if (TrimActivity.Audio_path == null) {
                    Toast.makeText(context, "Please upload Audio", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("TAG_PARA", "Video_Path" + path);
                    Log.e("TAG_PARA", "Audio_Path" + TrimActivity.Audio_path);
                    Log.e("TAG_PARA", "Audio_filename" + Audio_file_name);
                    Log.e("TAG_PARA", "audio_start" + startTime_music);
                    Log.e("TAG_PARA", "audio_end" + endTime_music);
                    Log.e("TAG_PARA", "Video_start" + startTime);
                    Log.e("TAG_PARA", "Video_end" + endTime);

                    Intent intent = new Intent(context, AudioProgressActivity.class);
                    intent.putExtra("Video_Path", path);
                    intent.putExtra("Audio_Path", Audio_path);
                    intent.putExtra("Audio_filename", Audio_file_name);
                    intent.putExtra("audio_start", startTime_music);
                    intent.putExtra("audio_end", endTime_music);
                    intent.putExtra("Video_start", startTime);
                    intent.putExtra("Video_end", endTime);
                    startActivity(intent);
                }

            }
        });
        // Same steps as onBackPressed: a press while the video plays stops it and drops the
        // VideoView without leaving; a press when it is not playing releases the audio player and
        // finishes.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    videoView.stopPlayback();
                    videoView = null;
                } else {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.release();
                        mp = null;
                    }
                    TrimActivity.this.finish();
                }
            }
        });

        videoView = findViewById(R.id.videoView1);


        // Shows a still frame as the VideoView background until playback begins; the touch
        // listener and the play button clear it.
        if (path != null && !path.equalsIgnoreCase("")) {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(thumb);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setBackground(bitmapDrawable);
            }
            videoView.setVideoPath(this.path);
        }

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch removes the thumbnail background. A touch during playback also pauses
                // the video, and the touch is consumed. Once back has dropped the video, it only
                // consumes the touch.
                if (videoView == null) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.setBackground(null);
                }
                if (plypush) {
                    videoView.pause();
                    plypush = false;
                    videoControlBtn.setBackgroundResource(R.drawable.ic_play);
                }
                return true;
            }
        });

        // Opening the audio picker pauses the video first; the chosen path comes back in
        // onActivityResult under Utils.requestAudioCode.
        lySelectAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plypush && videoView != null) {
                    videoView.pause();
                    plypush = false;
                    videoControlBtn.setBackgroundResource(R.drawable.ic_play_black);
                }
                Intent intent = new Intent(TrimActivity.this, AudioSelectActivity.class);
                startActivityForResult(intent, Utils.requestAudioCode);
            }
        });

        // Removing the audio undoes what onActivityResult set up. It restores the video volume
        // muted there, releases the audio player, and returns to the select-audio layout with the
        // save button hidden.
        iv_close_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_Audio_Added = false;
                videoMediaPlayer.setVolume(100, 100);
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                    mp = null;
                }
                tv_text_musicname.setText("");
                lySelectAudio.setVisibility(View.VISIBLE);
                ll_music_add.setVisibility(View.INVISIBLE);
                imgSave.setVisibility(View.GONE);

            }
        });
        // Only the prepared listener is registered here; the seek bar range and the play button
        // are wired once the video is prepared.
        initVideoView();

        lySelectAudio.setVisibility(View.VISIBLE);
        ll_music_add.setVisibility(View.INVISIBLE);

    }

    /**
     * Polls the VideoView on the main thread to drive the slice bar's play marker. alreadyStarted
     * stops a second message being queued before the first is handled.
     */
    private class StateObserver extends Handler {

        private boolean alreadyStarted = false;
        private Runnable observerWork = new ObserverWork();

        private class ObserverWork implements Runnable {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        }

        private StateObserver() {
        }

        private void startVideoProgressObserving() {
            if (!this.alreadyStarted) {
                this.alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        /**
         * Each poll moves the marker to the current position and polls again 50 ms later while
         * playing and before the right thumb. With the right thumb at 8,000 ms, the first poll at
         * or past 8,000 takes the else branch. That branch pauses, resets plypush and the icon,
         * unblocks the slice and removes the marker.
         */
        public void handleMessage(Message message) {
            this.alreadyStarted = false;
            if (TrimActivity.this.videoView != null) {
                TrimActivity.this.videoSliceSeekBar.videoPlayingProgress(TrimActivity.this.videoView.getCurrentPosition());
                if (TrimActivity.this.videoView.isPlaying() && TrimActivity.this.videoView.getCurrentPosition() < TrimActivity.this.videoSliceSeekBar.getRightProgress()) {
                    postDelayed(this.observerWork, 50);
                } else {
                    if (TrimActivity.this.videoView.isPlaying()) {
                        TrimActivity.this.videoView.pause();
                        plypush = false;
                        videoControlBtn.setBackgroundResource(R.drawable.ic_play_black);
                    }
                    TrimActivity.this.videoSliceSeekBar.setSliceBlocked(false);
                    TrimActivity.this.videoSliceSeekBar.removeVideoStatusThumb();
                }
            }
        }
    }

    /**
     * Runs when the video is prepared. It sets the slice bar to cover the whole duration from 0
     * with no minimum gap, then attaches the range listener and the play button, so neither acts
     * before the duration is known.
     */
    class video_view_seek implements MediaPlayer.OnPreparedListener {

        video_view_seek() {
        }

        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.e("TAG_ONPrepared", "onPrepared");

            videoSliceSeekBar.setSeekBarChangeListener(new seek_change());
            // Replaces the end time stored in initVideoView with the duration known now, so an
            // untouched right thumb sends the full length.
            endTime = String.valueOf(mediaPlayer.getDuration());
            videoSliceSeekBar.setMaxValue(mediaPlayer.getDuration());
            videoSliceSeekBar.setLeftProgress(0);
            videoSliceSeekBar.setRightProgress(mediaPlayer.getDuration());
            videoSliceSeekBar.setProgressMinDiff(0);
            videoControlBtn.setOnClickListener(new control_btn());
            mediaPlayer.setVolume(100, 100);
            // Kept so the audio selection can mute the video and the close button can restore it.
            videoMediaPlayer = mediaPlayer;
        }

        /**
         * Keeps the labels, the string bounds and videoPlayerState in step with both thumbs, all
         * in milliseconds.
         */
        class seek_change implements VideoSliceSeekBar2.SeekBarChangeListener {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                // The preview seeks only when the left thumb is selected, and while back has not
                // dropped the video. Moving the other thumb changes just the stored end time.
                if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBar2.SELECT_THUMB_LEFT && videoView != null) {
                    videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                }
                textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                startTime = String.valueOf(leftThumb);
                videoPlayerState.setStart(leftThumb);
                endTime = String.valueOf(rightThumb);
                videoPlayerState.setStop(rightThumb);
            }
        }

        /**
         * Flips plypush and the icon, then toggles the video and any chosen audio together, so the
         * preview plays both from their left thumbs.
         */
        class control_btn implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Once back has dropped the video, play does nothing.
                if (videoView == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.setBackground(null);
                }

                if (plypush) {
                    videoControlBtn.setBackgroundResource(R.drawable.ic_play_black);
                    plypush = false;
                } else {
                    videoControlBtn.setBackgroundResource(R.drawable.ic_pause);
                    plypush = true;
                }
                performVideoViewClick();
                performVideoViewClick_music();
            }
        }
    }

    private void initVideoView() {
        videoView.setOnPreparedListener(new video_view_seek());
        endTime = String.valueOf(this.videoView.getDuration());
    }

    /**
     * Pausing blocks the slice. Starting always begins again from the left thumb rather than
     * resuming, then starts the observer that stops at the right thumb.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(true);
            videoSliceSeekBar.removeVideoStatusThumb();
            plypush = false;
            return;
        }
        videoView.seekTo(videoSliceSeekBar.getLeftProgress());
        videoView.start();
        videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
        videoStateObserver.startVideoProgressObserving();
    }

    /**
     * Does the same toggle for the audio player and does nothing while no audio is chosen.
     */
    private void performVideoViewClick_music() {

        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                seekbar_music.setSliceBlocked(false);
                seekbar_music.removeVideoStatusThumb();
                plypush_music = false;
                return;
            }
            mp.seekTo(seekbar_music.getLeftProgress());
            mp.start();
            seekbar_music.videoPlayingProgress(seekbar_music.getLeftProgress());
            audioStateObserver.startVideoProgressObserving();
        }
    }

    // Formats milliseconds as [h:]mm:ss, optionally zero-padding the minutes
    public static String getTimeForTrackFormat(int millis, boolean padMinutes) {
        int hours = millis / 3600000;
        int minutes = millis / 60000;
        // Seconds are what is left after whole minutes: 65,000 ms gives minutes 1 and seconds 5,
        // so with padding the result is "01:05".
        int seconds = (millis - (minutes * 60) * 1000) / 1000;
        String prefix;
        if (hours == 0) {
            minutes = minutes % 60;
            prefix = ((!padMinutes || minutes >= 10) ? "" : "0") + minutes + ":";
        } else {
            minutes %= 60;
            prefix = hours + ":" + minutes + ":";
        }
        // Seconds are always two digits, so 5 becomes "05".
        if (seconds < 10) {
            return prefix + "0" + seconds;
        }
        return prefix + seconds;
    }

    protected void onResume() {
        super.onResume();
        if (Flag_audio) {
            Flag_audio = false;
        }

        Log.e("VideoView", "In on resume");
        // Returns to the position stored in onPause. On a first start that is whatever
        // VideoPlayerState holds by default. A video dropped by back stays dropped.
        if (videoView != null) {
            videoView.seekTo(videoPlayerState.getCurrentTime());
        }

        // The audio player, if one exists, returns to the position saved in onPause.
        if (mp != null) {
            mp.seekTo(videoPlayerState_music.getCurrentTime());
        }

    }


    /**
     * Builds the preview player for Audio_path, which the caller must set first, and shows the
     * audio row with the file name.
     */
    private void setAudio() {

        ll_music_add.setVisibility(View.VISIBLE);
        // The previous player is released before a new one is created for the newly chosen file.
        if (mp != null) {
            mp.release();
        }
        // MediaPlayer.create prepares the player as it creates it.
        mp = MediaPlayer.create(getApplicationContext(), Uri.parse(Audio_path));
        mp.setVolume(100, 100);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                seekbar_music.setSeekBarChangeListener(new AudioSliceSeekBar2.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                        // As with the video, only a left-thumb change seeks the audio preview.
                        if (seekbar_music.getSelectedThumb() == VideoSliceSeekBar2.SELECT_THUMB_LEFT) {
                            mediaPlayer.seekTo(seekbar_music.getLeftProgress());
                        }
                        left_pointer_music.setText(getTimeForTrackFormat(leftThumb, true));
                        right_pointer_music.setText(getTimeForTrackFormat(rightThumb, true));
                        startTime_music = String.valueOf(leftThumb);
                        videoPlayerState_music.setStart(leftThumb);
                        endTime_music = String.valueOf(rightThumb);
                        videoPlayerState_music.setStop(rightThumb);
                    }
                });
                // The audio bar starts out covering the whole file, from 0 to the duration, with
                // no minimum gap.
                endTime_music = String.valueOf(mediaPlayer.getDuration());
                seekbar_music.setMaxValue(mediaPlayer.getDuration());
                seekbar_music.setLeftProgress(0);
                seekbar_music.setRightProgress(mediaPlayer.getDuration());
                seekbar_music.setProgressMinDiff(0);
                // Once this callback runs, the button reopens the audio picker in place of the
                // play and pause listener set below.
                buttonply_sing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TrimActivity.this, AudioSelectActivity.class);
                        startActivityForResult(intent, Utils.requestAudioCode);
                    }
                });

            }
        });


        // The button plays or pauses the audio alone, starting from its left thumb.
        buttonply_sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayAudio();
            }
        });
        tv_text_musicname.setText(Audio_file_name);
    }

    /**
     * Toggles only the audio. It pauses if playing; otherwise it restarts from the left thumb and
     * polls until the right thumb. It needs mp to have been set by setAudio.
     */
    private void PlayAudio() {
        if (mp.isPlaying()) {
            mp.pause();
            seekbar_music.setSliceBlocked(false);
            seekbar_music.removeVideoStatusThumb();
            return;
        }
        mp.seekTo(seekbar_music.getLeftProgress());
        mp.start();
        seekbar_music.videoPlayingProgress(seekbar_music.getLeftProgress());
        audioStateObserver.startVideoProgressObserving();


    }


    /**
     * Does the same 50 ms polling as StateObserver, for mp and the audio bar. When mp is null, for
     * example after release, a poll does nothing and the loop ends.
     */
    private class StateObserver_music extends Handler {

        private boolean alreadyStarted = false;
        private Runnable observerWork = new ObserverWork();

        private class ObserverWork implements Runnable {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        }

        private void startVideoProgressObserving() {
            if (!this.alreadyStarted) {
                this.alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        public void handleMessage(Message message) {
            this.alreadyStarted = false;

            if (TrimActivity.this.mp != null) {
                TrimActivity.this.seekbar_music.videoPlayingProgress(TrimActivity.this.mp.getCurrentPosition());
                // Polling continues only while the audio plays and is before the right thumb.
                if (TrimActivity.this.mp.isPlaying() && TrimActivity.this.mp.getCurrentPosition() < TrimActivity.this.seekbar_music.getRightProgress()) {
                    postDelayed(this.observerWork, 50);
                } else {
                    if (TrimActivity.this.mp.isPlaying()) {
                        TrimActivity.this.mp.pause();
                        plypush_music = false;
                        buttonply_sing.setBackgroundResource(R.drawable.ic_play_black);
                    }
                    TrimActivity.this.seekbar_music.setSliceBlocked(false);
                    TrimActivity.this.seekbar_music.removeVideoStatusThumb();
                }
            }

        }
    }

    /** Keeps the player state, with the position to resume at, across a configuration change. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return videoPlayerState;
    }

    /**
     * Saves both positions so onResume can seek back to them.
     */
    protected void onPause() {
        super.onPause();
        Log.e("VideoView", "In on pause");

        if (this.videoView != null) {
            this.videoPlayerState.setCurrentTime(this.videoView.getCurrentPosition());
        }
        if (mp != null) {
            videoPlayerState_music.setCurrentTime(mp.getCurrentPosition());
        }
    }

    /**
     * Releases the audio player so it does not outlive the screen.
     */
    protected void onDestroy() {
        stopAudio();
        super.onDestroy();
    }

    private void stopAudio() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
    }

    /**
     * A back press while the video plays stops it and sets videoView to null rather than leaving.
     * The touch listener, seek listener, play button and onResume all check for that null. A later
     * press releases the audio and leaves.
     */
    public void onBackPressed() {

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;
        } else {

            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
                mp = null;
            }

            super.onBackPressed();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the audio picker request is handled, and the outcome is judged only by the
        // AudioPath extra.
        if (requestCode == Utils.requestAudioCode) {
            // A picker closed without a result gives no intent, or one without the extra.
            String selectedAudioPath = data == null ? null : data.getStringExtra("AudioPath");

            Log.e("TAG_aa", selectedAudioPath + "--");

            Ads.ShowFullscreen(context);

            // A missing or empty AudioPath extra means nothing was picked, and the screen stays in
            // the "select audio" state.
            if (selectedAudioPath != null && !selectedAudioPath.equalsIgnoreCase("")) {
                lySelectAudio.setVisibility(View.INVISIBLE);
                ll_music_add.setVisibility(View.VISIBLE);
                imgSave.setVisibility(View.VISIBLE);
                // A newly chosen audio mutes the video, so the preview plays the audio over the
                // picture; the close button restores the volume.
                is_Audio_Added = true;
                Audio_path = selectedAudioPath;

                // The file name without folder or extension: "/sdcard/Music/song.mp3" gives "song".
                Audio_file_name = Utils.getNameWithoutExtension(Audio_path);
                setAudio();
                videoMediaPlayer.setVolume(0, 0);

            }
        }
    }

}
