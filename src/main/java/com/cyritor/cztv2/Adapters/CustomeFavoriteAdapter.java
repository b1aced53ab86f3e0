/*
 * Binds Channel objects to rows that show "number  name", a clock icon for archive channels, a
 * Picasso-loaded logo, and a favourite icon. The favourite icon is visible only when the channel's
 * id is in the static ChannelManager.favChannelsIdList. Rows are recycled through a tagged holder,
 * and the context must be an Activity. A FavChannelsDB is opened in the constructor, but favourite
 * state is read from the shared static list, so it depends on that list being filled before the
 * rows are drawn.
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
import com.cyritor.cztv2.Database.FavChannelsDB;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class CustomeFavoriteAdapter extends ArrayAdapter<Channel> {
    Vector<Channel> data = new Vector<>();
    Context context;
    int layoutResourceId;
    /**
     * Created once per adapter. getView only checks that it is non-null before consulting the
     * favourite list.
     */
    FavChannelsDB favChDatabase;

    public CustomeFavoriteAdapter(Context context, int layoutResourceId, Vector<Channel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        favChDatabase = new FavChannelsDB(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        channelListDialogHolder holder = null;

        if (row == null) {
            // A context that is not an Activity throws ClassCastException on this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new channelListDialogHolder();
            holder.chLogo = (ImageView) row.findViewById(R.id.chan_logo);
            holder.chName = (TextView) row.findViewById(R.id.chan_name);
            holder.timeShiftClock = (ImageView) row.findViewById(R.id.timeshift_clock);
            // The layout must also contain fav_icon, or favIcon is null and the favourite binding
            // below fails.
            holder.favIcon = (ImageView) row.findViewById(R.id.fav_icon);
            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }

        // The row's Channel is taken from the same Vector given to the base class, so the position
        // is within the range getCount reports.
        Channel chInfo = data.get(position);
        holder.chName.setText(chInfo.channelNumber() + "  " + chInfo.channelName());
        // Any archive value other than "0" shows the clock. Both states are set for recycled rows.
        if (!chInfo.getArchive().equals("0")) {
            holder.timeShiftClock.setVisibility(View.VISIBLE);

        } else {
            holder.timeShiftClock.setVisibility(View.GONE);

        }
        try {
            // An empty URL shows the placeholder drawable. Otherwise the logo URL is loaded with
            // that placeholder shown while it loads.
            if (chInfo.logoUrl().isEmpty()) {
                Picasso.with(context)
                        .load(R.drawable.placefinal2)
                        .into(holder.chLogo);

            } else {
                Picasso.with(context)
                        .load(chInfo.logoUrl())
                        .placeholder(R.drawable.placefinal2)
                        .into(holder.chLogo);

            }
        } catch (Exception e) {
            // Errors such as a null logoUrl are printed, and binding continues to the favourite
            // icon.
            e.printStackTrace();
        }


        if (chInfo.getArchive().equals("0")) {


        }
        // The icon is hidden in three cases: no database, a null or empty favourite list, or an id
        // that is not in the list. Every path sets visibility, so a recycled row cannot keep a
        // VISIBLE icon from an earlier channel.
        if (favChDatabase != null) {
            if (ChannelManager.favChannelsIdList != null && !ChannelManager.favChannelsIdList.isEmpty()) {
                // contains compares with equals, so the value returned by channelId must be the
                // same type as the list's elements. For example, an Integer id never matches a
                // String element.
                if (ChannelManager.favChannelsIdList.contains(chInfo.channelId())) {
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

    /**
     * Caches the logo, name, clock and favourite views of one row. It is stored in the row's tag.
     */
    static class channelListDialogHolder {
        ImageView chLogo;
        TextView chName;
        ImageView timeShiftClock;
        ImageView favIcon;

    }
}
