/*
 * Shows every video MediaStore lists on external storage in a three-column grid, loaded through a
 * CursorLoader whose results arrive in onLoadFinished. Rows are grouped by parent folder into
 * FolderData and then flattened back into imageData, so videos from one folder sit together. Each
 * load replaces the adapter, and tapping a cell starts TrimActivity with the file path under
 * "VideoPath". The divider and ad slot are shown only when Ads.google_unifiedNativeAd is non-null
 * at view creation.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralevel.audiovideoeditor.audiovideomixer.Activity.TrimActivity;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.FolderData;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.ImageData;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    Context context;
    /**
     * One group per parent folder, keyed by the folder's absolute path and kept in the order each
     * folder first appears.
     */
    ArrayList<FolderData> folderData = new ArrayList<>();
    /**
     * Flattened list of every grouped video, shown by the adapter.
     */
    ArrayList<ImageData> imageData = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    /**
     * Whether the current row's folder already has a group; set during each row's folder search.
     */
    Boolean boolean_folder = false;
    LinearLayout lyNative;
    View view1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        Ads.showGoogleNativeAds(getActivity(), view.findViewById(R.id.lyNative));
        view1 = view.findViewById(R.id.view1);
        lyNative = view.findViewById(R.id.lyNative);
        if (Ads.google_unifiedNativeAd != null) {
            view1.setVisibility(View.VISIBLE);
            lyNative.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
            lyNative.setVisibility(View.GONE);
        }
        setContent();
        return view;
    }

    private void setContent() {
        context = getActivity();
        // Loader id 0 on the activity's loader manager, with this fragment as callbacks; context
        // is assigned first because the adapter inflates its rows with it.
        getActivity().getLoaderManager().initLoader(0, null, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three cells per row.
        GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {

        // A null projection returns all columns. Sorting on DATE_ADDED with no direction gives
        // ascending order, oldest first.
        CursorLoader cursorLoader = new CursorLoader(getActivity(), // Context
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // Uri
                null, // Projection
                null, // Selection
                null, // Selection Args
                MediaStore.Video.Media.DATE_ADDED // Sort
        );
        return cursorLoader;

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Both lists start empty, so rows delivered again are not listed twice.
        folderData = new ArrayList<>();
        imageData = new ArrayList<>();


        // Each lookup throws IllegalArgumentException if the column is missing, before any row is
        // read.
        int indexpath = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int dataIndexSize = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        int dataIndexDuration = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        int dataIndexFolderName = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        boolean_folder = false;
        int get_position = 0;
        while (cursor.moveToNext()) {
            final String imagePath = cursor.getString(indexpath);
            String videoSize = cursor.getString(dataIndexSize);
            String videoDuration = cursor.getString(dataIndexDuration);
            // MediaStore may give null here, e.g. for a file not yet scanned. "0" keeps
            // Long.parseLong below from throwing.
            if (videoDuration == null) {
                videoDuration = "0";
            }
            if (videoSize == null) {
                videoSize = "0";
            }
            // Images.Media.DATA and Video.Media.DATA are both the "_data" column, so this is the
            // video's own path; its parent folder is the group key.
            String folder_path = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getParentFile().getAbsolutePath();

            // Once folderData is non-empty, the loop runs at least once, so the flag ends either
            // true at the match or false after the last folder, and a true from the previous row
            // never carries over. For the first row the loop is skipped, and the false set before
            // the scan applies.
            for (int i = 0; i < folderData.size(); i++) {
                if (folderData.get(i).getFolderName().equals(folder_path)) {
                    boolean_folder = true;
                    get_position = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }

            if (boolean_folder) {
                // The group's list is copied, extended by one and stored back with setImageData.
                ArrayList<ImageData> imagePaths = new ArrayList<>();
                imagePaths.addAll(folderData.get(get_position).getImageData());
                // SIZE and DURATION arrive as text and are parsed to long for Utils to format; the
                // "0" defaults above stand in for nulls.
                imagePaths.add(new ImageData(imagePath, Utils.getFileSize(Long.parseLong(videoSize)), Utils.msToString(Long.parseLong(videoDuration)), false));
                folderData.get(get_position).setImageData(imagePaths);
            } else {
                ArrayList<ImageData> imagePaths = new ArrayList<>();
                imagePaths.add(new ImageData(imagePath, Utils.getFileSize(Long.parseLong(videoSize)), Utils.msToString(Long.parseLong(videoDuration)), false));
                FolderData obj_model = new FolderData();
                obj_model.setFolderName(folder_path);
                obj_model.setImageData(imagePaths);
                folderData.add(obj_model);
            }
        }


        // Flattening keeps folders in first-seen order and each folder's rows in date order: rows
        // A/1, B/2, A/3 become A/1, A/3, B/2.
        for (int j = 0; j <= folderData.size() - 1; j++) {

            for (int i = 0; i <= folderData.get(j).getImageData().size() - 1; i++) {
                imageData.add(folderData.get(j).getImageData().get(i));
            }
        }

        // A new adapter per load, holding the imageData list built in this call.
        adapter = new RecyclerViewAdapter(imageData, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;
        List<ImageData> AdapterList;

        private int adDisplayFrequency = 5; //custom variable to denote ad occurance

        public RecyclerViewAdapter(List<ImageData> AdapterList, Context mContext) {
            this.mContext = mContext;
            this.AdapterList = AdapterList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_video_cell, parent, false);
            return new RecyclerViewAdapter.ViewHolder0(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 2 at positions 0, 5, 10 and so on, and 0 elsewhere. onCreateViewHolder
            // ignores the type, so every position gets the same video cell.
            return (position % adDisplayFrequency == 0 ? 2 : 0);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final RecyclerViewAdapter.ViewHolder0 holder1;
            // The cast holds because onCreateViewHolder only ever creates ViewHolder0.
            holder1 = (RecyclerViewAdapter.ViewHolder0) holder;
            Log.e("TAG_img", AdapterList.get(position).getImagePath() + "--");

            holder1.txtName.setText(Utils.getNameWithoutExtension(AdapterList.get(position).getImagePath()));
            holder1.txtDuration.setText(AdapterList.get(position).getImageDuration());
            holder1.txtSize.setText("Size : " + AdapterList.get(position).getImageSize());
            // Glide loads a frame from the video file path, and centerCrop fills the
            // square-cropped cell.
            Glide.with(mContext).load(AdapterList.get(position).getImagePath()).centerCrop().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(holder1.imageview);

            holder1.lyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, TrimActivity.class);
                    // The position is captured at bind time; the list is not changed after it is
                    // given to this adapter, since each load builds a new adapter.
                    intent.putExtra("VideoPath", AdapterList.get(position).getImagePath());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return AdapterList.size();
        }

        class ViewHolder0 extends RecyclerView.ViewHolder {
            ImageView imgPlay, imageview, img_notification;
            TextView txtName, txtDuration, txtSize;
            LinearLayout lyMain, lyInstall;

            public ViewHolder0(View v) {
                super(v);
                txtName = v.findViewById(R.id.txtName);
                txtDuration = v.findViewById(R.id.txtDuration);
                txtSize = v.findViewById(R.id.txtSize);
                lyInstall = v.findViewById(R.id.lyInstall);
                imageview = v.findViewById(R.id.imageview);
                lyMain = v.findViewById(R.id.lyMain);
            }


        }
    }
}
