/*
 * Binds Channel objects to grid cells of a caller-supplied layout. Each cell shows "number name",
 * a clock icon for channels with archive, and a Picasso-loaded logo. Cells are recycled with a
 * holder kept in the view tag. The context must be an Activity, since the inflater comes from it.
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

public class CustomGridFavoriteAdapter  extends ArrayAdapter<Channel> {
    Vector<Channel> data = new Vector<>();
    Context context;
    int layoutResourceId;

    public CustomGridFavoriteAdapter(Context context, int layoutResourceId, Vector<Channel> data) {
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
            // A context that is not an Activity fails this cast with ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new channelListDialogHolder();
            holder.chLogo = (ImageView) row.findViewById(R.id.chan_logo);
            holder.chName = (TextView) row.findViewById(R.id.chan_name);
            holder.timeShiftClock = (ImageView) row.findViewById(R.id.timeshift_clock);
            // The holder is tagged on the new cell so later recycles reuse its looked-up views
            // instead of searching again.
            row.setTag(holder);


        } else {
            // A recycled cell must have been created by this adapter, or the tag cast fails.
            holder = (CustomGridFavoriteAdapter.channelListDialogHolder) row.getTag();
        }
        Channel chInfo = data.get(position);
        // A single space separates number and name here, so channel 12 "Sport" shows as "12
        // Sport".
        holder.chName.setText(chInfo.channelNumber() + " " + chInfo.channelName());
        // The clock shows for any archive value except "0", and both states are set so a recycled
        // cell does not keep the old one. A null archive throws.
        if (!chInfo.getArchive().equals("0")) {
            holder.timeShiftClock.setVisibility(View.VISIBLE);
        } else {
            holder.timeShiftClock.setVisibility(View.GONE);
        }
        try {
            // An empty logo URL shows the placeholder drawable. A non-empty one loads from the URL
            // with the placeholder shown until it arrives.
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
            // A failed load, for example a null URL, is only printed. The cell is still returned
            // with its text and clock already bound.
            e.printStackTrace();
        }


        if (chInfo.getArchive().equals("0")) {


        }

        return row;
    }

    /**
     * Holds one cell's logo, name and clock views, and is stored as the cell's tag.
     */
    static class channelListDialogHolder {
        ImageView chLogo;
        TextView chName;
        ImageView timeShiftClock;


    }

    }
