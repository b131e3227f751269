/*
 * Shows a list of files as RecyclerView rows, each with the file's name, its size in kilobytes, a
 * progress bar drawn full and green, and an icon chosen from the content type guessed from the
 * file name. onCreateViewHolder picks one of two row layouts from a preference, MyViewHolder
 * caches the row's views, and onBindViewHolder fills them from the file at that position. Tapping
 * a row opens the file: images, videos, audio and PDFs go to SendAnywhere_History_Vieweractivity
 * with the path in an extra keyed by type, while other files go to an ACTION_VIEW intent through a
 * FileProvider URI.
 */
package com.cyvoria.shareyes.extra;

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

public class Sendingprogress_Adapter extends RecyclerView.Adapter<Sendingprogress_Adapter.MyViewHolder>  {
    /**
     * The constructor stores the caller's list itself, not a copy, so later changes the caller
     * makes show up in getItemCount and binding.
     */
    public ArrayList<File> filesent;
    /**
     * Overwritten on every bind, so it holds the most recently bound file rather than the file of
     * any one row; the click listener uses its own captured path instead.
     */
    public File currentFile;
    public Context context;
    public static class MyViewHolder extends RecyclerView.ViewHolder  {
        public ImageView mSongsImage;
        public TextView mSongName,size;
        // Each row's own progress bar
        public ProgressBar progressBar;
        public RelativeLayout itemLayout;
        /**
         * Looks up each child view once per row so binding skips findViewById; an id missing from
         * the inflated layout leaves its field null and binding would then fail on it.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mSongsImage=itemView.findViewById(R.id.album_art_image_view);
            mSongName=itemView.findViewById(R.id.song_name);
            size =itemView.findViewById(R.id.size1);
            itemLayout=itemView.findViewById(R.id.layout);
            progressBar=itemView.findViewById(R.id.pb);
        
        }

        /**
         * Static accessor; onBindViewHolder calls it through the holder instance to reach the icon
         * view.
         */
        public static ImageView getSongsImage(MyViewHolder holder) {
            return holder.mSongsImage;
        }
    }
    public Sendingprogress_Adapter(ArrayList<File> filesend,Context con) {
        filesent=filesend;
        context=con;

    }



    public static Context getContext(Sendingprogress_Adapter sendingProgressAdapter) {
        return sendingProgressAdapter.context;
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one; any other drawable is rendered onto a
     * new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get a 1x1 bitmap
        // so createBitmap is never given a zero or negative dimension.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {

            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas or the drawable would draw at its old bounds, possibly
        // empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * MICRO_KIND asks for a small square thumbnail; the result can be null when the video cannot
     * be decoded, and setImageBitmap(null) then clears the icon.
     */
    public Bitmap createVideoThumbNail(final String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    @Override
    public int getItemCount() {
        return filesent.size();
    }
    public boolean lightThemeEnabled;
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,  int position) {

          currentFile = filesent.get(position);

        String name = currentFile.getName();
        String path=currentFile.getAbsolutePath();
        long length = new File(path).length();
        long bytesPerKb=1024;
        // Integer division drops the remainder: 2500 bytes gives 2500/1024 = 2, shown as "2kb",
        // and anything under 1024 bytes shows "0kb". A quotient above Integer.MAX_VALUE would make
        // parseInt throw.
        int kilobytes=Integer.parseInt(String.valueOf(length/bytesPerKb));
        String sizeText=kilobytes+"kb";

        holder.mSongName.setText(name);
        final String currentPath=currentFile.getAbsolutePath();
             holder.size.setText(sizeText);
        // Every row is drawn as finished, whatever the transfer's actual state.
        holder.progressBar.setProgress(100);
        holder.progressBar.setProgressTintList(ColorStateList.valueOf(Color.GREEN));
        if (currentFile.isDirectory()) {
            holder.getSongsImage(holder).setImageResource(R.drawable.folder);
        }else{
            String filename=currentFile.getName();
            // The guess uses only the name's extension, so directories and files with unknown
            // extensions usually get null.
            String mimeType= URLConnection.guessContentTypeFromName(filename);

            // Types that match none of the branches below leave the icon view as it was.
            if(mimeType==null){
                holder.getSongsImage(holder).setImageResource(R.drawable.folder);
            }
            else
            if(mimeType.startsWith("image")){
                // The full image is decoded from a file URI on the UI thread rather than as a
                // thumbnail.
                String mimepath= currentFile.getAbsolutePath();
                Log.d("jjjimage", "onBindViewHolder: "+mimepath);
                Uri uri = Uri.fromFile(new File(mimepath));
                holder.getSongsImage(holder).setImageURI(uri);

            }
            else if(mimeType.startsWith("audio")){
                holder.getSongsImage(holder).setImageResource(R.drawable.default_art);
            }
            else if(mimeType.startsWith("video")){
                //get video thumbnail
                Bitmap bitmap=createVideoThumbNail(currentFile.getAbsolutePath());
                holder.getSongsImage(holder).setImageBitmap(bitmap);

            }
            else if(mimeType.endsWith("pdf")){
                // Checked with endsWith because the type is "application/pdf";
                // "application/msword" is matched the same way next.
                holder.getSongsImage(holder).setImageResource(R.drawable.pdficon);
            }
            else if(mimeType.endsWith("msword")){
                holder.getSongsImage(holder).setImageResource(R.drawable.docicon);
            }
            else if(mimeType.endsWith("vnd.android.package-archive")){
                    String filePath =currentFile.getAbsolutePath();
                    // Parses the archive on disk; null comes back when the file cannot be read as
                    // a package, which falls back to the folder icon.
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                    if(packageInfo != null) {
                        Drawable appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                        Bitmap bitmap = drawableToBitmap(appIcon);
                       holder.getSongsImage(holder).setImageBitmap(bitmap);
                    }
                    else{
                       holder.getSongsImage(holder).setImageResource(R.drawable.folder);
                    }
            }

        }


        // A new listener replaces the row's previous one on each bind; it captures the locals
        // currentPath and name, so it opens this row's file even after currentFile has moved on.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-guesses from the full path; only the trailing extension matters, so this
                // matches the guess made from the name above.
                String extensiondata=URLConnection.guessContentTypeFromName(currentPath);
                Log.d("extensionbata", "onClick: "+extensiondata);
                if(extensiondata!=null) {
                    if (extensiondata.startsWith("image")) {
                        Intent intenti = new Intent(getContext(Sendingprogress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        intenti.putExtra("image", currentPath);
                        getContext(Sendingprogress_Adapter.this).startActivity(intenti);
                    } else if (extensiondata.startsWith("video")) {
                        Intent intentv = new Intent(getContext(Sendingprogress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        intentv.putExtra("video", currentPath);
                        getContext(Sendingprogress_Adapter.this).startActivity(intentv);
                    } else if (extensiondata.startsWith("audio")) {
                        Intent intent = new Intent(getContext(Sendingprogress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        intent.putExtra("audio", currentPath);
                        intent.putExtra("audioname", name);
                        // Extra marks that the viewer was opened from this list.
                        intent.putExtra("progress", "progress");
                        getContext(Sendingprogress_Adapter.this).startActivity(intent);
                    } else if (extensiondata.endsWith("pdf")) {
                        Intent intentv = new Intent(getContext(Sendingprogress_Adapter.this), SendAnywhere_History_Vieweractivity.class);
                        intentv.putExtra("pdf", currentPath);
                        getContext(Sendingprogress_Adapter.this).startActivity(intentv);
                    } else if (extensiondata.endsWith("msword")) {
                        Log.d("comingg11", "onClick: coming");
                        // The authority is the app's package name, so a FileProvider declared
                        // under that authority must cover this path, or getUriForFile throws
                        // IllegalArgumentException. FLAG_ACTIVITY_NEW_TASK lets the start succeed
                        // when the context is not an Activity.
                        Uri uri = FileProvider.getUriForFile(getContext(Sendingprogress_Adapter.this), getContext(Sendingprogress_Adapter.this).getPackageName(), new File(currentPath));
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/msword");
                        getContext(Sendingprogress_Adapter.this).startActivity(intent);
                    } else {
                        Uri uri = FileProvider.getUriForFile(getContext(Sendingprogress_Adapter.this), getContext(Sendingprogress_Adapter.this).getPackageName(), new File(currentPath));
                        // The wildcard type leaves the choice of viewer to the system; the read
                        // grant lets that app open the content URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .setDataAndType(uri, "*/*");

                        getContext(Sendingprogress_Adapter.this).startActivity(intent);
                    }
                }
                else{
                    // Reached whenever no type could be guessed, which covers directories and
                    // files whose extension is not recognised.
                    Toast.makeText(getContext(Sendingprogress_Adapter.this), "Its a directory", Toast.LENGTH_SHORT).show();
                }
            }

        });




    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Read on every row creation, so a preference change takes effect for rows created after
        // it.
        lightThemeEnabled=  PreferencesHelpers.isDarkMode(context);


        // When isDarkMode returns true the receive_item layout is used, otherwise
        // darkmode_receive_item; both must contain every id MyViewHolder looks up.
        if(lightThemeEnabled){
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_item,null);
            return new MyViewHolder(v);
        }
        else{
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.darkmode_receive_item,null);
            return new MyViewHolder(v);
        }


    }

}
