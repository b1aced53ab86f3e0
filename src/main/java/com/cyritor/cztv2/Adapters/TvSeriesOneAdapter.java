/*
 * ArrayAdapter that fills rows of the given layout from a Vector of TvSeriesChannels. Each row
 * shows the series name, a cover image loaded by Picasso with a placeholder fallback, and a
 * favorite icon. The icon is shown when the series id appears in the static
 * ChannelManager1.favSeriesIdsList. Inflated rows are reused through a holder stored as the view's
 * tag.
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
import com.cyritor.cztv2.Database.PlayerFavoriteDB;
import com.cyritor.cztv2.Models.TvSeriesChannels;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class TvSeriesOneAdapter extends ArrayAdapter<TvSeriesChannels> {
    private static final String TAG = "TvSeriesOneAdapter";

    Vector<TvSeriesChannels> data;
    Context context;
    int layoutResourceId;
    PlayerFavoriteDB playerFavoriteDB;

    /**
     * The Vector goes to ArrayAdapter and is also kept here for getView. The context must be an
     * Activity, because getView casts it to obtain the layout inflater.
     */
    public TvSeriesOneAdapter(Context context, int layoutResourceId, Vector<TvSeriesChannels> data) {
        super(context, layoutResourceId, data);
        this.data = new Vector<>();
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.playerFavoriteDB = new PlayerFavoriteDB(this.context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        channelListDialogHolder holder;

        // A row is inflated and its views looked up only when no recycled view is passed. Reused
        // rows recover the same holder from the tag, so findViewById runs once per view.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new channelListDialogHolder();

            holder.chName = (TextView) row.findViewById(R.id.label);
            holder.movieLogo = (ImageView) row.findViewById(R.id.movie_logo);
            holder.favIcon = row.findViewById(R.id.fav_icon);

            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }

        TvSeriesChannels object = data.get(position);

        holder.chName.setText(object.getName());

        if (object.getRating() != null && !object.getRating().equals("null")) {
            object.getRating().isEmpty();
        }

        try {
            // A null or empty cover loads the placeholder directly. Otherwise the URL is fitted to
            // the view, with the placeholder shown while loading and again if the load fails.
            if (object.getCover() == null || object.getCover().isEmpty()) {

                Picasso.with(context)
                        .load(R.drawable.placeholderblue1)
                        .into(holder.movieLogo);
            } else {

                Picasso.with(context)
                        .load(object.getCover())
                        .fit()
                        .placeholder(R.drawable.placeholderblue1)
                        .error(R.drawable.placeholderblue1)
                        .into(holder.movieLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check  favorites
        if (playerFavoriteDB != null) {
            if (ChannelManager1.favSeriesIdsList == null || ChannelManager1.favSeriesIdsList.isEmpty()) {
                holder.favIcon.setVisibility(View.GONE);
            } else {
                if (ChannelManager1.favSeriesIdsList.contains(object.getSeriesId())) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favIcon.setVisibility(View.GONE);
                }
            }
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }

        return row;

    }


    /**
     * Caches the three child views of one row so a recycled row can be rebound without lookups.
     */
    static class channelListDialogHolder {
        TextView chName;
        ImageView movieLogo, favIcon;
    }
}
