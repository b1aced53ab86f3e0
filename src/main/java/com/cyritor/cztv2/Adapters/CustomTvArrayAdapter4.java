/*
 * Renders VOD categories using category_text_item233 rows, each showing the title and a lock icon
 * that appears only for censored categories.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class CustomTvArrayAdapter4 extends ArrayAdapter<VodCategory> {
    private Context context;
    private Vector<VodCategory> values;

    public CustomTvArrayAdapter4(Context context, Vector<VodCategory> values) {
        super(context, R.layout.category_text_item233, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call and convertView is unused. Inflating against parent
        // without attaching applies its layout params.
        View rowView = inflater.inflate(R.layout.category_text_item233, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.label);
        ImageView movie_lock = (ImageView) rowView.findViewById(R.id.movie_lock);
        textView.setText(values.get(position).getTitle());
        // A censored value of 0 hides the lock, and any other value, e.g. 1, shows it. Setting
        // both states keeps the XML default from deciding.
        if (values.get(position).getCensored() == 0) {
            movie_lock.setVisibility(View.GONE);
        } else {
            movie_lock.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
