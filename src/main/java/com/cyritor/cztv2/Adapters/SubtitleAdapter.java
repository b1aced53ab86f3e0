/*
 * Shows subtitles as rows of id and name. Rows are reused through a ViewHolder stored in each
 * view's tag. getView reads items through ArrayAdapter's own store, so rows come from the vector
 * given to the second constructor or from items added later.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.Models.Subtitle;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class SubtitleAdapter extends ArrayAdapter<Subtitle> {
    private Vector<Subtitle> dataSet;
    Context mContext;


    // View lookup cache
    private static class ViewHolder {
        TextView subId;
        TextView subName;

    }

    /**
     * Starts empty and leaves dataSet null. Rows appear only after items are added through
     * ArrayAdapter's add methods.
     */
    public SubtitleAdapter(Context context) {
        super(context, R.layout.subtitle_layout);
        this.mContext = context;
    }


    /**
     * The same vector goes to the superclass, so changes made through ArrayAdapter are visible in
     * dataSet too.
     */
    public SubtitleAdapter(Vector<Subtitle> data, Context context) {
        super(context, R.layout.subtitle_layout, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {

        // getItem reads ArrayAdapter's store rather than dataSet, so both constructors bind the
        // same way.
        Subtitle subtitle = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        SubtitleAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        // The two TextViews are looked up once per inflated view. Reused views take them back from
        // the tag.
        if (convertView == null) {

            viewHolder = new SubtitleAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.subtitle_layout, parent, false);
            viewHolder.subId = (TextView) convertView.findViewById(R.id.sub_id);
            viewHolder.subName = (TextView) convertView.findViewById(R.id.sub_name);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubtitleAdapter.ViewHolder) convertView.getTag();
        }

        // Adding "" makes a String, so the text overload is used. setText(int) would treat a
        // number as a string resource id.
        viewHolder.subId.setText(subtitle.getSubId()+"");
        viewHolder.subName.setText(subtitle.getSubName());


        // Return the completed view to render on screen
        return convertView;
    }


}
