/*
 * Renders a list of aspect-ratio choices, each row showing a numbered mode name and a marker on
 * the selected row. ArrayAdapter calls getView for each visible position. getView reuses recycled
 * rows through a ViewHolder kept in the view tag. It maps the item's size index to a fixed label
 * and compares the item's stored selected index with the row position to show or hide the marker.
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

import com.cyritor.cztv2.Models.AspectRatio;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class AspectRatioAdapter extends ArrayAdapter<AspectRatio> {

    private static final String TAG = "AspectRatioAdapter";
    Context mContext;
    private Vector<AspectRatio> dataSet;

    /**
     * The vector becomes ArrayAdapter's backing list, so getItem and getCount read these same
     * items.
     */
    public AspectRatioAdapter(Vector<AspectRatio> data, Context context) {
        super(context, R.layout.aspect_ratio_layout, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position_original, View convertView, ViewGroup parent) {

        int position = position_original;
        // Get the data item for this position
        AspectRatio dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Only a fresh row is inflated and searched for its two children; a recycled row brings
        // back the holder cached in its tag below.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.aspect_ratio_layout, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.selTrackIV = (ImageView) convertView.findViewById(R.id.sel_track_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Log.d(TAG, "getView: " + position_original);

        // Size indexes 0 to 4 map to fixed labels prefixed by the one-based row number, e.g.
        // position 2 with index 3 gives "3- Fill The Screen". Any other index sets no text, so the
        // row keeps what its layout or recycled view already held.
        if (dataModel.getSizeIndex() == 0) {
            viewHolder.txtTitle.setText((position + 1) + "- Fit To Screen");
        } else if (dataModel.getSizeIndex() == 1) {
            viewHolder.txtTitle.setText((position + 1) + "- Fixed Width");
        } else if (dataModel.getSizeIndex() == 2) {
            viewHolder.txtTitle.setText((position + 1) + "- Fixed Height");
        } else if (dataModel.getSizeIndex() == 3) {
            viewHolder.txtTitle.setText((position + 1) + "- Fill The Screen");
        } else if (dataModel.getSizeIndex() == 4) {
            viewHolder.txtTitle.setText((position + 1) + "- Zoom The Screen");
        }

        // Both branches set visibility because a recycled row may still carry another row's
        // marker. INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned.
        if (dataModel.getItemSelected() == position) {
            viewHolder.selTrackIV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selTrackIV.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    private static class ViewHolder {
        TextView txtTitle;
        ImageView selTrackIV;
    }
}
