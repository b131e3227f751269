/*
 * Lists received files in a RecyclerView. Each entry is turned into a path under the external
 * storage root plus a folder named after the app_name string. Its row shows the entry text, the
 * file's size in KB, a full green progress bar and an icon picked from the type guessed from the
 * name. Tapping a row guesses the type again, then either opens
 * SendAnywhere_History_Vieweractivity with the path under a type key or hands a FileProvider URI
 * to another app. animateProgress, with its static counter and handler, is shared by all
 * instances.
 */
package com.cyvoria.shareyes.extra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.Shareit.SendAnywhere_History_Vieweractivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class Receiving_progress_Adapter extends RecyclerView.Adapter<Receiving_progress_Adapter.MyViewHolder> {

    /**
     * Shared by every instance. animateProgress() only counts up and nothing here resets it, so once it
     * reaches 100 a later animateProgress() call does nothing.
     */
    public static int progressStatus;
    /**
     * A Handler with no Looper argument binds to the thread that first loads this class. animateProgress()
     * needs that to be the main thread, because its posts touch a view.
     */
    public static Handler handler = new Handler();
    /**
     * Entry strings: each is shown as is, and on disk it is resolved as dir + its absolute path.
     */
    public ArrayList<String> filercv;
    public Context context;
    public boolean darkModeEnabled;
    /**
     * Running total in whole MB, integer-divided per file. It is added to on every bind and never
     * reset here, so a row bound twice adds its size twice.
     */
    public int totalSize=0;
    public Receiving_progress_Adapter(ArrayList<String> filercv, Context context) {
        this.filercv=filercv;
        this.context=context;
    }

    /**
     * Static accessor that the click listener uses to reach the adapter's context for building
     * intents and toasts.
     */
    public static Context getContext(Receiving_progress_Adapter receiving_progress_adapter) {
        return receiving_progress_adapter.context;
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable holding one. Otherwise it
     * renders the drawable into a new ARGB_8888 bitmap of its intrinsic size, falling back to 1x1
     * when either dimension is zero or negative, as with drawables that have no intrinsic size.
     */
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.drawable.BitmapDrawable bitmapDrawable = (android.graphics.drawable.BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        android.graphics.Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        }

        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // Bounds must cover the canvas, because a drawable draws only inside its bounds and a
        // fresh one's bounds are empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Counts progressStatus up to 100 on a background thread, one step every 20 ms, so from 0 it
     * takes about 2 s. Each step is posted to the holder's bar.
     */
    public static void animateProgress(final MyViewHolder holder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;

                    try {
                        // An interrupt is only logged; the loop keeps counting.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Each posted runnable reads progressStatus when it runs on the handler's
                    // thread, not when it was posted, so the bar can skip or repeat values.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.progressBar.setProgress(progressStatus);
                        }
                    });
                }
            }
        }).start();
    }

    public android.graphics.Bitmap createVideoThumbNail(String s) {
        // MICRO_KIND asks for a small thumbnail. The call returns null when no frame can be read,
        // and that null is then passed to setImageBitmap.
        return ThumbnailUtils.createVideoThumbnail(s, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    @Override
    public int getItemCount() {
        return filercv.size();
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String entry = filercv.get(position);
        String filepaths= "";
        // entry is used two ways: as its own File for the name, the directory check and the type
        // guess, and as the tail of dir + absolute path for the size, thumbnails and the opened
        // file.
        File file = new File(entry);
        String entryPath =file.getAbsolutePath();
        holder.mSongName.setText(entry);
        entryPath = file.getAbsolutePath();

        String foldername = context.getResources().getString(R.string.app_name);
        Log.d("foldername8", "onBindViewHolder: "+foldername);
        // Base folder for received files: the external storage root followed by the app_name
        // string.
        String dir = Environment.getExternalStorageDirectory().toString() + "/" + foldername;
        Log.d("pathhh1", "onBindViewHolder: "+dir);
        String fullpath = dir + entryPath;
        File file1 = new File(fullpath);
        final String  fullPath = dir+entryPath;
        String filename =file.getName();
        // File.length() is 0 for a missing file, so such rows show "0kb". Size is in whole KB by
        // integer division: 5,000,000 bytes gives 4882, which then adds 4 (4882 / 1024) to
        // totalSize.
        String size =String.valueOf(file1.length()/1024);
        int intsize = Integer.parseInt(size);
        this.totalSize = totalSize + (intsize / 1024);
        Log.d("ssizee444","onBindViewHolder: "+totalSize);
        String len = size+"kb";
        Log.d("gggggsize","onBindViewHolder: "+len);

        holder.mSongName.setText(entry);
        holder.size.setText(len);
        // Every row is shown as complete, in green; the bar is not tied to any transfer here.
        holder.progressBar.setProgress(100);
        holder.progressBar.setProgressTintList(ColorStateList.valueOf(Color.GREEN));
        String directory = file.getAbsolutePath();
        directory = Environment.getExternalStorageDirectory().toString() +"/";
         filepaths = dir + entryPath;
        // The directory check uses the entry as its own path, not the path under the app folder.
        if (file.isDirectory()) {
            MyViewHolder.getSongsImage(holder).setImageResource(R.drawable.folder);
        } else {

            // The type comes from the name's extension only. A null result, from a missing or
            // unknown extension, gets the folder icon, the same as a directory.
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (mimeType == null) {
                MyViewHolder.getSongsImage(holder).setImageResource(R.drawable.folder);
            } else if (mimeType.startsWith("image")) {
                 // The image, video and apk branches each rebuild the same path under the app
                 // folder before using it.
                 entryPath =file.getAbsolutePath();
                foldername = context.getResources().getString(R.string.app_name);
                 dir = Environment.getExternalStorageDirectory().toString() + "/" + foldername;
                fullpath = dir + entryPath;
                Log.d("jjjimage11","onBindViewHolder: "+fullpath);
                // Loads the image at full size through a file URI on the path under the app
                // folder.
                Uri imgUri = Uri.fromFile(new File(fullpath));
                Log.d("ubata","onBindViewHolder: "+imgUri);
                MyViewHolder.getSongsImage(holder).setImageURI(imgUri);
            } else if (mimeType.startsWith("audio")) {
                MyViewHolder.getSongsImage(holder).setImageResource(R.drawable.default_art);
            } else if (mimeType.startsWith("video")) {
                entryPath =file.getAbsolutePath();
                 foldername = context.getResources().getString(R.string.app_name);
                 dir = Environment.getExternalStorageDirectory().toString() + "/" + foldername;
                 fullpath = dir + entryPath;
                // A video's icon is a thumbnail decoded from the file itself.
                android.graphics.Bitmap bp = createVideoThumbNail(fullpath);
                MyViewHolder.getSongsImage(holder).setImageBitmap(bp);
            } else if (mimeType.endsWith("pdf")) {
                MyViewHolder.getSongsImage(holder).setImageResource(R.drawable.pdficon);
            } else if (mimeType.endsWith("msword")) {
                MyViewHolder.getSongsImage(holder).setImageResource(R.drawable.docicon);
            } else if (mimeType.endsWith("vnd.android.package-archive")) {
                // to get apk image and icon
                entryPath =file.getAbsolutePath();
                foldername = context.getResources().getString(R.string.app_name);
                dir = Environment.getExternalStorageDirectory().toString() + "/" + foldername;
                fullpath = dir + entryPath;

                PackageManager pm = context.getPackageManager();
                // Parses the archive at the path. The result is null when the file cannot be read
                // as a package, which falls back to ic_style.
                PackageInfo info = pm.getPackageArchiveInfo(fullpath, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    android.graphics.drawable.Drawable icon = info.applicationInfo.loadIcon(context.getPackageManager());
                    // loadIcon can return a drawable that is not a bitmap, hence the conversion.
                    Bitmap bitmap1 = drawableToBitmap(icon);
                    MyViewHolder.getSongsImage(holder).setImageBitmap(bitmap1);
                } else {
                    MyViewHolder.getSongsImage(holder).setImageResource(R.drawable.ic_style);
                }
            }
        }
        // Final copy so the anonymous listener can read it.
        final String fullPath1 = filepaths;
        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is guessed again from the full path. The checks run in order: image,
                // video and audio prefixes, then pdf and msword suffixes. Every other known type
                // is offered to any app that views files.
                String extension = URLConnection.guessContentTypeFromName(fullPath);
                Log.d("extensionbata", "onClick: "+extension);
                // A null type, whether for a directory or for a file with an unrecognised
                // extension, ends in the "Its a directory" toast.
                if (extension != null) {

                    if (extension.startsWith("image")) {

                        Intent intent = new Intent(getContext(Receiving_progress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        // The extra's key tells the viewer activity what kind of file the path is.
                        intent.putExtra("image", fullPath);
                        getContext(Receiving_progress_Adapter.this).startActivity(intent);

                    } else if (extension.startsWith("video")) {
                        Intent intent = new Intent(getContext(Receiving_progress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        // fullPath1 and fullPath both hold dir + entryPath, so either can be passed.
                        intent.putExtra("video", fullPath1);
                        getContext(Receiving_progress_Adapter.this).startActivity(intent);

                    } else if (extension.startsWith("audio")) {

                        Intent intent = new Intent(getContext(Receiving_progress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        intent.putExtra("audio", fullPath1);
                        // Audio also passes the bare file name and a "progress" extra.
                        intent.putExtra("audioname",filename);
                        intent.putExtra("progress","progress");
                        getContext(Receiving_progress_Adapter.this).startActivity(intent);
                        Log.d("audiopath", "onClick: "+ fullPath);
                    } else if (extension.endsWith("pdf")) {
                        Intent intent = new Intent(getContext(Receiving_progress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        intent.putExtra("pdf", fullPath);
                        getContext(Receiving_progress_Adapter.this).startActivity(intent);
                    } else if (extension.endsWith("msword")) {
                        Log.d("comingg11", "onClick: coming");
                        File file = new File(fullPath);
                        // The authority is the package name, so a FileProvider must be declared
                        // with that authority. Otherwise getUriForFile throws
                        // IllegalArgumentException, as it also does for a path outside the
                        // provider's configured roots.
                        Uri path = FileProvider.getUriForFile(getContext(Receiving_progress_Adapter.this), getContext(Receiving_progress_Adapter.this).getPackageName(), file);
                        Intent intent1 = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an Activity. The read grant lets the receiving app open the content URI.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setDataAndType(path, "application/msword");
                        getContext(Receiving_progress_Adapter.this).startActivity(intent1);
                    }
                    else {
                        Uri path = FileProvider.getUriForFile(getContext(Receiving_progress_Adapter.this), getContext(Receiving_progress_Adapter.this).getPackageName(), new File(fullPath));
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .setDataAndType(path, "*/*");
                         // startActivity throws ActivityNotFoundException when no installed app
                         // accepts the intent.
                         getContext(Receiving_progress_Adapter.this).startActivity(intent);
                    }

                } else {
                    Toast.makeText(getContext(Receiving_progress_Adapter.this), "Its a directory", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The preference is read for every new holder, so holders made after a switch use the
        // other layout while existing ones keep theirs.
        darkModeEnabled = PreferencesHelpers.isDarkMode(context);
        View view;
        if (darkModeEnabled){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_item, null);
        }
        else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.darkmode_receive_item, null);
        }
        return new MyViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once when the holder is built and reused on each rebind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Static accessor that onBindViewHolder uses to set the row icon.
         */
        public static ImageView getSongsImage(MyViewHolder holder) {
            return holder.mSongsImage;
        }

        /**
         * This row's own bar.
         */
        public ProgressBar progressBar;
        public ImageView mSongsImage;
        public TextView mSongName;
        public RelativeLayout layoutContainer;
        public TextView size;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both row layouts must define these ids. A missing id leaves its field null, and the
            // bind fails on first use.
            mSongsImage = itemView.findViewById(R.id.album_art_image_view);
            mSongName = itemView.findViewById(R.id.song_name);
            layoutContainer = itemView.findViewById(R.id.layout);
            size=itemView.findViewById(R.id.size1);
            progressBar = itemView.findViewById(R.id.pb);
        }
    }

}
