/*
 * Shows a list of strings as category_vod_text_item rows, each containing only that string. Both
 * constructors give the same Vector to ArrayAdapter and keep it for getView.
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

public class CustomBoxArrayAdapter extends ArrayAdapter<String> {
    private Context context;
    private Vector<String> values;
    private Vector<String> numbers;

    public CustomBoxArrayAdapter(Context context, Vector<String> values) {
        super(context, R.layout.category_vod_text_item, values);
        this.context = context;
        this.values = values;

    }

    public CustomBoxArrayAdapter(Context context, Vector<String> values, Vector<String> numbers) {
        super(context, R.layout.category_vod_text_item, values);
        this.context = context;
        this.values = values;
        this.numbers = numbers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused.
        View rowView = inflater.inflate(R.layout.category_vod_text_item, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.label);
        // The base class counts the same Vector that is read here, so positions stay within range
        // as long as the list is not changed from another thread during layout.
        textView.setText(values.get(position));

        return rowView;
    }

}
