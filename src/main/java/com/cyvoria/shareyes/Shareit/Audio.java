package com.cyvoria.shareyes.Shareit;

/**
 * One song row of the picker: its file (data), title, album and album id (a decimal number, for
 * the album art).
 */
public class Audio {
    private final String data;
    private final String title;
    private final String album;
    private final String albumId;

    public Audio(String data, String title, String album, String albumId) {
        this.data = data;
        this.title = title;
        this.album = album;
        this.albumId = albumId;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumId() {
        return albumId;
    }
}
