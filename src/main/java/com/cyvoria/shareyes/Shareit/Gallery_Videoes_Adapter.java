/*
 * Binds a list of video Files to RecyclerView cards showing the file name, a small thumbnail
 * decoded from the video, the overlay icon held in pauseIcon, and a checkbox tied to the shared
 * Shareit_Main_activity.filesToBeSentSet. Card taps are forwarded to the checkbox. Its listener
 * updates the set, the enabled state and styling of All_Tab_Acivity's send and cancel buttons, and
 * the selection counter. The adapter reuses the image adapter's card layouts, choosing the dark or
 * light one for each new holder.
 */
package com.cyvoria.shareyes.Shareit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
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

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.util.ArrayList;

public class Gallery_Videoes_Adapter extends RecyclerView.Adapter<Gallery_Videoes_Adapter.MyViewHolder> {

    /**
     * Items in display order; getItemCount and onBindViewHolder read it directly.
     */
    public ArrayList<File> videoes;

    public Context context;
    public String path;
    public boolean darkMode;

    public Gallery_Videoes_Adapter(ArrayList<File> videoes, Context context) {
        this.videoes = videoes;
        this.context = context;

    }


    //Method for creating thumbnail for videoes.
    public Bitmap createVideoThumbNail(String path) {
        // Decodes a micro-size frame from the video at path on every call, with no caching.
        // ThumbnailUtils returns null when the file cannot be decoded.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);

    }

    @Override
    public int getItemCount() {

        return videoes.size();

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int i) {

        Log.d("sizebatao", "onBindViewHolder: " + videoes.size());
        Log.d("batoao", "onBindViewHolder: " + String.valueOf(videoes.get(i)));

        final File file = videoes.get(i);
        // File.toString yields the path as stored in the File, the same value getPath gives.
        String videoPath = String.valueOf(file);
        String fileName = file.getName();
        holder.imageName.setText(fileName);

        Log.d("piiiiiiiiii", "onBindViewHolder: " + file.lastModified());

        // A null thumbnail clears the image, so a video that cannot be decoded shows an empty
        // picture rather than the previous item's.
        holder.imageView.setImageBitmap(createVideoThumbNail(videoPath));
        // Made visible on each bind; the image adapter leaves this view as the layout defines it.
        holder.pauseIcon.setVisibility(View.VISIBLE);

        // Detached before setChecked so the listener left from the holder's previous file cannot
        // change the set for that other file while the box is restored.
        holder.checkBox.setOnCheckedChangeListener(null);

        holder.checkBox.setChecked(Shareit_Main_activity.filesToBeSentSet.contains(file));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card taps go through the checkbox so both run one selection listener.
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

                // State follows the whole set. For example, ticking the first video gives size 1
                // and enables both buttons with sendingbordr and canclebordr backgrounds and black
                // text. Unticking it again gives 0, disabling them with buttonbordr backgrounds
                // and white text.
                if (Shareit_Main_activity.filesToBeSentSet.size() > 0) {
                    All_Tab_Acivity.bSend.setEnabled(true);
                    All_Tab_Acivity.cancle.setEnabled(true);

                    Drawable myIcon1 = Gallery_Videoes_Adapter.getAdapterContext(Gallery_Videoes_Adapter.this).getResources().getDrawable(R.drawable.sendingbordr);
                    All_Tab_Acivity.bSend.setBackground(myIcon1);
                    Drawable myIcon = Gallery_Videoes_Adapter.getAdapterContext(Gallery_Videoes_Adapter.this).getResources().getDrawable(R.drawable.canclebordr);
                    All_Tab_Acivity.cancle.setBackground(myIcon);
                    All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.black));
                    All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.black));

                    All_Tab_Acivity.cancle.setEnabled(true);

                    Log.d("size122", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());
                } else {
                    All_Tab_Acivity.bSend.setEnabled(false);
                    All_Tab_Acivity.cancle.setEnabled(false);
                    Drawable myIcon1 = Gallery_Videoes_Adapter.getAdapterContext(Gallery_Videoes_Adapter.this).getResources().getDrawable(R.drawable.buttonbordr);
                    All_Tab_Acivity.cancle.setBackground(myIcon1);
                    All_Tab_Acivity.cancle.setEnabled(false);
                    All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.white));
                    All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.white));
                    Drawable myIcon = Gallery_Videoes_Adapter.getAdapterContext(Gallery_Videoes_Adapter.this).getResources().getDrawable(R.drawable.buttonbordr);
                    All_Tab_Acivity.bSend.setBackground(myIcon);
                    Log.d("size", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());

                }

                // The counter reflects the shared size, including files picked in the image and
                // file-list adapters.
                All_Tab_Acivity.counting.setText("Selected (" + Shareit_Main_activity.filesToBeSentSet.size() + ")");
            }

        });
    }

    /**
     * Returns the constructor's context. Listeners pass Gallery_Videoes_Adapter.this because
     * inside an anonymous class, this refers to the listener.
     */
    public static Context getAdapterContext(Gallery_Videoes_Adapter galleryRecyclerViewAdapter) {
        return galleryRecyclerViewAdapter.context;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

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
     * Looks up the card's child views once. Both item layouts must define imageView, cbToBeSent,
     * iconpause, cardview and imgname, or the missing field is null and onBindViewHolder throws.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public CheckBox checkBox;
        public ImageView pauseIcon;
        public CardView cardView;
        public TextView imageName;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.cbToBeSent);
            pauseIcon = itemView.findViewById(R.id.iconpause);
            cardView = itemView.findViewById(R.id.cardview);
            imageName = itemView.findViewById(R.id.imgname);
        }
    }
}
