/*
 * Shows the audio files as a list of rows with a title, album art and a checkbox, each row tied to
 * the file at that item's data path. Checking or unchecking a row, or tapping its card, adds or
 * removes that file in Shareit_Main_activity.filesToBeSentSet. After every change, the static send
 * and cancel buttons and the count label of All_Tab_Acivity are restyled from the list size. Dark
 * mode decides each row's layout when its holder is created.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.ItemHolder> {

    public boolean darkMode;
    /**
     * Backing list; a null list counts as empty in getItemCount.
     */
    public ArrayList<Audio> mData;
    public Context context;

    public SongsAdapter(ArrayList<Audio> datas, Context context) {
        mData = datas;
        this.context = context;
    }

    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        holder.mSongName.setText(mData.get(position).getTitle());

        Log.d("pathingg", "onBindViewHolder: " + mData.get(position).getAlbumId());
        Log.d("jijiijji", "onBindViewHolder: " + mData.get(position).getTitle());
        Log.d("jijiijji123", "onBindViewHolder: " + mData.get(position).getAlbum());
        Log.d("kkk1222", "SongsAdapter: kkkkkjkj");

        // The image loader is set up on every bind, before its shared instance is used below.
        SongUtils.initImageLoader(context);
        // File equality compares path names, so contains and remove match any File entry with this
        // path, not only this object.
        final File file = new File(mData.get(position).getData());
        // getAlbumId must hold a decimal number, since it is parsed as a long to build the album art
        // Uri; any other text throws NumberFormatException.
        ImageLoader.getInstance().displayImage(SongUtils.getAlbumArtUri(Long.parseLong(mData.get(position).getAlbumId())).toString()
                , ItemHolder.getSongsImage(holder), new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.default_art)
                        .showImageOnLoading(R.drawable.default_art)
                        .resetViewBeforeLoading(true)
                        .build());

        // The old listener is removed first so restoring the checked state of a recycled row does
        // not run the previous file's listener and edit the selection for the wrong file.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(Shareit_Main_activity.filesToBeSentSet.contains(file));


        //set listener to check
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the card toggles the checkbox, which runs the listener below
                // just like a direct tap.
                holder.checkBox.performClick();
            }
        });


        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // bind the exact file object
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("aayaisme", "onCheckedChanged: ismeaaya");
                // The block runs whether or not the change came from a press, so programmatic
                // changes also update the list and buttons.
                if (buttonView.isPressed() || !buttonView.isPressed()) {
                    if (isChecked) {

                        Shareit_Main_activity.filesToBeSentSet.add(file);
                        Log.d("adddd123", "onCheckedChanged: adddd");
                    } else if (Shareit_Main_activity.filesToBeSentSet.contains(file)) {
                        Shareit_Main_activity.filesToBeSentSet.remove(file);
                    }


                    // Any selection enables and restyles send and cancel with black text; an empty
                    // one disables them with white text. For example, checking one song then
                    // unchecking it goes from size 1 to 0, leaving both buttons disabled.
                    if (Shareit_Main_activity.filesToBeSentSet.size() > 0) {
                        All_Tab_Acivity.bSend.setEnabled(true);
                        All_Tab_Acivity.cancle.setEnabled(true);
                        Drawable sendround = context.getResources().getDrawable(R.drawable.sendingbordr);
                        All_Tab_Acivity.bSend.setBackground(sendround);
                        Drawable drawable1 = context.getResources().getDrawable(R.drawable.canclebordr);
                        All_Tab_Acivity.cancle.setBackground(drawable1);
                        All_Tab_Acivity.cancle.setTextColor(Color.parseColor("#000000"));
                        All_Tab_Acivity.cancle.setEnabled(true);
                        Log.d("size122", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());
                        All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.black));
                        All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.black));

                    } else {
                        All_Tab_Acivity.bSend.setEnabled(false);
                        All_Tab_Acivity.cancle.setEnabled(false);
                        Drawable drawable1 = context.getResources().getDrawable(R.drawable.buttonbordr);
                        All_Tab_Acivity.cancle.setBackground(drawable1);
                        All_Tab_Acivity.cancle.setTextColor(Color.parseColor("#FFFFFF"));
                        All_Tab_Acivity.cancle.setEnabled(false);
                        Drawable sendround = context.getResources().getDrawable(R.drawable.buttonbordr);
                        All_Tab_Acivity.bSend.setBackground(sendround);
                        All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.white));
                        All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.white));
                        Log.d("size", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());
                    }

                    // With three files selected this reads "Selected (3)".
                    String selectedText = "Selected (" + Shareit_Main_activity.filesToBeSentSet.size() + ")";
                    All_Tab_Acivity.counting.setText(selectedText);

                }
            }
        });


    }

    /**
     * Dark mode is read from preferences each time a holder is created, so recycled holders keep
     * the layout they were inflated with.
     */
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        darkMode = PreferencesHelpers.isDarkMode(context);
        if (darkMode) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.darkmode_songs_itemmusic, viewGroup, false);
            return new ItemHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.songs_itemmusic, viewGroup, false);
            return new ItemHolder(view);

        }
    }


    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    /**
     * Caches each row's views once so binding does not look them up again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView mSongsImage;
        public TextView mSongName;
        public CheckBox checkBox;
        public CardView cardView;

        public ItemHolder(View itemView) {
            super(itemView);
            mSongsImage = itemView.findViewById(R.id.album_art_image_view);
            mSongName = itemView.findViewById(R.id.song_name);
            checkBox = itemView.findViewById(R.id.cbToBeSent);
            cardView = itemView.findViewById(R.id.cardview);

        }

        public static ImageView getSongsImage(ItemHolder songsListHolder) {
            return songsListHolder.mSongsImage;
        }
    }
}
