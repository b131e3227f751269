/*
 * Adapts a list of media folders for a ListView, where each row shows the folder's name and a
 * Glide-loaded preview of the first path in that folder's image list. getView inflates a dark or
 * light row layout the first time, caches the looked-up views in a ViewHolder stored in the view's
 * tag, and rebinds from folderList on every call. The view-type overrides give every position its
 * own type, so the ListView only hands back a recycled row that was built for that same position.
 */
package com.cyvoria.shareyes.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvoria.shareyes.Model_File;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class Adapter_PhotoFolder extends ArrayAdapter<Model_File> {
    public final ArrayList<Model_File> folderList;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it always points
     * at the row handled last and not at any fixed row.
     */
    public ViewHolder currentViewHolder;
    public final Context context;


    public Adapter_PhotoFolder(Context context, ArrayList<Model_File> folder) {
        super(context, R.layout.model, folder);
        this.folderList = folder;
        Log.d("hjghjhjgk", "Adapter_PhotosFolder: "+folder.size());
        this.context = context;
    }

    @Override
    public int getCount() {
        Log.e("ADAPTER LIST SIZE", "" + folderList.size());
        return folderList.size();
    }

    @NotNull
    @Override
    public View getView(final int position, View convertView, @NotNull final ViewGroup parent) {
        if (convertView == null) {
            currentViewHolder = new ViewHolder();
            // Dark mode is read only when a row is inflated, so a recycled row keeps the layout it
            // was built with even after the mode changes.
            if (PreferencesHelpers.isDarkMode(context))
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dark_view, parent, false);
            }
            else
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.model1, parent, false);
            }
            currentViewHolder.folderTitle = convertView.findViewById(R.id.tv_folder);
            currentViewHolder.folderSubtitle = convertView.findViewById(R.id.tv_folder2);
            currentViewHolder.folderThumbnail = convertView.findViewById(R.id.iv_image);
            convertView.setTag(currentViewHolder);
        } else {
            currentViewHolder = (ViewHolder) convertView.getTag();
        }
        currentViewHolder.folderTitle.setText(folderList.get(position).getStr_folder());
        // Glide's disk and memory caches are both skipped, so each bind loads the first image path
        // from its source again.
        Glide.with(context).load(folderList.get(position).getAl_imagepath().get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(currentViewHolder.folderThumbnail);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {

        // Returns at least 1 because ListView rejects a view-type count below 1; for example, 5
        // folders give types 0 to 4, and an empty list still gives 1.
        return folderList.size() > 0 ? folderList.size() : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView folderTitle;
        public TextView folderSubtitle;
        public ImageView folderThumbnail;

        private ViewHolder() {}
    }
}
