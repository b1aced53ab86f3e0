/*
 * Renders VOD categories from category_text_item23 rows, each showing the title plus a lock icon
 * that is visible only when the category is censored. There is no TV-specific sizing.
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

public class CustomArrayAdapter4 extends ArrayAdapter<VodCategory> {
    private Context context;
    private Vector<VodCategory> values;

    public CustomArrayAdapter4(Context context, Vector<VodCategory> values) {
        super(context, R.layout.category_text_item23, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated per call and convertView is not reused. Inflating against parent
        // without attaching keeps the parent's layout params.
        View rowView = inflater.inflate(R.layout.category_text_item23, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.label);
        ImageView movie_lock = (ImageView) rowView.findViewById(R.id.movie_lock);
        textView.setText(values.get(position).getTitle());
        // getCensored() equal to 0 hides the lock, and any non-zero value shows it. Both cases are
        // set, so no default visibility from the XML leaks through.
        if (values.get(position).getCensored() == 0) {
            movie_lock.setVisibility(View.GONE);
        } else {
            movie_lock.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
