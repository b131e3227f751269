/*
 * Lists a user's videos in a RecyclerView, loading each item's thumbnail with Glide and opening
 * UserVideoActivity when the thumbnail is tapped. The intent carries the whole mData list, the
 * tapped item's mp4 URL and its position, so the receiving activity has the full list as well as
 * the tapped index. The ViewHolder forwards taps on the rest of the row to an optional
 * ItemClickListener, and swapeItem reorders mData in place and tells RecyclerView about the move.
 */
package com.cyvoria.shareyes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.UserVideoActivity;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class UserVideoProfileAdapter extends RecyclerView.Adapter<UserVideoProfileAdapter.ViewHolder> {
    public final ArrayList<MediaDetail> mData;
    public final LayoutInflater mInflater;
    public ItemClickListener mClickListener;
    public final Activity activity;
    public static int postion;
    public MediaDetail currentMedia;
    /**
     * Static, so every instance shares it; each bind overwrites it with that item's mp4 URL,
     * leaving the URL of the most recently bound row, which need not be the row on screen or the
     * one tapped.
     */
    public static String currentVideoUrl;
    public String userId;

    // data is passed into the constructor
    public UserVideoProfileAdapter(Activity context, ArrayList<MediaDetail> data) {
        this.mInflater = LayoutInflater.from(context);
        this.activity = context;
        this.mData = data;
        Log.d("djvncbncvncmn", "ShowImageAdapter: "+mData.size());
    }

    // inflates the row layout from xml when needed
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_video_adapter, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        currentMedia = mData.get(position);
        currentVideoUrl = currentMedia.getMp4_url();
        Log.d("djfjjcgnjdxg", "onBindViewHolder: "+currentMedia.getMp4_url());
        RequestOptions options = new RequestOptions();

        Glide.with(activity).setDefaultRequestOptions(options).load(currentMedia.getThumbnail()).into(holder.thumbnail);


        // Reads mData when tapped, at the holder's current position.
        holder.thumbnail.setOnClickListener(view -> {


            Intent intent = new Intent(activity, UserVideoActivity.class);
            Bundle args = new Bundle();
            // The list is wrapped in a Bundle and merged into the intent's extras with putExtras,
            // which has the same effect as putting it directly under the key "arraylist".
            args.putParcelableArrayList("arraylist", mData);
            intent.putExtras(args);
            // The "deleteVideo" and "video" extras carry their own key as their value.
            intent.putExtra("deleteVideo","deleteVideo");
            intent.putExtra("mp4uRL",mData.get(holder.getAdapterPosition()).getMp4_url());
            intent.putExtra("position",holder.getAdapterPosition());
            intent.putExtra("video","video");
            activity.startActivity(intent);

        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumbnail;
        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            // Thumbnail taps are caught by the thumbnail's own listener set in onBindViewHolder;
            // this listener receives taps on the rest of the row.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // implemented to respond to row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Swaps within mData, the caller's list. Only this adapter is notified.
     */
    public void swapeItem(int fromposition, int toPosition){
        // Adjacent indices keep data and view in step: swapping 0 and 1 on [A, B, C] gives [B, A,
        // C], the same order notifyItemMoved(0, 1) reports. An index outside mData makes
        // Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(mData, fromposition, toPosition);
        notifyItemMoved(fromposition, toPosition);

    }


}
