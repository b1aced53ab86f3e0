/*
 * Builds one checkbox row per category name, checked unless the category is listed as hidden for
 * the connected server. Each call inflates a new row from text_item23 and ignores convertView, so
 * no checkbox state carries over between positions.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class CatCustomArrayAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CatCustomArrayAdapter";
    private Context context;
    private Vector<String> values;
    private Vector<String> hideCats;

    public CatCustomArrayAdapter(Context context, Vector<String> values, Vector<String> hideCats) {
        super(context, R.layout.text_item23, values);
        this.context = context;
        this.values = values;
        this.hideCats = hideCats;
        Log.d(TAG, "CatCustomArrayAdapter: constructor");
    }

    /**
     * Callback for a per-row add action, identified by the row's position.
     */
    public interface onAddClickListener {
        void onAddItemClick(int position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.text_item23, parent, false);
        CheckBox catCB = (CheckBox) rowView.findViewById(R.id.cat_checkbox);
        // The checkbox shows the bare category name, while the hidden-list key adds the
        // server-name prefix, e.g. server "S1" with category "News" looks up "S1News".
        catCB.setText(values.get(position));

        // Matching is by exact string equality on server name + category name; hideCats must not be null.
        if(hideCats.contains(Constants.connectedServerName + values.get(position))){
            catCB.setChecked(false);
        }else {
            catCB.setChecked(true);
        }

        return rowView;
    }
}
