/*
 * Shows a list of VodCategory titles, each with a lock icon whose visibility follows the
 * category's censored value; every row is inflated anew rather than recycled.
 */
package com.cyritor.cztv2.Adapters;

import android.annotation.SuppressLint;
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

public class MovieSeriesCatAdapter extends ArrayAdapter<VodCategory> {
    private final Context context;
    private final Vector<VodCategory> values;

    public MovieSeriesCatAdapter(Context context, Vector<VodCategory> values) {
        super(context,
                R.layout.category_text_item25,
                values);
        this.context = context;
        this.values = values;
    }

    /**
     * convertView is ignored, which is what the suppressed ViewHolder lint warning covers, so each
     * bind pays for a fresh inflation and two view lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        @SuppressLint("ViewHolder")
        View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_text_item25, parent, false);

        TextView textView = rowView.findViewById(R.id.label);
        ImageView imageView = rowView.findViewById(R.id.movie_lock);
        textView.setText(values.get(position).getTitle());
        // A censored value of 0 hides the lock; any other value, such as 1, shows it.
        if (values.get(position).getCensored() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
