/*
 * Holds one row read by SongUtils.getSongList as eight immutable strings. The constructor takes
 * them in the same order as getSongList's column reads.
 */
package com.cyvoria.shareyes.Shareit;

/**
 * One sound file as SongUtils.getSongList reads it from MediaStore.
 */
public class SongsModel {
    public final String id;
    public final String title;
    public final String artist;
    /**
     * Holds the DURATION column as text; MediaStore gives this in milliseconds.
     */
    public final String totalTime;
    public final String album;
    public final String path;
    public final String albumId;
    /**
     * One of Constants.IS_RINGTONE, IS_ALARM, IS_NOTIFICATION or IS_MUSIC, as chosen in
     * getSongList.
     */
    public final String type;

    public SongsModel(String id, String title, String artist, String totalTime, String album, String path,
                      String albumId, String type) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.totalTime = totalTime;
        this.album = album;
        this.path = path;
        this.albumId = albumId;
        this.type = type;
    }
}
