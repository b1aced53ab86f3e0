/*
 * Binds a Vector of MovieChannels to recycled rows showing the movie name, its stream icon and a
 * favourite marker. The first inflation caches the row's child views in a holder set as the tag,
 * and later binds reuse it. Favourites are matched by stream id against the static
 * ChannelManager1.favMoviesIdList, read fresh on each bind. The context must be an Activity, since
 * its inflater is reached by cast.
 */
package com.cyritor.cztv2.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.ChannelManager1;
import com.cyritor.cztv2.Models.MovieChannels;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class MoviesOneAdapter extends ArrayAdapter<MovieChannels> {
    private static final String TAG = "MoviesOneAdapter";
    Context context;
    int layoutResourceId;


    Vector<MovieChannels> data = new Vector<MovieChannels>();


    /**
     * Keeps the same Vector it hands to the superclass; getView indexes it directly by position.
     */
    public MoviesOneAdapter(Context context, int layoutResourceId, Vector<MovieChannels> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;
        channelListDialogHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new channelListDialogHolder();


            holder.chName = row.findViewById(R.id.label);
            holder.movieLogo = row.findViewById(R.id.movie_logo);
            holder.favIcon = row.findViewById(R.id.fav_icon);

            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }
        MovieChannels moviesModel = data.get(position);

        holder.chName.setText(moviesModel.getName());

        String movieRatingStr = moviesModel.getMovieRating();
        if (movieRatingStr != null && !movieRatingStr.equals("null")) {
            movieRatingStr.isEmpty();
        }
        try {


            // With no icon URL the placeholder drawable is loaded explicitly, so a recycled row
            // drops the poster of the movie it showed before; a failing URL falls back to the same
            // drawable through error().
            if (moviesModel.getStreamIcon() != null && !moviesModel.getStreamIcon().isEmpty()) {
                Picasso.with(context)
                        .load(moviesModel.getStreamIcon())
                        .fit()
                        .placeholder(R.drawable.placeholderblue1)
                        .error(R.drawable.placeholderblue1)
                        .into(holder.movieLogo);
            } else {
                Picasso.with(context).load(R.drawable.placeholderblue1)
                        .fit()
                        .into(holder.movieLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The marker shows only when the list exists, is non-empty and contains this stream id;
        // every other case hides it, which also clears a recycled row's marker.
        if (ChannelManager1.favMoviesIdList != null && !ChannelManager1.favMoviesIdList.isEmpty()) {
            if (ChannelManager1.favMoviesIdList.contains((moviesModel.getStreamId()))) {
                holder.favIcon.setVisibility(View.VISIBLE);
            } else {
                holder.favIcon.setVisibility(View.GONE);
            }
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }


        return row;
    }


    static class channelListDialogHolder {
        TextView chName;
        ImageView movieLogo;
        ImageView favIcon;
    }

}
