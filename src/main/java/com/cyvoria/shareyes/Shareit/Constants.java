package com.cyvoria.shareyes.Shareit;

/**
 * The kinds of sound file that SongUtils.getSongList tells apart.
 */
public class Constants {
    public static String IS_RINGTONE = "ringtone";
    public static String IS_ALARM = "alarm";
    public static String IS_NOTIFICATION = "notification";
    public static String IS_MUSIC = "music";
}
