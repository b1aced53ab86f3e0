/*
 * Renders live channels as rows of number, name and logo in a layout the caller chooses, reusing
 * recycled rows through a holder in the view tag. Logos load asynchronously through Picasso, with
 * a bundled drawable used when a channel has no icon URL.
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

import com.cyritor.cztv2.Models.LiveChannels;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class ChannelsOneAdapter extends ArrayAdapter<LiveChannels> {

    private static final String TAG = "ChannelsOneAdapter";
    Context context;
    int layoutResourceId;
    Vector<LiveChannels> data = new Vector<LiveChannels>();

    /**
     * The layout given here must contain chan_logo and chan_name views, since getView looks them
     * up by those ids.
     */
    public ChannelsOneAdapter(Context context, int layoutResourceId, Vector<LiveChannels> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        channelListDialogHolder holder;

        if (row == null) {
            // The context must be an Activity; otherwise this cast throws ClassCastException on
            // the first fresh row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new channelListDialogHolder();
            holder.chLogo = (ImageView) row.findViewById(R.id.chan_logo);
            holder.chName = (TextView) row.findViewById(R.id.chan_name);

            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }

        LiveChannels mChannel = data.get(position);

        // Example: channel number 5 named "News" shows as "5: News".
        holder.chName.setText(mChannel.getNum() + ": " + mChannel.getName());

        try {
            // An empty icon string loads the placeholder drawable directly. Otherwise the URL is
            // loaded, with the same drawable shown until the image arrives. Any exception,
            // including one from a null icon string, is printed and the logo is left unchanged.
            if(mChannel.getStreamIcon().isEmpty()) {
                Picasso.with(context)
                        .load(R.drawable.placefinal2)
                        .into(holder.chLogo);
            } else{
                Picasso.with(context)
                        .load(mChannel.getStreamIcon())
                        .placeholder(R.drawable.placefinal2)
                        .into(holder.chLogo);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        mChannel.getTvArchive().equals("0");

        return row;
    }

    static class channelListDialogHolder{
        ImageView chLogo;
        TextView chName;
    }
}
