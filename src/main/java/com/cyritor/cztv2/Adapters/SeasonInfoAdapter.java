/*
 * Shows each SeasonInfo as a row with its season number and episode count, caching both text views
 * in a holder on the row tag for recycling.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.Models.SeasonInfo;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class SeasonInfoAdapter extends ArrayAdapter<SeasonInfo> {

    private static final String TAG = "SeasonInfoAdapter";
    Context mContext;
    private Vector<SeasonInfo> dataSet;


    public SeasonInfoAdapter(Vector<SeasonInfo> data, Context context) {
        super(context, R.layout.season_info_layout, data);
        this.dataSet = data;
        this.mContext = context;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeasonInfo seasonInfoModel = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.season_info_layout, parent, false);

            viewHolder.seasonNumber = convertView.findViewById(R.id.season_number);
            viewHolder.seasonEpisodeCount = convertView.findViewById(R.id.season_episode_count);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Any exception from the model getters or the setters is printed and the row is returned
        // as bound so far.
        try {

            // Prefixing "" turns the number into text, so setText takes the CharSequence overload;
            // an int passed alone would select the overload that treats it as a string resource
            // id.
            viewHolder.seasonNumber.setText("" + seasonInfoModel.getSeasonNumber());
            // The count gets a fixed suffix, so 12 is shown as "12 Episodes".
            viewHolder.seasonEpisodeCount.setText(seasonInfoModel.getEpisodesCount() + " Episodes");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView seasonNumber;
        TextView seasonEpisodeCount;
    }

}
