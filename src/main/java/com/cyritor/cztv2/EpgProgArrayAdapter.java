/*
 * Builds list rows for EPG programmes, each showing name, description, time range, duration in
 * minutes and an archive or live marker. Row views are recycled through a ViewHolder kept in the
 * view tag. The marker rules follow mark_archive and open_archive, and the row at
 * liveChannelPosition gets a live icon.
 */
package com.cyritor.cztv2;

import android.app.UiModeManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritor.cztv2.Models.ChannelEPG;

import java.util.Vector;

public class EpgProgArrayAdapter extends ArrayAdapter<ChannelEPG.Program> {
    private Vector<ChannelEPG.Program> dataSet;
    Context mContext;
    /**
     * Shared by all rows and overwritten on each getView; it only holds the row being bound.
     */
    int durationIs = 0;
    /**
     * Index of the row airing now; -1 turns the live marker off.
     */
    int liveChannelPosition;
    // View lookup cache
    private static class ViewHolder {
        TextView progName;
        TextView progDesc;
        TextView progStartTime;
        TextView progDuration;
        ImageView recordPic;
        ImageView recordPicDub;
        LinearLayout timerLayout;
    }

    public EpgProgArrayAdapter(Vector<ChannelEPG.Program> data, Context context,int liveChannelPosition) {
        super(context, R.layout.epg_prog_row_item, data);
        this.dataSet = data;
        this.mContext=context;
        this.liveChannelPosition=liveChannelPosition;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChannelEPG.Program dataModel = null;
        try {
            // Get the data item for this position
            dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            // Inflates and caches the child views only for a new row; a recycled row reuses the
            // holder saved in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.epg_prog_row_item, parent, false);
                viewHolder.progName = (TextView) convertView.findViewById(R.id.prog_name);
                viewHolder.progDesc = (TextView) convertView.findViewById(R.id.prog_desc);
                viewHolder.progStartTime = (TextView) convertView.findViewById(R.id.prog_start_time);
                viewHolder.progDuration = (TextView) convertView.findViewById(R.id.prog_duration);
                viewHolder.recordPic = (ImageView) convertView.findViewById(R.id.rec_pic);
                viewHolder.recordPicDub = (ImageView) convertView.findViewById(R.id.rec_pic_dub);
                viewHolder.timerLayout = (LinearLayout) convertView.findViewById(R.id.timer_layout);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // duration shown in minutes
            try {

                // Integer division truncates, e.g. 5400 seconds shows 90 and 150 shows 2.
                durationIs = dataModel.duration / 60;
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.progName.setText(dataModel.name);
            viewHolder.progDesc.setText(dataModel.descr);
            viewHolder.progStartTime.setText(dataModel.t_time + " to " + dataModel.t_time_to);
            viewHolder.progDuration.setText(durationIs + "");
            // archive and live markers
            try {
                // Both markers start hidden on every bind, because a recycled row may still show
                // the previous item's state.
                viewHolder.recordPic.setVisibility(View.GONE);
                viewHolder.recordPicDub.setVisibility(View.GONE);
                // mark_archive 1 shows the green record icon with its companion image; 0 shows a
                // transparent placeholder that keeps the column width.
                if (dataModel.mark_archive == 1) {
                    viewHolder.recordPic.setImageResource(R.drawable.greenrec);
                    viewHolder.recordPic.setVisibility(View.VISIBLE);
                    viewHolder.recordPicDub.setVisibility(View.VISIBLE);
                } else if (dataModel.mark_archive == 0) {
                    viewHolder.recordPic.setImageResource(R.drawable.transparentsmall);
                    viewHolder.recordPic.setVisibility(View.VISIBLE);
                }

                // With neither archive flag set, the placeholder is hidden too.
                if (dataModel.mark_archive == 0 && dataModel.open_archive == 0) {
                    viewHolder.recordPic.setVisibility(View.GONE);
                    viewHolder.recordPicDub.setVisibility(View.GONE);
                }
                if(liveChannelPosition!=-1)
                {
                    // The live icon applies only to a non-archived programme at the live position,
                    // and it replaces the placeholder.
                    if ((dataModel.mark_archive == 0) && (liveChannelPosition==position))
                    {
                        viewHolder.recordPic.setImageResource(R.drawable.live_prog);
                        viewHolder.recordPic.setVisibility(View.VISIBLE);
                        viewHolder.recordPicDub.setVisibility(View.VISIBLE);
                    }
                }

                UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);



            } catch (Exception e) {
                e.printStackTrace();
            }
            // Return the completed view to render on screen
            return convertView;
        }catch (Exception e){
            e.printStackTrace();
            return convertView;
        }
    }
}
