/*
 * Binds Channel objects to rows of a caller-supplied layout. Each row shows "number  name", a
 * clock icon for channels with archive, and a logo loaded by Picasso. Rows are recycled through
 * convertView, and a holder stored in the view's tag means child views are looked up only once per
 * row. The context must be an Activity because the inflater is taken from it.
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

import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class CustomChannelsAdapter extends ArrayAdapter<Channel> {
    Vector<Channel> data = new Vector<>();
    Context context;
    /**
     * The layout passed in must contain chan_logo, chan_name and timeshift_clock. Otherwise the
     * holder fields are null and binding fails.
     */
    int layoutResourceId;

    public CustomChannelsAdapter(Context context, int layoutResourceId, Vector<Channel> data) {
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
            // Casting to Activity means a non-Activity context, such as an application context,
            // throws ClassCastException on the first inflate.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new channelListDialogHolder();
            holder.chLogo = (ImageView) row.findViewById(R.id.chan_logo);

            holder.chName = (TextView) row.findViewById(R.id.chan_name);
            holder.timeShiftClock = (ImageView) row.findViewById(R.id.timeshift_clock);

            // Storing the holder lets a recycled row skip findViewById. Every field is rebound
            // below, so nothing from the previous channel stays on screen.
            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }

        Channel chInfo = data.get(position);
        // Two spaces separate the number and the name; for example, channel 5 "News" shows as "5
        // News".
        holder.chName.setText(chInfo.channelNumber() + "  " + chInfo.channelName());
        // Any archive value other than "0" shows the clock. A null archive would throw here,
        // because equals is called on it.
        if (!chInfo.getArchive().equals("0")) {
            holder.timeShiftClock.setVisibility(View.VISIBLE);

        } else {
            holder.timeShiftClock.setVisibility(View.GONE);

        }
        try {
            // An empty URL loads the placeholder drawable directly. Otherwise the URL is loaded
            // with that same drawable shown while it downloads. Because Picasso replaces the
            // pending request on an ImageView, a recycled row does not keep the earlier channel's
            // logo.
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
            // Errors such as a null logoUrl are printed, and the row is still returned with its
            // name and clock set.
            e.printStackTrace();
        }


        if (chInfo.getArchive().equals("0")) {


        }
        return row;
    }

    /**
     * Caches the three child views of one row. It is stored as the row's tag.
     */
    static class channelListDialogHolder {
        ImageView chLogo;
        TextView chName;
        ImageView timeShiftClock;
    }
}
