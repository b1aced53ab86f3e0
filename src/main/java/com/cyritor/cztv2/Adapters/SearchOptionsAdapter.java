/*
 * Displays plain search option strings, one per row, with the title view cached in a holder on the
 * row's tag so recycled rows skip the lookup.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.R;

import java.util.Vector;

public class SearchOptionsAdapter extends ArrayAdapter<String> {

    private static final String TAG = "SearchOptionsAdapter";
    Context mContext;
    private Vector<String> dataSet;


    public SearchOptionsAdapter(Vector<String> data, Context context) {
        super(context, R.layout.search_options_layout, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem reads from the Vector handed to the superclass, so the position must be within
        // its size.
        String title = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.search_options_layout, parent, false);

            viewHolder.txtTitle = convertView.findViewById(R.id.txtTitle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Set on every bind, so a recycled row always shows its new title.
        viewHolder.txtTitle.setText(title);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtTitle;

    }

}
