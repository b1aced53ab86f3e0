/*
 * Shows names as text rows from text_item26 and shows a lock icon for names that
 * ChannelManager.censoredMap marks. A new row is inflated per position rather than reusing
 * convertView.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.ChannelManager;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class ChannelCustomArrayAdapter6 extends ArrayAdapter<String>{

    private static final String TAG = "ChannelCustomArrayAdapt";
    private Context context;
    private Vector<String> values;

    public ChannelCustomArrayAdapter6(Context context, Vector<String> values) {
        super(context, R.layout.text_item26, values);
        this.context = context;
        this.values = values;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.text_item26, parent, false);

        TextView catName = (TextView) rowView.findViewById(R.id.cat_name);
        ImageView lockImg = (ImageView) rowView.findViewById(R.id.movie_lock);
        catName.setText(values.get(position));

        try {
            // The lock is hidden (GONE) when the map has no entry for the name or holds 0, and
            // shown for any other value. The null case is tested first since "== 0" unboxes the
            // stored number and would throw on null. Exceptions, for instance when the map itself
            // is null, are printed and leave the lock as the layout set it.
            if(ChannelManager.censoredMap.get(values.get(position)) == null) {
                lockImg.setVisibility(View.GONE);
            }else if(ChannelManager.censoredMap.get(values.get(position)) == 0){
                lockImg.setVisibility(View.GONE);
            }else{
                lockImg.setVisibility(View.VISIBLE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        return rowView;
    }
}
