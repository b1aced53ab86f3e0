/*
 * Shows strings as single-label rows in category_text_item22, building a new row on each getView
 * call rather than reusing convertView.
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

public class CustomArrayAdapter2 extends ArrayAdapter<String>{

    private Context context;
    private Vector<String> values;
    private Vector<String> numbers;

    public CustomArrayAdapter2(Context context, Vector<String> values) {
        super(context, R.layout.category_text_item22, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Stores a second vector besides the labels; only values backs the adapter and supplies row
     * text.
     */
    public CustomArrayAdapter2(Context context, Vector<String> values, Vector<String> numbers) {
        super(context, R.layout.category_text_item22, values);
        this.context = context;
        this.values = values;
        this.numbers = numbers;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.category_text_item22, parent, false);

        // values is also ArrayAdapter's backing list, so the position asked for here is always
        // below its size.
        TextView tv = (TextView) rowView.findViewById(R.id.label);
        tv.setText(values.get(position));

        return rowView;
    }
}
