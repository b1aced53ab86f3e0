/*
 * Lists plain strings using the mobile category layout: one text label per row, with the favourite
 * icon hidden on every row.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.R;

import java.util.Vector;

public class CustomArrayAdapter5 extends ArrayAdapter<String> {
    private Context context;
    private Vector<String> values;
    public CustomArrayAdapter5(Context context,Vector<String> values) {
        super(context, R.layout.category_text_item_list_mobile, values);
        this.context=context;
        this.values=values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row instead of recycling convertView.
        View rowView = inflater.inflate(R.layout.category_text_item_list_mobile, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.label);
        ImageView fav_icon = (ImageView) rowView.findViewById(R.id.fav_logo);

            textView.setText(values.get(position));
            // Unlike the list adapter that marks index 1 as Favourite, this adapter hides the icon
            // for every position, and the label is simply the string at that index.
            fav_icon.setVisibility(View.GONE);


        return rowView;
    }
}
