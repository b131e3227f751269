/*
 * Fills a grid with the images of one folder, picked by folderIndex from a list of Model_File, so
 * every count and lookup goes through that folder's image path list. getView inflates a dark or
 * light cell, loads the image path with Glide and sets a click that opens UploadImageActivity for
 * that image. The view-type methods give each position its own type, so a recycled view handed
 * back has been built for the same position.
 */
package com.cyvoria.shareyes;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvoria.shareyes.activity.UploadImageActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class GridViewAdapter extends ArrayAdapter<Model_File> {

    public final ArrayList<Model_File> folders;
    public final int folderIndex;
    /**
     * Reassigned on every getView call, so it always refers to the holder of the cell bound last.
     */
    public ViewHolder holder;
    public final Activity activity;

    public GridViewAdapter(Activity activity, ArrayList<Model_File> folders, int folderIndex) {
        // The layout passed to super is not used by getView, which inflates its own layout.
        super(activity, R.layout.model, folders);
        this.folders = folders;
        this.activity = activity;
        this.folderIndex = folderIndex;
    }

    @Override
    public int getCount() {
        // The count is the number of images in the chosen folder, not the number of folders in the
        // list.
        return folders.get(folderIndex).getAl_imagepath().size();
    }

    @NotNull
    @Override
    public View getView(final int i, View view, @NotNull ViewGroup viewGroup) {

        if (view == null) {
            holder = new ViewHolder();

            // Dark or light layout is chosen only when a cell is first inflated; a recycled cell
            // keeps its layout.
            if (PreferencesHelpers.isDarkMode(activity)) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.dark_view, viewGroup, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.model1, viewGroup, false);
            }

            holder.folderName = view.findViewById(R.id.tv_folder);
            holder.imageView = view.findViewById(R.id.iv_image);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.folderName.setVisibility(View.VISIBLE);

        // Both caches are skipped, so the image is loaded from its path each time the cell is
        // bound.
        Glide.with(activity).load(folders.get(folderIndex).getAl_imagepath().get(i))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.imageView);

        holder.folderName.setText(folders.get(folderIndex).getImage_name());

        holder.imageView.setOnClickListener(v -> {
            Log.d("dljfkjgk", "getView: "+folders.get(folderIndex).alImagepath);
            Intent i1 = new Intent(activity, UploadImageActivity.class);
            i1.putExtra("title", folders.get(folderIndex).getImage_name());
            i1.putExtra("imagepath", folders.get(folderIndex).getAl_imagepath().get(i));
            // "position" carries the folder index, not the index of the clicked image.
            i1.putExtra("position", folderIndex);
            activity.startActivity(i1);
        });
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // With five images this returns 5 and getItemViewType gives positions 0 to 4 a type each;
        // an empty folder still reports one type.
        if (folders.get(folderIndex).getAl_imagepath().size() > 0) {
            return folders.get(folderIndex).getAl_imagepath().size();
        }
        return 1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position keeps each type below getViewTypeCount, since positions run from
        // 0 to the image count minus one.
        return i;
    }

    public static class ViewHolder {
        public TextView folderName;
        public ImageView imageView;

        /**
         * Private, so only the adapter creates holders.
         */
        private ViewHolder() {
        }
    }
}
