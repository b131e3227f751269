/*
 * Answers media-store queries from the files under the external storage folder, newest first by
 * modification time, instead of from a scanned database; each id is the path's hash masked to be
 * non-negative, not a database row id.
 */
package com.cyvoria.shareyes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN for the device's media store, for the tests: answers MediaStore queries (authority
 * "media") for external images, video and audio from the files under the external storage folder,
 * newest first, as a device's media scanner would have indexed them. A file's id is its path's hash.
 */
public class DeviceMedia extends ContentProvider {

    /** Registers the provider; put the files under Environment.getExternalStorageDirectory() first or later. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "title", "bucket_display_name"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (segments.size() < 2 || !segments.get(0).equals("external")) {
            return cursor;
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), extensions(segments.get(1)), files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Any selection is read only as a title substring taken from the first argument with its %
        // signs dropped, unlike the real media store, which applies the SQL selection; sortOrder
        // is ignored.
        String titleLike = selection != null && selectionArgs != null && selectionArgs.length > 0
                ? selectionArgs[0].replace("%", "").toLowerCase(Locale.ROOT) : null;
        for (File file : files) {
            String id = String.valueOf(file.getAbsolutePath().hashCode() & 0x7fffffff);
            if (segments.size() > 3 && !segments.get(3).equals(id)) continue;
            if (titleLike != null && !title(file).toLowerCase(Locale.ROOT).contains(titleLike)) continue;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = value(columns[i], file, id);
            cursor.addRow(row);
        }
        return cursor;
    }

    private static String[] extensions(String kind) {
        switch (kind) {
            case "images": return new String[]{".jpg", ".jpeg", ".png"};
            case "video": return new String[]{".mp4", ".3gp", ".mkv"};
            case "audio": return new String[]{".mp3", ".m4a", ".wav", ".ogg"};
            default: return new String[0];
        }
    }

    private static void collect(File dir, String[] extensions, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, extensions, out);
            } else {
                for (String extension : extensions) {
                    if (child.getName().toLowerCase(Locale.ROOT).endsWith(extension)) out.add(child);
                }
            }
        }
    }

    private static String title(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static Object value(String column, File file, String id) {
        switch (column) {
            case "_id": return id;
            case "_data": return file.getAbsolutePath();
            case "_display_name": return file.getName();
            case "title": return title(file);
            case "bucket_display_name":
            case "album": return file.getParentFile().getName();
            case "album_id": return String.valueOf(file.getParent().hashCode() & 0x7fffffff);
            case "artist": return "<unknown>";
            case "duration": return "0";
            case "_size": return file.length();
            case "datetaken":
            case "date_added":
            case "date_modified": return file.lastModified();
            case "is_music": return "1";
            case "is_ringtone":
            case "is_alarm":
            case "is_notification": return "0";
            default: return column.startsWith("\"") ? column.replace("\"", "") : null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
