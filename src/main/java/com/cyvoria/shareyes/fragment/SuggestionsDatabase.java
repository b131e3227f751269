package com.cyvoria.shareyes.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Earlier search queries, offered again as suggestions. Each query is kept once.
 */
public class SuggestionsDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "suggestions.db";
    private static final String TABLE = "suggestions";

    public SuggestionsDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the new row id, or -1 when the query was stored before. */
    public long insertSuggestion(String text) {
        ContentValues values = new ContentValues();
        values.put("suggestion", text);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** Stored queries that start with the given text, newest first. */
    public Cursor getSuggestions(String text) {
        return getReadableDatabase().query(TABLE, new String[]{"_id", "suggestion"},
                "suggestion LIKE ?", new String[]{text + "%"}, null, null, "_id DESC");
    }
}
