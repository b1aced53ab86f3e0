/*
 * Turns a Vector of ChannelEpgListings into ListView rows, inflating epg_prog_row_item only when
 * the list offers no recycled row, then refilling that row's three text views from the listing at
 * the position.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.Models.ChannelEpgListings;
import com.cyritor.cztv2.R;

import java.util.Vector;

/**
 * Catch-up programme adapter; each row shows the programme's title, its start and end time and
 * its description.
 */
public class EpgListingAdapter extends ArrayAdapter<ChannelEpgListings> {

    /**
     * The Vector becomes the adapter's backing list. The layout id also goes to ArrayAdapter,
     * though getView inflates its own rows.
     */
    public EpgListingAdapter(Vector<ChannelEpgListings> data, Context context) {
        super(context, R.layout.epg_prog_row_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.epg_prog_row_item, parent, false);
        }
        // Each entry must be non-null, since its getters are called on it directly.
        ChannelEpgListings listing = getItem(position);
        ((TextView) convertView.findViewById(R.id.prog_name)).setText(listing.getTitle());
        ((TextView) convertView.findViewById(R.id.prog_start_time)).setText(listing.getStartTime() + " to " + listing.getEndTime());
        ((TextView) convertView.findViewById(R.id.prog_desc)).setText(listing.getDescription());
        return convertView;
    }
}
