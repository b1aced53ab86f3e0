package com.cyritor.cztv2.Adapters;

import android.content.Context;

import com.cyritor.cztv2.Models.VodChannel;

import java.util.Vector;

/** Favourite movies: rows like the history's (title, logo, favourite mark). */
public class MovieFavouriteAdapter extends MovieHistoryAdapter {
    /**
     * Adds nothing: layout and rows are MovieHistoryAdapter's, so changes there show here too.
     */
    public MovieFavouriteAdapter(Context context, int layoutResourceId, Vector<VodChannel> data) {
        super(context, layoutResourceId, data);
    }
}
