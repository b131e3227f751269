/*
 * Each bind turns a Gallery_Model's folder path into a File and guesses a MIME type from the file
 * name alone. That type picks the row icon and what a tap opens. The checkbox keeps the row's
 * state in the shared send list. It also updates the static Send button, Cancel button and counter
 * of SendAnywhere_SendReceivie_Activity, so those views must be set before any box is checked.
 */
package com.cyvoria.shareyes.Shareit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The rows of a history list. Checking a row adds its file to Shareit_Main_activity.filesToBeSentSet
 * for sending again; tapping a row opens it in SendAnywhere_History_Vieweractivity by its type.
 */
public class Recevinghistory_Adapter extends RecyclerView.Adapter<Recevinghistory_Adapter.MyViewHolder> {

    /**
     * The list is held by reference; changes to it show only after the adapter is notified.
     */
    public ArrayList<Gallery_Model> items;
    public Context context;

    public Recevinghistory_Adapter(ArrayList<Gallery_Model> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Light or dark row layout is chosen each time a holder is created, from the current
        // preference.
        int layout = PreferencesHelpers.isDarkMode(context) ? R.layout.darkmode_history_item : R.layout.history_item;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Gallery_Model item = items.get(position);
        final File file = new File(item.getFolderpath());
        final String path = file.getAbsolutePath();
        // The type comes from the extension only, for example "photo.jpg" gives "image/jpeg"; a
        // name with no known extension gives null.
        final String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        holder.name.setText(item.getFilesname());
        holder.date.setText(item.getDate().toString());
        // Directories and null types share the folder icon. The prefix checks for image, audio and
        // video run before the suffix checks, so "application/pdf" and "application/msword" fall
        // to the pdf and doc icons.
        if (file.isDirectory() || mimeType == null) {
            holder.icon.setImageResource(R.drawable.folder);
        } else if (mimeType.startsWith("image")) {
            // Image rows show the file itself as the thumbnail.
            holder.icon.setImageURI(Uri.fromFile(file));
        } else if (mimeType.startsWith("audio")) {
            holder.icon.setImageResource(R.drawable.default_art);
        } else if (mimeType.startsWith("video")) {
            holder.icon.setImageResource(R.drawable.ic_videocam);
        } else if (mimeType.endsWith("pdf")) {
            holder.icon.setImageResource(R.drawable.pdficon);
        } else if (mimeType.endsWith("msword")) {
            holder.icon.setImageResource(R.drawable.docicon);
        } else {
            holder.icon.setImageResource(R.drawable.ic_style);
        }

        // The old listener goes first, so a recycled row does not change the previous file.
        holder.checkBox.setOnCheckedChangeListener(null);
        // File equality compares paths, so a new File built on each bind still matches one added
        // to the list earlier.
        holder.checkBox.setChecked(Shareit_Main_activity.filesToBeSentSet.contains(file));
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                Shareit_Main_activity.filesToBeSentSet.add(file);
            } else {
                Shareit_Main_activity.filesToBeSentSet.remove(file);
            }
            // Both buttons and their backgrounds follow whether anything is selected; with two
            // boxes checked the counter reads "Selected (2)".
            boolean any = Shareit_Main_activity.filesToBeSentSet.size() > 0;
            SendAnywhere_SendReceivie_Activity.bSend.setEnabled(any);
            SendAnywhere_SendReceivie_Activity.cancel.setEnabled(any);
            SendAnywhere_SendReceivie_Activity.bSend.setBackground(context.getResources().getDrawable(any ? R.drawable.sendingbordr : R.drawable.buttonbordr));
            SendAnywhere_SendReceivie_Activity.cancel.setBackground(context.getResources().getDrawable(any ? R.drawable.canclebordr : R.drawable.buttonbordr));
            SendAnywhere_SendReceivie_Activity.counting.setText("Selected (" + Shareit_Main_activity.filesToBeSentSet.size() + ")");
        });

        holder.layout.setOnClickListener(view -> {
            // A null type covers directories and names with no known type; both end here with the
            // same message.
            if (mimeType == null) {
                Toast.makeText(context, "Its a directory", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, SendAnywhere_History_Vieweractivity.class);
            // Image, video, audio and pdf open the history viewer with the absolute path under a
            // key named after the type.
            if (mimeType.startsWith("image")) {
                intent.putExtra("image", path);
            } else if (mimeType.startsWith("video")) {
                intent.putExtra("video", path);
            } else if (mimeType.startsWith("audio")) {
                // Audio also carries the file name for display and a "progress" marker.
                intent.putExtra("audio", path);
                intent.putExtra("audioname", file.getName());
                intent.putExtra("progress", "progress");
            } else if (mimeType.endsWith("pdf")) {
                intent.putExtra("pdf", path);
            } else {
                // Other types open in an outside app through a content URI. The FileProvider
                // authority is the package name, so that provider must cover the file's folder.
                // The read grant lets the chosen app open the URI. NEW_TASK is needed because the
                // context may not be an activity.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType.endsWith("msword") ? "application/msword" : "*/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(intent);
        });
    }

    /**
     * Both row layouts must define these five ids.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name, date;
        public CheckBox checkBox;
        public RelativeLayout layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.album_art_image_view);
            name = itemView.findViewById(R.id.song_name);
            date = itemView.findViewById(R.id.date);
            checkBox = itemView.findViewById(R.id.cbToBeSent);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
