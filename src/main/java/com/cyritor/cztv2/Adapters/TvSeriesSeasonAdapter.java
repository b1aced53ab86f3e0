/*
 * BaseAdapter that shows the name of each SeriesFile in a Vector as one text cell inflated from
 * episodes_grid_items. getItem and getItemId return the position itself, so callers map a
 * selection back to the SeriesFile through their own list.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.Models.SeriesFile;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class TvSeriesSeasonAdapter extends BaseAdapter {
    Vector<SeriesFile> seriesFileList;
    Context context;
    /**
     * Static, so the most recently constructed instance's inflater is shared by all instances.
     */
    private static LayoutInflater inflater = null;

    public TvSeriesSeasonAdapter(Context context, Vector<SeriesFile> files) {
        seriesFileList = files;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return seriesFileList.size();
    }

    @Override
    public Object getItem(int p) {
        return p;
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    public class Holder {
        TextView os_text;
    }

    /**
     * Each call builds a new row, ignores the recycled view, and inflates with a null parent, so
     * the row has no layout params from the grid. The cell text is the SeriesFile's name.
     */
    @Override
    public View getView(final int p, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.episodes_grid_items, null);
        holder.os_text = (TextView) rowView.findViewById(R.id.episode_tv);
        holder.os_text.setText(seriesFileList.get(p).getName());

        return rowView;
    }
}
