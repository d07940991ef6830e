/*
 * Shows the videos saved in the app's own Videos folder on external storage as a three-column grid
 * of thumbnails, newest first, and opens one in VideoShowActivity on tap. setContent runs once
 * from onCreate. It sets up the grid and ads, lists and sorts the folder with
 * getAllFoldersByDescendingDate, reads each file's size, date and duration into ImageData rows and
 * hands them to RecyclerViewAdapter. Tapping a cell also counts toward a shared ad counter in
 * MyApplication.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.FolderData;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.ImageData;
import com.bralevel.audiovideoeditor.audiovideomixer.MyApplication;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CreationNewActivity extends AppCompatActivity {
    LinearLayout lyNative;
    ArrayList<FolderData> folderData = new ArrayList<FolderData>();
    ArrayList<ImageData> imageData = new ArrayList<ImageData>();
    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_new);
        setContent();
    }

    private void setContent() {
        context = this;
        recyclerView = findViewById(R.id.recyclerView);

        lyNative = findViewById(R.id.lyNative);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutmanager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutmanager);

        // Shows a full-screen ad, then requests a native ad into lyNative.
        Ads.ShowFullscreen(context);
        Ads.showGoogleNativeAds(CreationNewActivity.this, findViewById(R.id.lyNative));

        View view = findViewById(R.id.view1);
        lyNative = findViewById(R.id.lyNative);

        // The native ad area and its separator view are shown only if Ads.google_unifiedNativeAd
        // is already non-null at this point; otherwise both are hidden.
        if (Ads.google_unifiedNativeAd != null) {
            view.setVisibility(View.VISIBLE);
            lyNative.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            lyNative.setVisibility(View.GONE);
        }

        // The folder is the external storage root, then the app name, then Videos. A missing
        // folder makes listFiles return null, which leaves imageData empty, so the grid shows
        // nothing.
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(filePath + "/" + getString(R.string.app_name) + "/Videos");
        if (file.listFiles() != null) {
            File[] filterList = getAllFoldersByDescendingDate(file);
            imageData = new ArrayList<>();
            if (filterList != null) {
                // Each file has its own try, so a file that throws is left out and the files after
                // it are still listed. For example, missing duration metadata makes parseLong
                // throw.
                for (int j = 0; j < filterList.length; j++) {
                    try {
                        ImageData objData = new ImageData();
                        objData.setImagePath(filterList[j].getAbsolutePath());
                        File file1 = new File(filterList[j].getAbsolutePath());
                        // The size comes from the file length, and the date comes from the
                        // last-modified time formatted as day-month-year with dashes.
                        objData.setImageSize(Utils.getFileSize(file1.length()));
                        objData.setModifiedTime("" + new SimpleDateFormat("dd-MM-yyyy")
                                .format((file1.lastModified())));

                        MediaMetadataRetriever m = new MediaMetadataRetriever();
                        String duration;
                        // Released even when the file cannot be read.
                        try {
                            m.setDataSource(filterList[j].getAbsolutePath());
                            // The duration is a millisecond count in string form, converted for
                            // display by Utils.msToString.
                            duration = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } finally {
                            m.release();
                        }
                        Log.v("time", duration);

                        objData.setImageDuration(Utils.msToString(Long.parseLong(duration)));
                        imageData.add(objData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.e("TAg_size", imageData.size() + "--");
        adapter = new RecyclerViewAdapter(imageData, context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns null when dir is not a directory; otherwise returns every entry in it, sorted by
     * last-modified time with the newest first.
     */
    public File[] getAllFoldersByDescendingDate(File dir) {
        if (!dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The arguments are swapped to get descending order. If f1 was modified at 200
                    // and f2 at 100, Long.compare(100, 200) is negative, so f1 sorts first.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                } else {
                    // Below KitKat every pair compares equal, and Arrays.sort on objects is
                    // stable, so the listFiles order is kept.
                    return 0;
                }
            }
        });
        return files;
    }

    /**
     * Binds each ImageData row to a video cell with its name and thumbnail; a tap opens the player
     * screen for that file.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;
        List<ImageData> AdapterList;

        public RecyclerViewAdapter(List<ImageData> AdapterList, Context mContext) {
            this.mContext = mContext;
            this.AdapterList = AdapterList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v;
            RecyclerView.ViewHolder viewHolder;
            // Uses one cell layout for every view type, so the type from getItemViewType only
            // splits rows into separate recycle pools. Positions 0, 5, 10 and so on report 2, and
            // the rest report 0.
            v = LayoutInflater.from(context).inflate(R.layout.layout_video_cell, viewGroup, false);
            viewHolder = new ViewHolder0(v);
            return viewHolder;
        }

        private int adDisplayFrequency = 5;

        @Override
        public int getItemViewType(int postion) {
            if (postion % adDisplayFrequency == 0) {
                return 2;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ViewHolder0 viewHolder0 = (ViewHolder0) holder;
            Log.e("TAG_img", AdapterList.get(position).getImagePath() + "--");

            // Same name rule as the audio list: the file name without folder or extension.
            viewHolder0.txtName.setText(Utils.getNameWithoutExtension(AdapterList.get(position).getImagePath()));

            // Glide loads a frame of the video at the path, cropped to fill the cell.
            // thumbnail(0.1f) first shows a version at a tenth of the size while the full one
            // loads.
            Glide.with(mContext)
                    .load(AdapterList.get(position).getImagePath())
                    .centerCrop()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(viewHolder0.imageview);

            viewHolder0.lyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every third tap sets MyApplication.isTwoVideoShow and restarts the count.
                    // Taps 1 and 2 leave it at 1 and 2; tap 3 reaches 3 and resets it to 0.
                    MyApplication.adClickCount++;
                    if (MyApplication.adClickCount == 3) {
                        MyApplication.isTwoVideoShow = true;
                        MyApplication.adClickCount = 0;
                    }

                    Intent intent = new Intent(mContext, VideoShowActivity.class);
                    intent.putExtra("isBack", true);
                    intent.putExtra("filepath", AdapterList.get(position).getImagePath());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return AdapterList.size();
        }

        class ViewHolder0 extends RecyclerView.ViewHolder {
            TextView txtName, txtSize, txtDuration, txtDate;
            LinearLayout lyMain, lyInstall;
            ImageView imgPlay, imageview, img_notification;

            /**
             * Only the name text, the main layout and the thumbnail are looked up. The other
             * fields stay null, and onBindViewHolder uses none of them.
             */
            public ViewHolder0(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                lyMain = itemView.findViewById(R.id.lyMain);
                imageview = itemView.findViewById(R.id.imageview);
            }
        }

    }
}
