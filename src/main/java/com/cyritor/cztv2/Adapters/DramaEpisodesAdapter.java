/*
 * Shows one grid item per episode name, each prefixed with "Episode No ". The count comes directly
 * from the list passed in.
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

public class DramaEpisodesAdapter extends BaseAdapter {

    ArrayList<String> EpNameList;
    Context context;
    /**
     * The inflater is static and shared, and the newest adapter's context replaces it in its
     * constructor.
     */
    private static LayoutInflater inflater = null;

    public DramaEpisodesAdapter(Context context, ArrayList<String> epNameList) {
        EpNameList = epNameList;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public class Holder {
        TextView os_text;

    }

    @Override
    public int getCount() {
        // The list is read live, so changing it requires notifyDataSetChanged before the grid sees
        // the new size. A null list throws here.
        return EpNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        // Every item is inflated fresh with a null parent, ignoring convertView.
        rowView = inflater.inflate(R.layout.episodes_grid_items, null);
        holder.os_text = (TextView) rowView.findViewById(R.id.episode_tv);

        // An entry of "3" is shown as "Episode No 3". The entry is used as given, with no number
        // formatting.
        holder.os_text.setText("Episode No "+EpNameList.get(position));
        return rowView;
    }
}
