/*
 * Shows VOD categories as rows with a title and a lock icon, inflating a fresh
 * category_text_item21 row for each position.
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

public class CustomArrayAdapter1 extends ArrayAdapter<VodCategory>{

    private Context context;
    private Vector<VodCategory> values;

    public CustomArrayAdapter1(Context context, Vector<VodCategory> values) {
        super(context, R.layout.category_text_item21, values);
        this.context = context;
        this.values = values;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.category_text_item21, parent, false);

        TextView catName = (TextView) rowView.findViewById(R.id.label);
        ImageView lockImg = (ImageView) rowView.findViewById(R.id.movie_lock);
        catName.setText(values.get(position).getTitle());

        // A censored value of 0 hides the lock with GONE, which removes its space; any other
        // value, including a negative one, shows it. Because every call inflates a new row, no
        // visibility carries over from another position.
        if(values.get(position).getCensored() == 0) {
            lockImg.setVisibility(View.GONE);
        }else{
            lockImg.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
