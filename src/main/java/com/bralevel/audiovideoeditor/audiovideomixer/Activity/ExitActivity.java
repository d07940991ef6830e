/*
 * Shows a confirmation screen for leaving the app, with a one-column list of the entries in
 * MyApplication.arrayList and a shimmering rate-us label. Yes finishes the activity stored in
 * StartActivity.startActivity and then this one; No finishes only this screen, so the user is back
 * on the screen beneath it. The back key does nothing here, so one of the two buttons is the only
 * way out. The inner adapter puts each entry's name, logo and link into a more_app_cell row.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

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
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.moreAppModel;
import com.bralevel.audiovideoeditor.audiovideomixer.MyApplication;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends BaseActivity {

    RecyclerView recyclerView_list;
    Context context;
    RecyclerViewAdapter adapter;
    Button btnYes,btnNo;
    ShimmerTextView txtRateUs;
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        context = this;
        recyclerView_list = findViewById(R.id.recyclerView_list);
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);
        txtRateUs = findViewById(R.id.txtRateUs);

        // Colour and gradient are set on the label before Shimmer.start animates it.
        txtRateUs.setShimmering(true);
        txtRateUs.setReflectionColor(getResources().getColor(R.color.secondaryProgressColor));
        txtRateUs.setGradientX(30);
        Shimmer shimmer = new Shimmer();
        shimmer.start(txtRateUs);
        txtRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a market: URI from getPackageName() so the tap opens this app's own store
                // listing.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName())));
            }
        });

        recyclerView_list.setHasFixedSize(true);
        recyclerView_list.setItemAnimator(new DefaultItemAnimator());
        // One span turns the grid into a plain vertical list, where the other two screens use
        // three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView_list.setLayoutManager(gridLayoutManager);

        // The adapter stores this same list object, so it shows whatever entries the application
        // class holds.
        ArrayList<moreAppModel> arrayList = MyApplication.arrayList;
        Log.e("TAG_list", arrayList.size() + "--");
        recyclerView_list.setAdapter(adapter = new RecyclerViewAdapter(arrayList, context));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on StartActivity having stored itself in its static field during
                // setContent. Finishing that screen first means the app closes instead of falling
                // back to it.
                StartActivity.startActivity.finish();
                ExitActivity.this.finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });

    }

    /**
     * Left empty so the back key does nothing; the user must answer with Yes or No.
     */
    @Override
    public void onBackPressed() {

    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only getItemViewType reads this; with 5, positions 0, 5 and 10 get type 2 and every
         * other position gets type 0.
         */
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
            // viewType is not read, so every position, including those typed 2, inflates the same
            // more_app_cell layout.
            view = LayoutInflater.from(AdapterContext).inflate(R.layout.more_app_cell, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            if (position % adDisplayFrequency == 0) {
                return 2;
            } else {
                return CONTENT_VIEW_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

            // The cast holds because onCreateViewHolder only returns this inner ViewHolder.
            final ViewHolder Vholder = (ViewHolder) viewHolder;

            Vholder.txtAppName.setText(AdapterList.get(i).getName());

            Glide.with(context).load(AdapterList.get(i).getLogo()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(Vholder.imgAppIcon);

            // Each bind sets a new listener on the recycled row, replacing the old one, so the
            // captured index i always matches the entry now shown.
            Vholder.lyInstall.setOnClickListener(new View.OnClickListener() {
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
            LinearLayout lyInstall;

            /**
             * Looks up only the views the binding code uses; imgPlay and img_notification are
             * never assigned.
             */
            public ViewHolder(View view) {
                super(view);
                txtAppName = view.findViewById(R.id.txtAppName);
                txtDownload = view.findViewById(R.id.txtDownload);
                imgAppIcon = view.findViewById(R.id.imgAppIcon);
                lyInstall = view.findViewById(R.id.lyInstall);
            }
        }
    }

}
