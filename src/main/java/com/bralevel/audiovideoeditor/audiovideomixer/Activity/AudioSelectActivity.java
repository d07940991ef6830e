/*
 * Lets the user pick an audio file from the device's media store, with a play/pause preview in the
 * list, and returns the chosen path to the starting screen as a result. A CursorLoader started in
 * onCreate queries all external audio. onLoadFinished groups the rows by parent folder, flattens
 * the groups into one list and builds a fresh RecyclerViewAdapter on it. The adapter and the
 * activity share the static MediaPlayer mp3: a play click releases it and makes a new one, a pause
 * click or the end of playback releases it, and onPause releases it through the adapter. Picking a
 * row and going back both call setResult with Utils.requestAudioCode and then finish.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevel.audiovideoeditor.audiovideomixer.Model.FolderData;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.ImageData;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.SelectionData;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Both lists are rebuilt on each load. folderData holds one entry per parent folder with its
     * audio rows, and imageData holds the same rows flattened in folder order for the adapter.
     */
    ArrayList<FolderData> folderData = new ArrayList<FolderData>();
    ArrayList<ImageData> imageData = new ArrayList<ImageData>();

    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    Context context;
    ImageView imgBack;


    ArrayList<SelectionData> selectionData = new ArrayList<SelectionData>();

    /**
     * Set while scanning a cursor row: true when the row's folder already has an entry in
     * folderData.
     */
    Boolean boolean_folder = false;
    String typeOfAudio = "";

    /**
     * An empty AudioPath marks that no file was picked. The result code is the same value the row
     * click uses, so only the path tells the two outcomes apart.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("AudioPath", "");
        setResult(Utils.requestAudioCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_select);

        context = this;
        recyclerView = findViewById(R.id.recyclerView);
        imgBack = findViewById(R.id.imgBack);

        // Loader id 0 with no arguments. The loader calls back into onCreateLoader and then
        // onLoadFinished on this activity, which is where the adapter is first set.
        getLoaderManager().initLoader(0, null, this);

        Ads.bannerAdLoadGoogle(context, findViewById(R.id.lyBanner));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutmanager);



        typeOfAudio = getIntent().getStringExtra("type");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A null selection and a null projection return every column of every external audio row,
        // ordered by the date_added column ascending, so the oldest files come first.
        String select = null;
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, select, null, MediaStore.Images.Media.DATE_ADDED);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Both lists start empty, so rows delivered again are not listed twice.
        folderData = new ArrayList<FolderData>();
        imageData = new ArrayList<ImageData>();
        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
        int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
        boolean_folder = false;
        int postion_folder = 0;

        while (cursor.moveToNext()) {
            String data = cursor.getString(dataColumn);
            String size = cursor.getString(sizeColumn);
            String duration = cursor.getString(durationColumn);
            // A null size or duration becomes "0" so the Long.parseLong calls below get a number.
            if (duration == null) {
                duration = "0";
            }
            if (size == null) {
                size = "0";
            }
            Log.e("TAG_Audio_f", data + "--" + size + "--" + duration);

            // Video.Media.DATA names the same _data column as Audio.Media.DATA, so this is the
            // row's file path again; its parent folder is the grouping key.
            File cameraFolder = new File(cursor.getString(cursor.getColumnIndexOrThrow
                    (MediaStore.Video.Media.DATA))).getParentFile();

            // A linear search over the folders seen so far. On a match it records the index and
            // stops; otherwise the flag ends false.
            for (int i = 0; i < folderData.size(); i++) {
                if (folderData.get(i).getFolderName().equals(cameraFolder.getAbsolutePath())) {
                    boolean_folder = true;
                    postion_folder = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }

            // For a known folder, the row is appended to a copy of that folder's list, and the
            // copy replaces the old list. For a new folder, an entry is created with a one-row
            // list. For example, rows /a/x.mp3, /b/y.mp3 and /a/z.mp3 give folder /a with x and z,
            // then folder /b with y.
            if (boolean_folder) {
                ArrayList<ImageData> list = new ArrayList<ImageData>();
                list.addAll(folderData.get(postion_folder).getImageData());
                list.add(new ImageData(data, Utils.getFileSize(Long.parseLong(size)), Utils.msToString(Long.parseLong(duration)), false));
                folderData.get(postion_folder).setImageData(list);
            } else {
                ArrayList<ImageData> list = new ArrayList<ImageData>();
                list.add(new ImageData(data, Utils.getFileSize(Long.parseLong(size)), Utils.msToString(Long.parseLong(duration)), false));
                FolderData objfolder = new FolderData();
                objfolder.setFolderName(cameraFolder.getAbsolutePath());
                objfolder.setImageData(list);
                folderData.add(objfolder);
            }
        }

        // Flattens the groups in folder order, so the example above lists x, z, y rather than the
        // cursor order x, y, z.
        for (int i = 0; i <= folderData.size() - 1; i++) {
            for (int j = 0; j <= folderData.get(i).getImageData().size() - 1; j++) {
                imageData.add(folderData.get(i).getImageData().get(j));
            }
        }

        // A new adapter is built on each load; its constructor releases any player left from the
        // previous adapter.
        adapter = new RecyclerViewAdapter(imageData, context);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    /**
     * Binds each audio row to a play/pause toggle and a select action. select_pos is the row
     * showing pause, or -1 when none. Every change to it is followed by notifyDataSetChanged, so
     * all visible rows redraw their icons.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;
        List<ImageData> AdapterList, AdapterList2;
        public int Count = 0;
        public int select_pos = -1;

        public RecyclerViewAdapter(List<ImageData> AdapterList, Context mContext) {
            this.mContext = mContext;
            this.AdapterList = AdapterList;
            // Both fields refer to the same list object, so the reassignment in the pause handler
            // leaves the shown list unchanged.
            this.AdapterList2 = AdapterList;
            Count = 0;
            // A preview still playing from an earlier list is released first. mp3 is non-null from
            // here on, which the completion-listener call in onBindViewHolder depends on.
            if (mp3 != null) {
                mp3.release();
            }
            mp3 = new MediaPlayer();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View v;
            RecyclerView.ViewHolder viewHolder;
            // Inflates the audio cell for every view type. The type returned by getItemViewType
            // therefore only splits rows into separate recycle pools: positions 0, 5, 10 and so on
            // report 2, and all others report 0.
            v = LayoutInflater.from(context).inflate(R.layout.layout_audio_cell, viewGroup, false);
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

            final ViewHolder0 viewHolder0 = (ViewHolder0) holder;
            Log.e("TAG_img", AdapterList.get(position).getImagePath() + "--");

            // Shows the file name without folder or extension, e.g. "/sdcard/Music/song.mp3" gives
            // "song".
            viewHolder0.txtName.setText(Utils.getNameWithoutExtension(AdapterList.get(position).getImagePath()));

            viewHolder0.txtDuration.setText(AdapterList.get(position).getImageDuration());


            // Only the row at select_pos shows pause. A recycled view that still shows pause for
            // another row is switched back to play here.
            if (select_pos == position) {
                viewHolder0.imgPause.setVisibility(View.VISIBLE);
                viewHolder0.imgPlay.setVisibility(View.GONE);
            } else {
                viewHolder0.imgPause.setVisibility(View.GONE);
                viewHolder0.imgPlay.setVisibility(View.VISIBLE);
            }

            viewHolder0.imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG_MP", "play--" + position);

                    // Marks this row before playback starts, so the rebind below moves the pause
                    // icon here and away from any row that was playing.
                    select_pos = position;
                    ImageData objPlayData = AdapterList.get(position);

                    // The old player is released before a new one is made, so at most one preview
                    // plays at a time.
                    if (mp3 != null) {
                        mp3.release();
                    }
                    last_pos = position;
                    mp3 = new MediaPlayer();
                    if (mp3 != null) {
                        try {
                            objPlayData.setIsplay(true);
                            mp3.setDataSource(objPlayData.getImagePath());
                            // prepare() blocks until the file is ready. On IOException nothing
                            // plays, so the row is not marked playing and the rebind below shows
                            // play again.
                            mp3.prepare();
                            mp3.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            objPlayData.setIsplay(false);
                            select_pos = -1;
                        }
                    }
                    // Sets this holder's icons right away. The notifyDataSetChanged rebind then
                    // redraws every row from select_pos and attaches the completion listener to
                    // the new player.
                    viewHolder0.imgPause.setVisibility(View.VISIBLE);
                    viewHolder0.imgPlay.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });

            viewHolder0.imgPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG_MP", "Pause--" + position);

                    if (mp3 != null) {
                        mp3.release();
                    }
                    select_pos = -1;
                    AdapterList = AdapterList2;
                    viewHolder0.imgPause.setVisibility(View.GONE);
                    viewHolder0.imgPlay.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
            });

            viewHolder0.lyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the row's path to the caller through the same result code as the
                    // back action, then closes the picker; whatever is playing is released by
                    // onPause.
                    Intent intent = new Intent();
                    intent.putExtra("AudioPath", AdapterList.get(position).getImagePath());
                    setResult(Utils.requestAudioCode, intent);
                    finish();
                }
            });
            // Set on every bind onto whatever player mp3 holds at that moment. When the preview
            // ends, the listener releases the player and clears select_pos so the row goes back to
            // play.
            mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp3 != null) {
                        mp3.release();
                    }
                    select_pos = -1;
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Called from the activity's onPause, so leaving the screen stops the preview; mp3 stays
         * non-null but released.
         */
        public void releasePlayer() {
            if (mp3 != null) {
                mp3.release();
            }
        }


        @Override
        public int getItemCount() {
            return AdapterList.size();
        }

        class ViewHolder0 extends RecyclerView.ViewHolder {
            TextView txtName, txtSize, txtDuration;
            LinearLayout lyMain, lyInstall;
            ImageView imageview, imgPlay, imgPause;

            public ViewHolder0(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                txtDuration = itemView.findViewById(R.id.txtDuration);
                txtSize = itemView.findViewById(R.id.txtSize);
                lyInstall = itemView.findViewById(R.id.lyInstall);
                imageview = itemView.findViewById(R.id.imageview);
                imgPlay = itemView.findViewById(R.id.imgPlay);
                imgPause = itemView.findViewById(R.id.imgPause);
                lyMain = itemView.findViewById(R.id.lyMain);
            }
        }

    }

    /**
     * Static, so the player is shared by the activity and every adapter instance and outlives any
     * single adapter.
     */
    public static int last_pos = -1;
    public static MediaPlayer mp3 = null;

    @Override
    protected void onPause() {
        // adapter stays null until onLoadFinished runs, so this check skips the release before the
        // first load.
        if (adapter != null) {
            adapter.releasePlayer();
        }
        super.onPause();
    }
}
