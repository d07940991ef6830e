/*
 * Acts as the main hub screen. It requests a native ad and a full-screen ad, offers two images
 * that open VideoSelectNewActivity and CreationNewActivity, and shows a three-column grid of the
 * entries in MyApplication.arrayList. setContent publishes this instance in the static
 * startActivity field, which ExitActivity's Yes button later uses to finish it. The back key does
 * not close this screen; it opens ExitActivity on top. Storage access is requested after the views
 * are wired, and only when checkPermission reports that it is missing.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.moreAppModel;
import com.bralevel.audiovideoeditor.audiovideomixer.MyApplication;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity {

    RecyclerView recyclerView_list;
    Context context;
    RecyclerViewAdapter adapter;
    ImageView imgStart,imgCreation;
    Button btnStart,btnCreation;
    /**
     * Assigned the running instance in setContent. Java keeps fields and methods in separate
     * namespaces, so this name does not clash with the startActivity(Intent) calls below.
     */
    public static Activity startActivity;
    TextView txtAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setContent();
        // The first screen that lists and writes files on external storage asks for access.
        if (!checkPermission()) {
            requestPermission();
        }
    }

    private void setContent() {
        context = this;
        startActivity = this;
        imgStart = findViewById(R.id.imgStart);
        imgCreation = findViewById(R.id.imgCreation);
        recyclerView_list = findViewById(R.id.recyclerView_list);
        txtAd = findViewById(R.id.txtAd);

        LinearLayout adLinearLayout = findViewById(R.id.lyNative);
        // The native ad is requested into the lyNative container, and then a full-screen ad is
        // requested through the same Ads helper.
        Ads.showGoogleNativeAds(StartActivity.this, adLinearLayout);

        Ads.ShowFullscreen(context);

        // This visibility is decided once, from whether Ads.google_unifiedNativeAd is set at this
        // moment. Nothing in this class updates it if that field changes later.
        if(Ads.google_unifiedNativeAd==null){
            txtAd.setVisibility(View.VISIBLE);
        }
        else{
            txtAd.setVisibility(View.GONE);
        }

        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from the application context, but it is launched by this
                // activity's startActivity, so the new screen stacks above this one.
                Intent intent = new Intent(getApplicationContext(), VideoSelectNewActivity.class);
                startActivity(intent);
            }
        });

        imgCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CreationNewActivity.class);
                startActivity(intent);
            }
        });

        recyclerView_list.setHasFixedSize(true);
        recyclerView_list.setItemAnimator(new DefaultItemAnimator());
        // Three spans put three cells per row, the same grid as the get-started screen but with
        // this screen's own cell listener.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView_list.setLayoutManager(gridLayoutManager);

        ArrayList<moreAppModel> arrayList = MyApplication.arrayList;
        Log.e("TAG_list", arrayList.size() + "--");
        recyclerView_list.setAdapter(adapter = new RecyclerViewAdapter(arrayList, context));
    }

    @Override
    public void onBackPressed() {
        // Opens ExitActivity without finishing this one. This screen stays underneath, so
        // ExitActivity's No button returns here and its Yes button finishes this screen through
        // the static field.
        startActivity(new Intent(getApplicationContext(),ExitActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Binds each list entry into a more_app_cell_2 cell and opens its URL when the cell is tapped.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int adDisplayFrequency = 5;
        Context AdapterContext;
        List<moreAppModel> AdapterList;
        private static final int CONTENT_VIEW_TYPE = 0;

        public RecyclerViewAdapter(List<moreAppModel> AdapterList, Context AdapterContext) {
            super();
            this.AdapterContext = AdapterContext;
            this.AdapterList = AdapterList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view;
            view = LayoutInflater.from(AdapterContext).inflate(R.layout.more_app_cell_2, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // With a frequency of 5, positions 0 and 5 return type 2 and positions 1 to 4 return
            // 0. Every type still gets the same layout and holder.
            if (position % adDisplayFrequency == 0) {
                return 2;
            } else {
                return CONTENT_VIEW_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

            final ViewHolder Vholder = (ViewHolder) viewHolder;

            Vholder.txtAppName.setText(AdapterList.get(i).getName());

            // The logo loads through Glide with the activity's context, using the AUTOMATIC disk
            // cache strategy.
            Glide.with(context).load(AdapterList.get(i).getLogo()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(Vholder.imgAppIcon);

            // A fresh listener is set on every bind, so a recycled cell opens the URL of the entry
            // it currently shows.
            Vholder.lyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdapterList.get(i).getUrl())));
                }
            });

        }
        @Override
        public int getItemCount() {
            return AdapterList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName,txtDownload;
            ImageView imgAppIcon,imgPlay,img_notification;
            RelativeLayout lyMain;

            /**
             * Only the name text, the icon and the lyMain layout are looked up, because those are
             * the only views the bind code touches.
             */
            public ViewHolder(View view) {
                super(view);
                txtAppName = view.findViewById(R.id.txtAppName);
                lyMain = view.findViewById(R.id.lyMain);
                imgAppIcon = view.findViewById(R.id.imgAppIcon);
            }
        }
    }
}
