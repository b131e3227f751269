/*
 * Shows the videos of one folder, chosen by folderPosition, as rows in a list backed by an
 * ArrayAdapter of Model_File. The row count comes from that folder's video path list, not from the
 * size of folders. Each row shows a Glide thumbnail of one path, with caching off, and the
 * folder's video name. A new row uses the dark or the light layout according to
 * PreferencesHelpers.isDarkMode. Tapping the thumbnail opens UploadVideoActivity with the path and
 * the folder index.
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
import com.cyvoria.shareyes.activity.UploadVideoActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class VideoViewAdapter  extends ArrayAdapter<Model_File> {
    public final ArrayList<Model_File> folders;
    public final Activity activity;
    public final int folderPosition;
    /**
     * Shared by every getView call and reassigned on each one; the click lambda captures i and
     * folderPosition, not this field.
     */
    public ViewHolder holder;

    public VideoViewAdapter(Activity activity, ArrayList<Model_File> folders,
                            int folderPosition) {
        // getView inflates dark_view or model1 itself instead of the layout passed here.
        super(activity, R.layout.model, folders);
        this.folders = folders;
        Log.d("dkgjkfkj", "GridViewAdapter: " + folders.size());
        this.activity = activity;
        this.folderPosition = folderPosition;
    }

    @Override
    public int getCount() {
        // folderPosition must be a valid index into folders; otherwise this and every other lookup
        // throws IndexOutOfBoundsException.
        return folders.get(folderPosition).getAl_videopath().size();
    }

    @NotNull
    @Override
    public View getView(int i, View view, @NotNull ViewGroup viewGroup) {
        // The dark-mode check runs only when a new row is inflated; a recycled row keeps the
        // layout it was built with.
        if (view == null) {
            holder = new ViewHolder();
            if (PreferencesHelpers.isDarkMode(activity)) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.dark_view, viewGroup, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.model1, viewGroup, false);
            }
            holder.folderName = view.findViewById(R.id.tv_folder);
            holder.thumbnail = view.findViewById(R.id.iv_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.folderName.setVisibility(View.VISIBLE);
        Glide.with(activity)
                .load(folders.get(folderPosition).getAl_videopath().get(i))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.thumbnail);
        holder.folderName.setText(folders.get(folderPosition).getVideo_name());
        holder.thumbnail.setOnClickListener(v -> {
            Log.d("dljfkjgk", "getView: " + folders.get(folderPosition).alImagepath);
            Intent intent = new Intent(activity, UploadVideoActivity.class);
            intent.putExtra("videopath", folders.get(folderPosition).getAl_videopath().get(i));
            intent.putExtra("position", folderPosition);
            activity.startActivity(intent);
        });
        return view;
    }

    /**
     * getItemViewType returns the position, so the count must be at least the number of rows.
     * Because of this, no two rows share a type and ListView never recycles one row's view for
     * another position. With no rows it returns 1, since an adapter needs at least one type.
     */
    @Override
    public int getViewTypeCount() {
        if (folders.get(folderPosition).getAl_videopath().size() > 0) {
            return folders.get(folderPosition).getAl_videopath().size();
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public static class ViewHolder {
        public TextView folderName;
        public ImageView thumbnail;

        private ViewHolder() {}
    }
}
