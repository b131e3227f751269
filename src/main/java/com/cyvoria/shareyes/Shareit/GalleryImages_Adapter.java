/*
 * Binds a list of image Files to RecyclerView cards, each showing the file name, a Glide-loaded
 * thumbnail and a checkbox reflecting membership in the shared
 * Shareit_Main_activity.filesToBeSentSet. A tap anywhere on the card is forwarded to the checkbox.
 * The checkbox listener adds or removes the file in that set, then restyles All_Tab_Acivity's send
 * and cancel buttons and updates its selection counter. Each new holder gets its layout from the
 * dark-mode preference. Holders are recycled across positions, which is why binding detaches the
 * listener before restoring the checked state.
 */
package com.cyvoria.shareyes.Shareit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryImages_Adapter extends RecyclerView.Adapter<GalleryImages_Adapter.MyViewHolder> {

    /**
     * Items in display order; getItemCount and onBindViewHolder index into it directly, so the
     * adapter must be notified after the list changes.
     */
    public ArrayList<File> images;
    public Context context;
    public boolean darkMode;

    public GalleryImages_Adapter(ArrayList<File> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return images.size();

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int i) {

        Log.d("sizebatao", "onBindViewHolder: " + images.size());
        Log.d("batoao", "onBindViewHolder: " + String.valueOf(images.get(i)));

        final File file = images.get(i);
        String imgpath = file.getAbsolutePath();
        Log.d("jshdhsh", "onBindViewHolder: " + imgpath);
        Log.d("filename55553", "onBindViewHolder: " + file.getName());
        String fileName = file.getName();
        holder.imageName.setText(fileName);


        // Glide shows a load at half the target size as a quick preview and keeps decoded results
        // in its disk cache, so scrolling back to a card need not decode the full image again.
        Glide.with(context)
                .load(file)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);


        // A recycled holder still carries the listener bound to its previous file; detaching it
        // first stops the next setChecked from adding or removing that other file.
        holder.checkBox.setOnCheckedChangeListener(null);

        //checking if already selected
        holder.checkBox.setChecked(Shareit_Main_activity.filesToBeSentSet.contains(file));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes card taps through the checkbox so both paths run the same selection
                // listener.
                holder.checkBox.performClick();
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("aayaisme", "onCheckedChanged: ismeaaya");
                if (!(compoundButton.isPressed()) && compoundButton.isPressed())
                    return;


                if (isChecked) {
                    Shareit_Main_activity.filesToBeSentSet.add(file);


                } else if (Shareit_Main_activity.filesToBeSentSet.contains(file)) {
                    Shareit_Main_activity.filesToBeSentSet.remove(file);
                }
                // Button state follows the whole set, not this card. For example, one image ticked
                // gives size 1, enabling send and cancel with sendingbordr and canclebordr
                // backgrounds and black text. Unticking it gives size 0, disabling both with
                // buttonbordr backgrounds and white text.
                if (Shareit_Main_activity.filesToBeSentSet.size() > 0) {

                    All_Tab_Acivity.bSend.setEnabled(true);
                    All_Tab_Acivity.cancle.setEnabled(true);

                    Drawable myIcon = GalleryImages_Adapter.getAdapterContext(GalleryImages_Adapter.this).getResources().getDrawable(R.drawable.sendingbordr);
                    All_Tab_Acivity.bSend.setBackground(myIcon);

                    Drawable myIcon1 = GalleryImages_Adapter.getAdapterContext(GalleryImages_Adapter.this).getResources().getDrawable(R.drawable.canclebordr);
                    All_Tab_Acivity.cancle.setBackground(myIcon1);


                    All_Tab_Acivity.cancle.setTextColor(Color.parseColor("#000000"));
                    All_Tab_Acivity.cancle.setEnabled(true);
                    All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.black));
                    All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.black));
                    Log.d("size122", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());
                } else {
                    All_Tab_Acivity.bSend.setEnabled(false);
                    All_Tab_Acivity.cancle.setEnabled(false);
                    Drawable myIcon1 = GalleryImages_Adapter.getAdapterContext(GalleryImages_Adapter.this).getResources().getDrawable(R.drawable.buttonbordr);
                    All_Tab_Acivity.cancle.setBackground(myIcon1);
                    All_Tab_Acivity.cancle.setTextColor(Color.parseColor("#FFFFFF"));

                    All_Tab_Acivity.cancle.setEnabled(false);
                    All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.white));
                    All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.white));
                    Drawable myIcon = GalleryImages_Adapter.getAdapterContext(GalleryImages_Adapter.this).getResources().getDrawable(R.drawable.buttonbordr);
                    All_Tab_Acivity.bSend.setBackground(myIcon);
                    Log.d("size", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());
                }

                // The counter uses the same shared size, so it also counts files picked in other
                // adapters; e.g. two images and one video show "Selected (3)".
                All_Tab_Acivity.counting.setText("Selected (" + Shareit_Main_activity.filesToBeSentSet.size() + ")");
            }

        });

    }


    /**
     * Returns the context given to the constructor. The listeners pass GalleryImages_Adapter.this
     * because inside an anonymous listener, this refers to the listener.
     */
    public static Context getAdapterContext(GalleryImages_Adapter galleryRecyclerViewAdapter) {
        return galleryRecyclerViewAdapter.context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stored on the adapter but used only here, to pick which card layout a new holder gets.
        darkMode = PreferencesHelpers.isDarkMode(context);


        if (darkMode) {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.darkmode_image_item, null);
            return new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, null);
            return new MyViewHolder(v);
        }

    }

    /**
     * Caches the card's child views once per holder. Both item layouts must contain the imageView,
     * cbToBeSent, cardview and imgname ids, or the matching field is null and binding fails.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public CheckBox checkBox;
        public CardView cardView;
        public TextView imageName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.cbToBeSent);
            cardView = itemView.findViewById(R.id.cardview);
            imageName = itemView.findViewById(R.id.imgname);

        }
    }
}
