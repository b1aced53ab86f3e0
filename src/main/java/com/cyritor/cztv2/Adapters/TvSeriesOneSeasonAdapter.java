/*
 * BaseAdapter that shows each string of a Vector as one text cell inflated from
 * episodes_grid_items_m3u. getItem and getItemId both return the position rather than the string,
 * so callers read the selected text from their own list by index.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.R;

import java.util.Vector;

public class TvSeriesOneSeasonAdapter extends BaseAdapter {
    Vector<String> seriesFileList;
    Context context;
    /**
     * Static, so each constructor call replaces the inflater shared by every instance of this
     * class.
     */
    private static LayoutInflater inflater = null;

    public TvSeriesOneSeasonAdapter(Context context, Vector<String> files) {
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
     * Each call inflates a fresh row without using the passed view and with a null parent, so the
     * row gets no layout params from the grid. The text comes straight from the list entry at that
     * position.
     */
    @Override
    public View getView(final int p, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.episodes_grid_items_m3u, null);
        holder.os_text = (TextView) rowView.findViewById(R.id.episode_tv);
        holder.os_text.setText(seriesFileList.get(p));

        return rowView;
    }
}
