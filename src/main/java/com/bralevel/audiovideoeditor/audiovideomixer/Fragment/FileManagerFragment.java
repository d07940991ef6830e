/*
 * Browses device storage from a fixed root path, listing non-hidden subfolders and video files
 * sorted by name in one list, with a horizontal breadcrumb trail above it. readFile rebuilds both
 * lists for a path: readFile2 lists the folder's children, and getFileItem turns each child into
 * an entry or drops it if it is not a video. pathItem holds the current folder and is shared by
 * folder taps, breadcrumb taps and method_breckpressed, which moves up one level or finishes the
 * activity at the root. Tapping a video starts TrimActivity with its path under "VideoPath".
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevel.audiovideoeditor.audiovideomixer.Activity.TrimActivity;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.FileItem;
import com.bralevel.audiovideoeditor.audiovideomixer.Model.Model_top_data;
import com.bralevel.audiovideoeditor.audiovideomixer.R;
import com.bralevel.audiovideoeditor.audiovideomixer.Utils.Ads;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FileManagerFragment extends Fragment {
    /**
     * mlist shows the current folder's entries; ll_listview_top shows the breadcrumbs.
     */
    RecyclerView mlist, ll_listview_top;
    TextView tv_no_data;
    /**
     * Entries of the current folder, cleared and refilled by readFile and handed to each new
     * Directory_adapter.
     */
    ArrayList<FileItem> listItem;
    ArrayList<String> strings;
    /**
     * Breadcrumb entries, cleared and rebuilt from the path on every readFile call.
     */
    ArrayList<Model_top_data> stringArrayList;
    View view1;
    Context context;
    LinearLayout lyNative;
    /**
     * Current folder; method_breckpressed goes up from it, and the folder and breadcrumb taps set
     * it.
     */
    String pathItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);

        context = getActivity();
        Ads.showGoogleNativeAds(getActivity(), view.findViewById(R.id.lyNative));
        view1 = view.findViewById(R.id.view1);
        lyNative = view.findViewById(R.id.lyNative);

        // The divider and ad slot are shown only if Ads.google_unifiedNativeAd is already non-null
        // when the view is created; otherwise both stay hidden.
        if (Ads.google_unifiedNativeAd != null) {
            view1.setVisibility(View.VISIBLE);
            lyNative.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
            lyNative.setVisibility(View.GONE);
        }
        listItem = new ArrayList<>();
        strings = new ArrayList<>();
        stringArrayList = new ArrayList<>();
        mlist = view.findViewById(R.id.mlist);
        ll_listview_top = view.findViewById(R.id.ll_listview_top);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        // Hidden here; readFile shows it when the folder yields no entries.
        tv_no_data.setVisibility(View.GONE);

//root path
        pathItem = ("/storage/emulated/0/");
        // Called last because readFile uses the lists and views assigned above.
        readFile(pathItem);
        return view;
    }

    public void method_breckpressed() {
        if (pathItem != null) {

            // Going up cuts the path at its last slash, so "/storage/emulated/0/Movies" becomes
            // "/storage/emulated/0", which matches a root spelling on the next press. With no
            // slash the index is -1, substring throws, and the catch finishes the activity.
            int strLat = pathItem.lastIndexOf("/");

            String readstr = null;
            try {
                readstr = pathItem.substring(0, strLat);

                // Each spelling counts as the root. The breadcrumb root entry stores
                // "//storage/emulated/0/", and going up from a folder leaves
                // "/storage/emulated/0", so arriving there either way also makes back close the
                // activity.
                if (pathItem.equalsIgnoreCase("/storage/emulated/0/") || pathItem.equalsIgnoreCase("//storage/emulated/0/")
                        || pathItem.equalsIgnoreCase("/storage/emulated/0")) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    listItem.clear();

                    readFile(readstr);
                    // pathItem is updated only after the read, so the next press goes up from the
                    // folder now shown.
                    pathItem = readstr;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Returns one entry if the path is a video file; for a folder, returns an entry for each
     * non-hidden child that getFileItem accepts. If listFiles returns null, for example for an
     * unreadable folder, files.length throws, and the catch returns the empty list.
     */
    public ArrayList<FileItem> readFile2(String str) {
        ArrayList<FileItem> array = new ArrayList<>();
        try {

            File directory = new File(str);

            if (directory.isFile()) {
                if (getFileItem(directory) != null) {
                    array.add(getFileItem(directory));
                }
            } else {
                File[] files = directory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isHidden()) {
                    } else {
                        if (getFileItem(files[i]) != null) {
                            array.add(getFileItem(files[i]));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Returns an entry for any folder, and for a file only if its extension is a video type; for
     * any other file it returns null, which readFile2 skips.
     */
    public FileItem getFileItem(File file) {
        FileItem item = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        String name = file.getName();
        String pathFile = file.getPath();
        // lastModified is the day only, as text in the default locale, such as "05 March 2021".
        String lastModified = sdf.format(file.lastModified());

        Date dateSort = null;
        try {
            // Parsing the day text back gives dateSort as midnight of that day in the default time
            // zone, so entries from the same day compare equal.
            dateSort = sdf.parse(lastModified);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isFile = file.isFile();
        boolean isDirectory = file.isDirectory();
        boolean isHidden = file.isHidden();
        long size = 0;
        try {
            // A folder's size is the sum of the files directly inside it; subfolders add nothing.
            // If listFiles returns null, the loop throws, and the size stays 0.
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    if (f.isFile())
                        size += f.length();
                }
            } else if (file.isFile()) {
                size += file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFile) {
            String nameFile = "";
            try {
                // The extension is taken from the last dot anywhere in the path. A path with no
                // dot makes substring(-1) throw, so the whole path is checked instead and never
                // matches.
                nameFile = pathFile.substring(pathFile.lastIndexOf("."));
            } catch (Exception e) {
                nameFile = pathFile;
            }
            boolean songType = method_type_video(nameFile);
            if (songType) {
                item = new FileItem(name, pathFile, lastModified, isFile, isDirectory, false, size, dateSort, isHidden);

            }
        } else {
            item = new FileItem(name, pathFile, lastModified, isFile, isDirectory, false, size, dateSort, isHidden);
        }
        return item;

    }

    /**
     * The match ignores case: ".MP4" counts as a video too.
     */
    private boolean method_type_video(String str) {
        boolean ret = false;
        // Locale.ROOT keeps the lowercasing the same on every device locale, so a Turkish locale
        // still maps ".AVI" to ".avi".
        switch (str.toLowerCase(Locale.ROOT)) {
            case ".mp4":
            case ".mkv":
            case ".avi":
            case ".flv":
            case ".wmv":
            case ".mov":
            case ".3gp":
            case ".divx":
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Rebuilds the screen for a path: entries, empty-state text, a fresh list adapter and the
     * breadcrumbs. Any exception after sorting is swallowed, leaving the views as they were.
     */
    private void readFile(String path) {
        listItem.clear();
        listItem.addAll(readFile2(path));
        // Folders and videos are mixed and ordered only by name, ignoring case.
        Collections.sort(listItem, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem o1, FileItem o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        try {
            if (listItem.size() == 0) {
                tv_no_data.setVisibility(View.VISIBLE);
            } else {
                tv_no_data.setVisibility(View.GONE);
            }
            mlist.setLayoutManager(new LinearLayoutManager(context));
            mlist.setAdapter(new Directory_adapter(context, listItem));

            String paths = path.replace("/storage/emulated/0", "root");
            // java.io.File drops doubled and trailing slashes, so "//storage/emulated/0//Movies"
            // gives the absolute path "/storage/emulated/0/Movies", and a crumb path can be fed
            // back in here.
            File dir = new File(path);

            String oldpath = dir.getAbsolutePath().replace("/storage/emulated/0", "root");

            String[] parts = oldpath.split("/");
            stringArrayList.clear();
            // The root itself yields one crumb, "root", whose path is the normalized
            // "/storage/emulated/0".
            if (oldpath.equalsIgnoreCase("root")) {
                stringArrayList.add(new Model_top_data("root", dir.getAbsolutePath()));
            } else {
                String Path_name = "";
                for (int i = 0; i < parts.length; i++) {
                    // Empty parts come from doubled or leading slashes, and skipping them keeps
                    // blank crumbs out of the trail.
                    if (!parts[i].equalsIgnoreCase("")) {
                        Path_name = Path_name + "/" + parts[i];
                        if (!Path_name.equalsIgnoreCase("root")) {
                            // Example: "/storage/emulated/0/Movies/Clips" becomes
                            // "root/Movies/Clips". The crumbs are "root" with path
                            // "//storage/emulated/0/", then "Movies" with path
                            // "//storage/emulated/0//Movies", then "Clips". Path_name always
                            // starts with "/", so the root segment also gets a crumb. Only that
                            // first "root" is the storage root; a folder name may hold the text too.
                            stringArrayList.add(new Model_top_data(parts[i], Path_name.replaceFirst("root", "/storage/emulated/0/")));
                            Log.e("name", "" + parts[i]);
                            Log.e("path", "" + Path_name.replaceFirst("root", "/storage/emulated/0/"));
                        }
                    }
                }
            }
            Log.d("===>>>>>", "" + stringArrayList);
            // Crumbs run left to right, root first.
            ll_listview_top.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ll_listview_top.setAdapter(new Top_adapter(context, stringArrayList));
        } catch (Exception e) {
        }


    }


    /**
     * Binds folder entries with a folder icon and video entries with a play icon. Tapping a folder
     * opens it in place, and tapping a video opens TrimActivity.
     */
    public class Directory_adapter extends RecyclerView.Adapter<Directory_adapter.MyViewHolder> {
        boolean flage_set = false;
        Context mcontext;
        private ArrayList<FileItem> arrayList;
        int pos_old;

        public Directory_adapter(Context context, ArrayList<FileItem> arrayList) {
            this.arrayList = arrayList;
            this.mcontext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dir_listview_content, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final FileItem fileItem = arrayList.get(position);
            holder.txt_name_folderr.setText(fileItem.getName());

            // Glide errors are swallowed, so a row may show a name with no icon.
            if (fileItem.isDirectory()) {
                try {
                    Glide.with(mcontext).load(R.drawable.ic_folder).into(holder.img_folderr);
                } catch (Exception e) {
                }
            } else {
                if (fileItem.isFile()) {
                    try {
                        Glide.with(mcontext).load(R.drawable.ic_play_black).into(holder.img_folderr);
                    } catch (Exception e) {
                    }
                }
            }

            holder.rl_main_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileItem.isDirectory()) {
                        Model_top_data model_top_data = new Model_top_data(fileItem.getName(), fileItem.getPathFile());
                        stringArrayList.add(model_top_data);
                        // pathItem is set before readFile so that a later back press goes up from
                        // this folder.
                        pathItem = (fileItem.getPathFile());
                        readFile(pathItem);


                    } else {
                        if (fileItem.isFile()) {

                            Intent intent = new Intent(context, TrimActivity.class);
                            // Uses the same "VideoPath" extra key as VideoFragment.
                            intent.putExtra("VideoPath", fileItem.getPathFile());
                            startActivity(intent);

                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_folderr;
            TextView txt_name_folderr;
            RelativeLayout rl_main_folder;

            public MyViewHolder(View itemView) {
                super(itemView);
                txt_name_folderr = itemView.findViewById(R.id.txt_name_folderr);
                img_folderr = itemView.findViewById(R.id.img_folderr);
                rl_main_folder = itemView.findViewById(R.id.rl_main_folder);
            }
        }
    }


    /**
     * Binds the breadcrumb names; tapping one reloads the folder whose path that crumb stores.
     */
    public class Top_adapter extends RecyclerView.Adapter<Top_adapter.MyViewHolder> {
        Context mcontext;
        private ArrayList<Model_top_data> arrayList;

        public Top_adapter(Context context, ArrayList<Model_top_data> arrayList) {
            this.arrayList = arrayList;
            this.mcontext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tv_top.setText(arrayList.get(position).getName());

            holder.tv_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A root crumb may store "//storage/emulated/0/"; readFile accepts it because
                    // File normalizes it, and method_breckpressed treats it as root.
                    pathItem = arrayList.get(position).getPathFile();
                    readFile(pathItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_top;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_top = itemView.findViewById(R.id.tv_top);
            }
        }
    }
}
