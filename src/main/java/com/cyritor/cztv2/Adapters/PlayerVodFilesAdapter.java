/*
 * Shows the name of each PlayerVodFile in an episodes grid item, reusing recycled rows through a
 * holder kept in the view tag.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.Models.PlayerVodFile;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class PlayerVodFilesAdapter extends ArrayAdapter<PlayerVodFile> {

    private static final String TAG = "PlayerVodFilesAdapter";
    private Vector<PlayerVodFile> dataSet;
    Context mContext;

    public PlayerVodFilesAdapter(Vector<PlayerVodFile> data, Context context) {
        super(context, R.layout.episodes_grid_items, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item comes from the superclass, which was given the Vector passed to the
        // constructor.
        PlayerVodFile movieModel = getItem(position);

        ViewHolder viewHolder;
        // Only a fresh inflation looks up the title view; recycled rows reuse the cached one.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.episodes_grid_items, parent, false);

            viewHolder.txtTitle = convertView.findViewById(R.id.episode_tv);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.txtTitle.setText(movieModel.name);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtTitle;

    }
}
