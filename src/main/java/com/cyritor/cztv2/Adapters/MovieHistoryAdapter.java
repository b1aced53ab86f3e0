/*
 * Binds a Vector of VodChannel items to list rows, each showing the channel name, a logo fetched
 * through Picasso, and a favourite marker. Rows are recycled: the first inflation stores a holder
 * of child views as the row tag, and later binds read it back instead of searching the layout
 * again. Favourite state is read on every bind from the static ChannelManager.favMoviesIdList, so
 * that list must be filled before rows draw for any marker to show. The context passed in must be
 * an Activity, because the inflater is reached by casting it.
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

import com.cyritor.cztv2.ChannelManager;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.R;
import com.cyritor.cztv2.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class MovieHistoryAdapter extends ArrayAdapter<VodChannel> {

    /**
     * Cast to Activity in getView to reach its inflater; any other Context type fails with
     * ClassCastException when the first new row is inflated.
     */
    Context context;
    int layoutResourceId;

    /**
     * Read directly by getView with the list position, so every position the list view asks for
     * must lie inside this Vector.
     */
    Vector<VodChannel> data = new Vector<>();
    FavMoviesDB favMoviesDB;
    Utils checkUtils;
    public static final String DATE_FORMAT = "d/M/yyyy";


    public MovieHistoryAdapter(Context context, int layoutResourceId, Vector<VodChannel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        checkUtils = new Utils();
        favMoviesDB = new FavMoviesDB(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        channelListDialogHolder holder = null;

        // A null convertView means there is nothing to recycle: inflate the layout and cache its
        // three child views; otherwise reuse the holder stored in the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new channelListDialogHolder();

            holder.movieLogo = row.findViewById(R.id.movie_logo);
            holder.name = row.findViewById(R.id.label);
            holder.favIcon = row.findViewById(R.id.fav_icon);

            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }
        VodChannel livesModel = data.get(position);

        holder.name.setText(livesModel.channelName());
        livesModel.getPubDate().equals("null");
        // Picasso shows the placeholder while loading and on failure; an exception thrown while
        // starting the request is only printed, so the row still returns with its name set.
        try {
            Picasso.with(context)
                    .load(livesModel.logoUrl())
                    .fit()
                    .placeholder(R.drawable.placeholderblue1)
                    .error(R.drawable.placeholderblue1)
                    .into(holder.movieLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch sets the icon's visibility, so a recycled row never keeps the marker of the
        // item it showed before; the marker is visible only when the id list exists, is non-empty
        // and holds this channel's id.
        if (favMoviesDB != null) {
            if (ChannelManager.favMoviesIdList != null && !ChannelManager.favMoviesIdList.isEmpty()) {
                if (ChannelManager.favMoviesIdList.contains((livesModel.channelId()))) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favIcon.setVisibility(View.GONE);
                }
            } else {
                holder.favIcon.setVisibility(View.GONE);
            }
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }

        return row;
    }





    private String getPublishDay(String publishDate) {
        Calendar c = Calendar.getInstance(); // this takes current date

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        String currentDate = dateFormat.format(c.getTime());
        long daysBetweenDates = checkUtils.getDaysBetweenDates(publishDate, currentDate);
        if (daysBetweenDates == 0) {
            return "Today";
        } else if (daysBetweenDates == 1) {
            return "Yesterday";
        } else if (daysBetweenDates == 2 || daysBetweenDates == 3 || daysBetweenDates == 4 || daysBetweenDates == 5 || daysBetweenDates == 6 || daysBetweenDates == 7) {
            return "Last Week";
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
                Date resultdate = new Date(dateFormat.parse(publishDate).getTime());
                Calendar cal = Calendar.getInstance();
                cal.setTime(resultdate);
                return sdf.format(cal.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
                return "month";
            }
        }
    }


    /**
     * Child views of one row, kept as the row's tag so recycled rows skip findViewById.
     */
    static class channelListDialogHolder {
        TextView name;
        ImageView movieLogo;
        ImageView favIcon;
    }

}
