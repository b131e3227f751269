package com.cyvoria.shareyes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.UserImageActivity;
import com.cyvoria.shareyes.model.MediaDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 *  UserImageProfileAdapter its used for Show User Image
 */
public class UserImageProfileAdapter extends RecyclerView.Adapter<UserImageProfileAdapter.ViewHolder> {
    public final ArrayList<MediaDetail> mData;
    public final LayoutInflater mInflater;
    public ItemClickListener mClickListener;
    public final Activity activity;
    /**
     * Static and shared by all instances. It holds the position bound most recently.
     */
    public static int lastBoundPosition;
    public MediaDetail currentMedia;
    public ArrayList<MediaDetail> currentList;
    public String currentName;
    public String userId;


    // data is passed into the constructor
    public UserImageProfileAdapter(Activity context, ArrayList<MediaDetail> data) {
        this.mInflater = LayoutInflater.from(context);
        this.activity = context;
        this.mData = data;
        Log.d("scbnvbncx", "UserProfileAdapter: "+mData.size());

    }

    // inflates the row layout from xml when needed
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_profile_adapter, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, final int position) {
        UserImageProfileAdapter.lastBoundPosition = position;
        currentMedia = mData.get(position);
        // currentList aliases mData, so swapeItem reorders the same list the adapter displays.
        currentList = mData;
        currentName = currentMedia.getName();
        Log.d("cmvbcmvbnm", "onBindViewHolder: "+mData.size());


        if(mData.size()==0)
        {
            holder.emptyMessage.setVisibility(View.VISIBLE);
            Log.d("bnbnbnJHJHVJ", "onBindViewHolder123: jhghfghfgf");
            holder.emptyMessage.setText("No Uploaded Image");
        }else {
            // Picasso loads the full media URL straight into the thumbnail.
            Picasso.with(activity).load(currentMedia.getMediaUrl())
                    .into(holder.thumbnail);

        }

        // The whole list and the holder's current position are sent so UserImageActivity can open
        // on the tapped image. The "deleteImage" and "image" extras carry their own key as the
        // value.
        holder.thumbnail.setOnClickListener(view -> {

            Intent intent = new Intent(activity, UserImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra("arraylist", mData);
            intent.putExtra("deleteImage","deleteImage");
            intent.putExtra("name",currentName);
            intent.putExtra("image","image");
            intent.putExtra("position",holder.getAdapterPosition());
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
        public TextView emptyMessage;
        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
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
     * Swaps in currentList, which is set only after the first bind. Before any row is bound it is
     * null.
     */
    public void swapeItem(int fromposition, int toPosition){
        Collections.swap(currentList, fromposition, toPosition);
        notifyItemMoved(fromposition, toPosition);

    }


}
