/*
 * Plays one video whose path arrives in the "filepath" intent extra, shows a Glide thumbnail of
 * it, and offers sharing through a chooser or directly to a fixed app package. The "isBack" extra
 * picks the mode: a back button with a one-time ad gated by MyApplication.isTwoVideoShow, or a
 * home button and label with an ad every time. The path is turned into a File at the end of
 * onCreate, and every share and open action builds its URI from that File. On Android N and later,
 * those URIs come from FileProvider; older versions use plain file URIs.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralevel.audiovideoeditor.audiovideomixer.MyApplication;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;

import java.io.File;

public class VideoShowActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgMore, imgFb, imgWhatsApp, imgInsta, imgTwitter, imgVideo, imgHome, imgBack;
    VideoView videoView;
    String shareText = "";
    Context context;
    /**
     * True when the screen was opened with the "isBack" extra; it sets which header buttons are
     * visible and how the ad is gated.
     */
    Boolean isBack = false;
    String path = "";
    File file;
    View videoControlBtn;
    /**
     * Tracks whether playback is running, and the control button's icon follows it: pause icon
     * while true, play icon while false.
     */
    Boolean plypush = false;
    TextView txtVideo;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);
        context = this;
        LinearLayout lyNative = findViewById(R.id.lyNative);
        Ads.showGoogleNativeAds(this, lyNative);
        imgMore = findViewById(R.id.imgMore);
        imgFb = findViewById(R.id.imgFb);
        imgWhatsApp = findViewById(R.id.imgWhatsApp);
        imgInsta = findViewById(R.id.imgInsta);
        imgTwitter = findViewById(R.id.imgTwitter);
        imgVideo = findViewById(R.id.imgVideo);
        imgHome = findViewById(R.id.imgHome);
        imgBack = findViewById(R.id.imgBack);
        txtVideo = findViewById(R.id.txtVideo);
        videoView = findViewById(R.id.videoView1);
        imgMore.setOnClickListener(this);
        imgFb.setOnClickListener(this);
        imgWhatsApp.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        videoControlBtn = findViewById(R.id.buttonply);
        Intent intent = getIntent();
        // The path is used as a URI, a file path, a Glide source and a File, so every later step
        // depends on this extra.
        path = intent.getStringExtra("filepath");
        videoView.setVideoURI(Uri.parse(path));

        videoView.requestFocus();
        // Playback starts right away when a non-empty path is given, and the button state is set
        // to playing to match.
        if (!path.equalsIgnoreCase("") && path != null) {
            videoView.setVideoPath(path);
            videoView.start();

            plypush = true;
            videoControlBtn.setBackgroundResource(R.drawable.ic_pause);

        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });

        // Returning true consumes every touch on the video view, so it does not react to taps
        // itself; play and pause go only through the control button.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("TAG_VIDEO", "setOnTouch");
                return true;
            }
        });
        // Each press flips between pause and start and swaps the icon, keeping plypush equal to
        // the real playback state.
        videoControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plypush) {
                    videoView.pause();
                    plypush = false;
                    videoControlBtn.setBackgroundResource(R.drawable.ic_play_black);

                } else {
                    videoView.start();
                    plypush = true;
                    videoControlBtn.setBackgroundResource(R.drawable.ic_pause);
                }
            }
        });

        // In back mode the interstitial shows only while the shared application flag is set, and
        // the flag is cleared right after. A second visit in that mode shows no ad until other
        // code sets the flag again.
        isBack = getIntent().getBooleanExtra("isBack", false);
        if (isBack) {
            imgBack.setVisibility(View.VISIBLE);
            imgHome.setVisibility(View.GONE);
            txtVideo.setVisibility(View.GONE);

            if (MyApplication.isTwoVideoShow) {
                Ads.ShowFullscreen(context);
                MyApplication.isTwoVideoShow = false;
            }
        } else {
            imgBack.setVisibility(View.GONE);
            imgHome.setVisibility(View.VISIBLE);
            txtVideo.setVisibility(View.VISIBLE);
            Ads.ShowFullscreen(context);
        }

        // thumbnail(0.1f) first shows a copy at a tenth of the size while the full frame loads.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .thumbnail(0.1f)
                .into(imgVideo);

        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // file is assigned at the end of onCreate, which runs before any click, so it is
                // set by the time this runs. The read grant lets the outside viewer open the
                // content URI.
                Uri photoURI = FileProvider.getUriForFile(VideoShowActivity.this,
                        "com.bralevel.audiovideoeditor.audiovideomixer.fileprovider",
                        file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(photoURI, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        file = new File(path);
        // Built once here and reused by the more button on N and later and by every direct-share
        // button.
        shareText = "Check this Amazing app" + getResources().getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=com.bralevel.audiovideoeditor.audiovideomixer";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgHome:
                onBackPressed();
                break;
            case R.id.imgMore:
                // From Android N onward, passing a file URI out of the app throws
                // FileUriExposedException, so this branch wraps the file in a FileProvider content
                // URI with a read grant. The older branch uses Uri.fromFile and its own fixed text
                // instead of shareText.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Uri photoURI = FileProvider.getUriForFile(VideoShowActivity.this,
                                "com.bralevel.audiovideoeditor.audiovideomixer.fileprovider",
                                file);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, shareText);
                        share.setType("video/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(Intent.createChooser(share, "Share Video using"));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker" + " : https://play.google.com/store/apps/details?id=com.bralevel.audiovideoeditor.audiovideomixer");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(Intent.createChooser(share, "Share Video using"));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }

                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgFb:
                sharedata(file, "com.facebook.katana", shareText);
                break;
            case R.id.imgInsta:
                sharedata(file, "com.instagram.android", shareText);
                break;
            case R.id.imgTwitter:
                sharedata(file, "com.twitter.android", shareText);
                break;
            case R.id.imgWhatsApp:
                sharedata(file, "com.whatsapp", shareText);
                break;
        }
    }

    /**
     * Sends the video and text straight to one app by setting the intent's package, with no
     * chooser. It uses the same N-or-later split as the more button for building the stream URI.
     */
    void sharedata(File file, String packages, String text) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri photoURI = null;
            try {
                photoURI = FileProvider.getUriForFile(VideoShowActivity.this,
                        "com.bralevel.audiovideoeditor.audiovideomixer.fileprovider",
                        file);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("video/*");
                // With the package set, the intent resolves only to that app; if the app is
                // absent, startActivity throws ActivityNotFoundException, which the catch below
                // handles.
                shareIntent.setPackage(packages);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {

                // The toast is picked by a substring match on the package name against three
                // words. A package that contains none of them, such as the fourth share button's,
                // gets no toast, only the logged stack trace.
                if (packages.contains("whatsapp")) {
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT).show();
                } else if (packages.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT).show();
                } else if (packages.contains("instagram")) {
                    Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }

        } else {

            // This branch adds no read grant flag because a file URI carries no content
            // permission.
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("video/*");
                shareIntent.setPackage(packages);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                if (packages.contains("whatsapp")) {
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT).show();
                } else if (packages.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT).show();
                } else if (packages.contains("instagram")) {
                    Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
        }
    }
}
