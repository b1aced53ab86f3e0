/*
 * Shows string categories in a list where index 1 is drawn as a fixed Favourite entry with its
 * icon. Every other index shows its own string with the icon hidden.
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

public class CustomArrayAdapter33 extends ArrayAdapter<String> {
    private Context context;
    private Vector<String> values;
    public CustomArrayAdapter33(Context context,Vector<String> values) {
        super(context, R.layout.category_text_item_list33, values);
        this.context=context;
        this.values=values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated fresh on every call, and convertView is ignored.
        View rowView = inflater.inflate(R.layout.category_text_item_list33, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.label);
        ImageView fav_icon = (ImageView) rowView.findViewById(R.id.fav_logo);
        // Position 1 ignores whatever string is stored at that index and shows " | Favourite"
        // instead, so the Vector needs at least two entries for that row to exist. Index 0 and
        // every index after 1 show values.get(position).
        if(position==1){
            textView.setText(" | "+"Favourite");
            fav_icon.setVisibility(View.VISIBLE);
        }else{
            textView.setText(values.get(position));
            fav_icon.setVisibility(View.GONE);
        }

        return rowView;
    }
}
