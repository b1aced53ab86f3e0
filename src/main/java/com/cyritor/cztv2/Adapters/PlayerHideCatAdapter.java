/*
 * Lists category names as checkboxes, ticked when the category is not stored as hidden for the
 * connected server. Before each row binds, the hidden set is reloaded from PlayerCatDatabase out
 * of the table chosen by catIs, so changes saved elsewhere appear on the next redraw. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.cyritor.cztv2.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.PlayerCatDatabase;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class PlayerHideCatAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CatCustomArrayAdapter";

    private Context context;
    private Vector<String> values;
    private Vector<String> hideCats;
    PlayerCatDatabase catDatabase;
    /**
     * Chooses the hidden-category table by "live", "vod" or "series", compared without case; it
     * must not be null, since getView calls equalsIgnoreCase on it.
     */
    String catIs;
    int layoutResourceId;


    public PlayerHideCatAdapter(Context context, int layoutResourceId, Vector<String> values, String catIs) {
        super(context, layoutResourceId, values);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.catIs = catIs;
        catDatabase = new PlayerCatDatabase(context);
        hideCats = new Vector<>();
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d(TAG, "getView: called in manage category...");
        // Clearing first means a catIs matching none of the three tables leaves hideCats empty, so
        // every box comes out ticked.
        hideCats.clear();
        if (catIs.equalsIgnoreCase("live")) {
            hideCats = catDatabase.getCategoryData("catptable");
        }
        if (catIs.equalsIgnoreCase("vod")) {
            hideCats = catDatabase.getCategoryData("movieptable");
        }
        if (catIs.equalsIgnoreCase("series")) {
            hideCats = catDatabase.getCategoryData("seriesptable");
        }


        View row = convertView;
        channelListDialogHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new channelListDialogHolder();

            holder.checkBox = (CheckBox) row.findViewById(R.id.cat_checkbox);

            row.setTag(holder);
        } else {
            holder = (channelListDialogHolder) row.getTag();
        }


        holder.checkBox.setText(values.get(position));
        // Hidden entries are keyed by the server name followed directly by the category name, e.g.
        // server "srv" and category "News" give "srvNews", so the same category can be hidden on
        // one server and shown on another.
        String catKey = Constants.connectedServerName + values.get(position);
        if (hideCats.contains(catKey)) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }


        return row;
    }

    static class channelListDialogHolder {
        CheckBox checkBox;
    }
}
