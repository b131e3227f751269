/*
 * Shows search results in a RecyclerView as thumbnails: video items show a pause icon and load
 * their thumbnail URL, while other items load their media URL. Tapping the thumbnail opens
 * SearchVideoActivity or SearchImageActivity, depending on the item's type, with the item's fields
 * copied into intent extras. Taps elsewhere on the row go through the ViewHolder to an optional
 * ItemClickListener set with setClickListener. swapeItem reorders the caller's data list in place
 * and notifies the view of the move.
 */
package com.cyvoria.shareyes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.SearchImageActivity;
import com.cyvoria.shareyes.activity.SearchVideoActivity;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    public final ArrayList<MediaDetail> mData;
    public final LayoutInflater mInflater;
    public ItemClickListener mClickListener;
    public final Activity activity;
    /**
     * Static, so every SearchAdapter shares it; it holds the position bound most recently, which
     * need not be the row on screen.
     */
    public static int lastBoundPosition;
    /**
     * Overwritten on each bind, so it holds the item of the most recently bound row and not that
     * of any particular holder.
     */
    public MediaDetail currentMedia;
    public String userId;


    // data is passed into the constructor
    public SearchAdapter(Activity context,ArrayList<MediaDetail> data) {
        this.mInflater = LayoutInflater.from(context);
        this.activity = context;
        this.mData =  data;
    }

    // inflates the row layout from xml when needed
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.search_adapter, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, final int position) {
        SearchAdapter.lastBoundPosition = position;
        currentMedia = mData.get(position);
        Log.d("djfjjcgnjdxg", "onBindViewHolder: "+currentMedia.getMediaUrl());
        // Only the exact string "video" takes this branch; any other type, including "image", is
        // shown as an image from its media URL.
        if(mData.get(position).getType().equals("video"))
        {
            // The image branch hides this icon again, as a recycled holder may have shown it.
            holder.pauseIcon.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions();

            Glide.with(activity).setDefaultRequestOptions(options).load(currentMedia.getThumbnail()).into(holder.thumbnail);

        }
        else
        {
            holder.pauseIcon.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions();

            Glide.with(activity).setDefaultRequestOptions(options).load(currentMedia.getMediaUrl()).into(holder.thumbnail);

        }


        // The lambda reads the holder's current position and mData when tapped, so a move without
        // a rebind still opens the tapped item.
        holder.thumbnail.setOnClickListener(view -> {
            int postion = holder.getAdapterPosition();

            // Types other than "video" and "image" match neither branch, so tapping such an item
            // opens nothing.
            if (mData.get(postion).getType().equals("video"))
            {
                Intent i  = new Intent(activity, SearchVideoActivity.class);
                Log.d("ksjvbcnbvm", "onClick: "+mData.get(postion).getMediaUrl());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("image",mData.get(postion).getMediaUrl());
                i.putExtra("name",mData.get(postion).getName());
                i.putExtra("title",mData.get(postion).getTitle());
                i.putExtra("description",mData.get(postion).getDescription());
                i.putExtra("profile",mData.get(postion).getImage_url());
                i.putExtra("like",mData.get(postion).getLenght());
                i.putExtra("mediaId",mData.get(postion).get_id());
                i.putExtra("views",mData.get(postion).getViews());
                // Only the video branch sends "mp4"; the other keys are the same as in the image
                // branch.
                i.putExtra("mp4",mData.get(postion).getMp4_url());
                // putParcelableArrayListExtra requires getLikes to return an ArrayList whose items
                // are Parcelable.
                i.putParcelableArrayListExtra("likearray", mData.get(postion).getLikes());
                activity.startActivity(i);
            }else if(mData.get(postion).getType().equals("image")){
                Log.d("fkfbbnvbnvm", "onClick: "+mData.get(postion).getLenght());
                Intent intent = new Intent(activity, SearchImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("image",mData.get(postion).getMediaUrl());
                intent.putExtra("name",mData.get(postion).getName());
                intent.putExtra("title",mData.get(postion).getTitle());
                intent.putExtra("description",mData.get(postion).getDescription());
                intent.putExtra("profile",mData.get(postion).getImage_url());
                intent.putExtra("like",mData.get(postion).getLenght());
                intent.putExtra("mediaId",mData.get(postion).get_id());
                intent.putExtra("views",mData.get(postion).getViews());
                intent.putParcelableArrayListExtra("likearray", mData.get(postion).getLikes());
                activity.startActivity(intent);

            }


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
        public final ImageView pauseIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            pauseIcon = itemView.findViewById(R.id.pause);
            // Taps on the thumbnail go to the listener set in onBindViewHolder, because a
            // clickable child handles its own touches; this listener receives taps on the rest of
            // the row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Does nothing until setClickListener is called; getAdapterPosition supplies the
            // holder's current position in the adapter.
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

    public void swapeItem(int fromposition, int toPosition){
        // Collections.swap throws IndexOutOfBoundsException if either index is outside mData. For
        // adjacent indices, for example 1 and 2 on [A, B, C], the swap gives [A, C, B], the same
        // order that notifyItemMoved(1, 2) describes, so the view stays in step with the data.
        Collections.swap(mData, fromposition, toPosition);
        notifyItemMoved(fromposition, toPosition);

    }


}
