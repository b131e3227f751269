/*
 * Reads audio tracks from the Android media store and turns each row into a SongsModel tagged as
 * ringtone, alarm, notification or music, with an optional title substring filter. It also sets up
 * the Universal Image Loader singleton with placeholder art and fade-in display. The two column
 * arrays fix the positions that getSongList reads by index, and getAlbumArtUri builds the content
 * URI for an album id taken from those rows.
 */
package com.cyvoria.shareyes.Shareit;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvoria.shareyes.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SongUtils {


    public static Uri getAlbumArtUri(long paramInt) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), paramInt);
    }

    /**
     * getSongList reads columns by position (0 id, 1 title, 2 artist, 3 duration, 4 album, 5 path,
     * 6–8 type flags, 10 album id), so reordering this array changes what each model field
     * receives. The last entry is the content URI wrapped in double quotes.
     */
    public static final String[] INTERNAL_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ALBUM_ID,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
    };

    /**
     * Same layout as INTERNAL_COLUMNS; only the quoted URI in the final slot differs, so both
     * arrays must keep the same order.
     */
    public static final String[] EXTERNAL_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ALBUM_ID,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
    };

    /**
     * A select of true queries internal storage and false queries external storage; the result is
     * empty, never null, when the query returns no cursor or no rows.
     */
    public static ArrayList<SongsModel> getSongList(Context mContext, boolean select, String filter) {

        final String[] selection;
        final String[] mFilter;

        // The array first holds the LIKE pattern, which is copied out as the selection argument
        // before slot 0 is overwritten with the WHERE clause. For a filter of "love" this gives
        // the selection "title LIKE ?" with the argument "%love%". Swapping the copy and the
        // overwrite would bind the clause text as its own argument.
        if (filter != null && filter.length() > 0) {
            selection = new String[]{"%" + filter + "%"};
            mFilter = Arrays.copyOf(selection, selection.length);
            selection[0] = MediaStore.Audio.AudioColumns.TITLE + " LIKE ?";
        } else {
            // A null selection with null arguments makes the query return every row.
            selection = new String[]{null};
            mFilter = null;
        }

        ArrayList<SongsModel> songs = new ArrayList<>();
        Uri uri;
        String[] columns;

        if (select) {
            uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            columns = INTERNAL_COLUMNS;
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            columns = EXTERNAL_COLUMNS;
        }

        final ContentResolver contentResolver = mContext.getContentResolver();

        final Cursor cursor = contentResolver.query(uri, columns,
                selection[0], mFilter, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);


        // A null cursor or an empty result skips the loop and returns the empty list.
        if (cursor != null && cursor.moveToFirst()) {

            do {

                final String id = cursor.getString(0);
                final String title = cursor.getString(1);
                final String artist = cursor.getString(2);
                final String totalTime = cursor.getString(3);
                final String album = cursor.getString(4);
                final String path = cursor.getString(5);
                final String album_id = cursor.getString(10);
                String type;

                try {

                    // The flags are checked in a fixed priority, and the first "1" wins: a row
                    // with both the alarm and notification flags set becomes IS_ALARM. A row with
                    // none of the three set becomes IS_MUSIC.
                    if (cursor.getString(6).equalsIgnoreCase("1"))
                        type = Constants.IS_RINGTONE;
                    else if (cursor.getString(7).equalsIgnoreCase("1"))
                        type = Constants.IS_ALARM;
                    else if (cursor.getString(8).equalsIgnoreCase("1"))
                        type = Constants.IS_NOTIFICATION;
                    else
                        type = Constants.IS_MUSIC;

                } catch (Exception e) {

                    // Any exception while reading the flags, such as a null value reaching
                    // equalsIgnoreCase, tags the track as a ringtone.
                    type = Constants.IS_RINGTONE;
                }

                final SongsModel songsModel = new SongsModel(id, title, artist, totalTime, album, path, album_id, type);

                songs.add(songsModel);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {

            cursor.close();
        }

        return songs;
    }

    /**
     * Must run before ImageLoader.getInstance() is used to display images. new Handler() binds to
     * the calling thread's Looper, so the calling thread needs a Looper, such as the main thread.
     */
    public static void initImageLoader(Context context) {

        // default_art covers the loading, empty-URI and failure cases. IN_SAMPLE_INT downsamples
        // by an integer factor, and each image fades in over 500 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_art)
                .showImageForEmptyUri(R.drawable.default_art)
                .showImageOnFail(R.drawable.default_art)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .handler(new Handler()).build();

        // Bitmaps are held through weak references, and the cache is sized at 13 percent of the
        // app's available memory.
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .memoryCacheSizePercentage(13)
                .build();

        ImageLoader.getInstance().init(config);
    }

}
