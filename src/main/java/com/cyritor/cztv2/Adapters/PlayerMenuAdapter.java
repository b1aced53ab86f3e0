/*
 * Lists player menu entries from a Vector of strings, each numbered from one and paired with an
 * icon chosen by its position. Rows are recycled through a holder stored as the view tag.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class PlayerMenuAdapter extends ArrayAdapter<String> {

    private static final String TAG = "AvAdapter";
    Vector<String> menuItemsList;
    private Context mContext;

    public PlayerMenuAdapter(Context context, Vector<String> menuItemsList) {
        super(context, R.layout.menu_item_track, menuItemsList);
        mContext = context;
        this.menuItemsList = menuItemsList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.menu_item_track, parent, false);

            viewHolder.txtTitle = convertView.findViewById(R.id.txtTitle);
            viewHolder.selTrackIV = convertView.findViewById(R.id.sel_track_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.d(TAG, "getView: " + position);

        // Labels are 1-based: position 0 holding "Audio" is shown as "1- Audio".
        viewHolder.txtTitle.setText((position + 1) + "- " + menuItemsList.get(position));
        // The icon depends only on position, not on the entry text: 0 gets the audio image, 1 the
        // subtitle image, 2 the ratio image, and positions from 3 on get no icon call, so
        // reordering the Vector changes labels but not icons.
        if (position == 0) {
            Picasso.with(mContext).load(R.drawable.audio_white_skull)
                    .into(viewHolder.selTrackIV);
        } else if (position == 1) {
            Picasso.with(mContext).load(R.drawable.subtitle_white)
                    .into(viewHolder.selTrackIV);
        } else if (position == 2) {
            Picasso.with(mContext).load(R.drawable.ratioicon)
                    .into(viewHolder.selTrackIV);
        }


        return convertView;
    }


    private static class ViewHolder {
        TextView txtTitle;
        ImageView selTrackIV;
    }


}
