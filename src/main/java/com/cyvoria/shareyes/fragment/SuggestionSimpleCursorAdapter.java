/*
 * Cursor adapter for SearchView suggestions that also tells the view which text a chosen row
 * stands for.
 */
package com.cyvoria.shareyes.fragment;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class SuggestionSimpleCursorAdapter extends SimpleCursorAdapter {
    public SuggestionSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
    }
    public SuggestionSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
    /**
     * Returns the row's suggestion column, so picking a suggestion puts its text into the query
     * instead of the cursor's description.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        int index = cursor.getColumnIndex("suggestion");

        return cursor.getString(index);
    }
}
