/*
 * BaseAdapter that shows each episode name from an ArrayList as one text cell inflated from
 * episodes_grid_items. getItem and getItemId return the position rather than the name, so callers
 * look up the chosen episode in their own list by index.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.R;

import java.util.ArrayList;

public class VivaDramaEpisodesAdapter extends BaseAdapter {
    ArrayList<String> EpNameList;
    Context context;
    /**
     * Static, so each new instance replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;

    public VivaDramaEpisodesAdapter(Context context, ArrayList<String> EpNameList) {
        this.EpNameList = EpNameList;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return EpNameList.size();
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
     * Every call inflates a new row and ignores the recycled view. It inflates with a null parent,
     * so the grid's layout params are not applied, and the text is the name at that position.
     */
    @Override
    public View getView(final int p, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.episodes_grid_items, null);
        holder.os_text = (TextView) rowView.findViewById(R.id.episode_tv);
        holder.os_text.setText(EpNameList.get(p));

        return rowView;
    }
}
