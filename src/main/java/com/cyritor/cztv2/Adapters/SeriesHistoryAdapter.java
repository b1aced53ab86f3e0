/*
 * Fills history list rows from a vector of VodChannel items. Each row shows the name and a
 * Picasso-loaded logo with a placeholder. A favourite icon is shown when the item's channel id
 * appears in the static ChannelManager.favMoviesIdList, which is shared app-wide and read on every
 * bind. Row views are cached in a holder set as the view tag. A private helper maps a "d/M/yyyy"
 * publish date to "Today", "Yesterday", "Last Week" or a month-and-year label.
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
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.R;
import com.cyritor.cztv2.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class SeriesHistoryAdapter extends ArrayAdapter<VodChannel> {
    /**
     * Shared by the formatter that renders today's date and the parser for publish dates, so both
     * sides of the day-gap calculation use the same d/M/yyyy form.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";


    /**
     * Points to the vector handed to ArrayAdapter, so item lookups here and the count in the
     * superclass stay in step.
     */
    Vector<VodChannel> data = new Vector<>();
    int layoutResourceId;
    Context context;
    FavSeriesDB favSeriesDB;
    Utils checkUtils;


    /**
     * The context is later cast to Activity to get its inflater, so an application context fails
     * with ClassCastException.
     */
    public SeriesHistoryAdapter(Context context, int layoutResourceId, Vector<VodChannel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.checkUtils = new Utils();
        this.favSeriesDB = new FavSeriesDB(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        channelListDialogHolder holder = null;

        // The lookups run only when a row is first inflated. Recycled rows get the cached holder
        // back from their tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new channelListDialogHolder();
            holder.movieLogo = (ImageView) row.findViewById(R.id.movie_logo);
            holder.name = (TextView) row.findViewById(R.id.label);
            holder.favIcon = (ImageView) row.findViewById(R.id.fav_icon);

            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }

        // getPubDate() is called on every item, so an item whose publish date is null throws
        // NullPointerException while binding.
        VodChannel item = data.get(position);
        holder.name.setText(item.channelName());

        // The publish date is read but not shown in this list
        item.getPubDate().equals("null");

        String logoUrl = item.logoUrl();

        // Picasso shows placeholderblue1 while loading and on failure. Exceptions thrown while
        // creating the request are logged, and the row is returned without stopping the list.
        try {
            Picasso.with(context)
                    .load(logoUrl)
                    .fit()
                    .placeholder(R.drawable.placeholderblue1)
                    .error(R.drawable.placeholderblue1)
                    .into(holder.movieLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
        * Favourite check starts
         **/
        if (favSeriesDB == null) {
            holder.favIcon.setVisibility(View.GONE);
        } else {
            // The icon is hidden when the shared id list is missing or empty, without looking at
            // the item.
            if (ChannelManager.favMoviesIdList == null || ChannelManager.favMoviesIdList.isEmpty()) {
                holder.favIcon.setVisibility(View.GONE);
            } else {
                // Both outcomes set visibility, so a recycled row cannot carry over a visible icon
                // from an earlier item.
                if (ChannelManager.favMoviesIdList.contains(item.channelId())) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favIcon.setVisibility(View.GONE);
                }
            }

        }
        /**
         * Favourite check ends
         **/

        return row;
    }


    /**
     * View cache for one row; it is stored as the row's tag.
     */
    static class channelListDialogHolder {

        ImageView movieLogo;
        ImageView favIcon;
        TextView name;

    }

    /**
     * The gap comes from Utils.getDaysBetweenDates with today's date formatted as d/M/yyyy. If it
     * returns 1 the label is "Yesterday"; any value from 2 to 7 gives "Last Week".
     */
    private String getPublishDay(String publishDate) {
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String nowDateString = sdf.format(calendar.getTime());
        long diff =checkUtils.getDaysBetweenDates(publishDate,nowDateString);
        if(diff == 0){
            return "Today";
        }else if(diff == 1){
            return "Yesterday";
        }else if(diff == 2){
            return "Last Week";
        }else if(diff == 3){
            return "Last Week";
        }else if(diff == 4){
            return "Last Week";
        }else if(diff == 5){
            return "Last Week";
        }else if(diff == 6){
            return "Last Week";
        }else if(diff == 7){
            return "Last Week";
        }else{
            // This branch handles gaps outside 0 to 7. "3/11/2019" would give "November 2019" in
            // an English locale. The fallback "month" is returned when the date cannot be parsed.
            String monthName="month";
            try {
                SimpleDateFormat outFormat = new SimpleDateFormat("MMMM yyyy");
                Date dateCheck = sdf.parse(publishDate);
                Calendar calendarCheck = Calendar.getInstance();
                calendarCheck .setTime(dateCheck);
                monthName        = outFormat.format(calendarCheck.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return monthName;
        }


    }
}
