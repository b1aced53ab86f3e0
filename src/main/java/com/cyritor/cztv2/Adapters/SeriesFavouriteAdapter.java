/*
 * Binds a vector of VodChannel items to list rows for a series screen. Each row shows the channel
 * name, a logo that Picasso loads with a placeholder fallback, and a favourite icon. The icon is
 * shown only when the item's channel id is in the static ChannelManager.favMoviesIdList, so that
 * shared list must be filled before rows are drawn. Rows are reused through a holder kept as each
 * view's tag. A private helper turns a "d/M/yyyy" date into a relative label such as "Today" or a
 * month name.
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

public class SeriesFavouriteAdapter extends ArrayAdapter<VodChannel> {
    /**
     * Pattern used both to format today's date and to parse publish dates in getPublishDay.
     * Publish date strings must follow it, for example "5/3/2021".
     */
    public static final String DATE_FORMAT = "d/M/yyyy";


    /**
     * Holds the same Vector that is passed to the superclass, so getView's data.get(position) and
     * ArrayAdapter's count read one list.
     */
    Vector<VodChannel> data = new Vector<>();
    int layoutResourceId;
    Context context;
    FavSeriesDB favSeriesDB;
    Utils checkUtils;


    /**
     * The context must be an Activity, because getView casts it to get a LayoutInflater. Any other
     * Context throws ClassCastException on the first inflate.
     */
    public SeriesFavouriteAdapter(Context context, int layoutResourceId, Vector<VodChannel> data) {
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

        // A new row looks up its three child views once and caches them in the holder, so reused
        // rows skip findViewById.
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

        // Position indexes the shared vector directly. getPubDate() must not return null, because
        // it is dereferenced just below even though the result is discarded.
        VodChannel item = data.get(position);
        holder.name.setText(item.channelName());

        // The publish date is read but not shown in this list
        item.getPubDate().equals("null");

        String logoUrl = item.logoUrl();

        // Load failures are covered by error(), which shows the same placeholder. The catch only
        // logs exceptions thrown while the request is built, and the row is still returned.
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

        /***
        * Favourite check starts
         **/
        if (favSeriesDB == null) {
            holder.favIcon.setVisibility(View.GONE);
        } else {
            // Every branch sets the visibility explicitly because rows are reused. Otherwise a
            // reused row that showed the icon for a favourite would keep showing it for the next
            // item.
            if (ChannelManager.favMoviesIdList == null || ChannelManager.favMoviesIdList.isEmpty()) {
                holder.favIcon.setVisibility(View.GONE);
            } else {
                // contains() compares with equals, so channelId() must match the stored id's type
                // and value exactly.
                if (ChannelManager.favMoviesIdList.contains(item.channelId())) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favIcon.setVisibility(View.GONE);
                }
            }

        }
        /***
         * Favourite check ends
         **/

        return row;
    }


    /**
     * Caches the child views of one row; it is stored as the row's tag in getView.
     */
    static class channelListDialogHolder {

        ImageView movieLogo;
        ImageView favIcon;
        TextView name;

    }

    /**
     * Gets the day gap from Utils.getDaysBetweenDates(publishDate, today). A gap of 0 gives
     * "Today", 1 gives "Yesterday", and 2 through 7 all give "Last Week".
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
            // Every other gap, including negative gaps or gaps above 7, reparses publishDate with
            // the d/M/yyyy pattern and formats it as "MMMM yyyy". For example, "15/1/2020" becomes
            // "January 2020" in an English locale. If parsing fails, the literal "month" is
            // returned.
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
