/*
 * Lists ExoPlayer track entries with 1-based labels and ticks the entry whose stored selection
 * index equals its row position. Rows are reused through a ViewHolder in the view tag. A
 * DefaultTrackSelector is held so that a choice can be applied: trackClicked either disables a
 * renderer or forces one track group onto it. setCurrentTrackId records a format id string.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.cyritor.cztv2.ExoTrackClass;
import com.cyritor.cztv2.R;

import java.util.ArrayList;

public class SubtitleCustomAdapter extends ArrayAdapter<ExoTrackClass> {

    private static final String TAG = "AvAdapter";
    private DefaultTrackSelector mTrackSelector;
    /**
     * Same list that is passed to the superclass. getView indexes it directly, so the list and the
     * adapter count must stay in step.
     */
    private ArrayList<ExoTrackClass> tracks;
    private String currentFormatId;
    private Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtTitle;
        ImageView selTrackIV;

    }

    /**
     * data must not be null, because getView reads from it. The selector must be the one attached
     * to the player being controlled.
     */
    public SubtitleCustomAdapter(Context context, DefaultTrackSelector defaultTrackSelector, ArrayList<ExoTrackClass> data) {
        super(context, R.layout.subtitle_item_track, data);
        this.tracks = data;
        this.mTrackSelector=defaultTrackSelector;
        this.mContext=context;

    }



    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {

        ExoTrackClass trackItem = tracks.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.subtitle_item_track, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.selTrackIV = (ImageView) convertView.findViewById(R.id.sel_track_iv);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Log.d(TAG, "getView: "+position);
        // position + 1 is added first and then joined to the text, so row 0 with label "English"
        // reads "1- English".
        viewHolder.txtTitle.setText(position+1+ "- "+trackItem.getLabel());


            // Each item carries the index of the selected row, so a value of 2 ticks only the
            // third row. INVISIBLE rather than GONE keeps the icon's space so titles stay aligned,
            // and setting both states clears ticks on reused rows.
            if(trackItem.getSelectedItemIs()==position){
                viewHolder.selTrackIV.setVisibility(View.VISIBLE);

            }else{
                viewHolder.selTrackIV.setVisibility(View.INVISIBLE);
            }


        // Return the completed view to render on screen
        return convertView;
    }

    public void setCurrentTrackId(String currentFormatId) {
        this.currentFormatId = currentFormatId;
    }

    /**
     * Applies the selection of a track
     *
     * @param trackIndex the track index
     */
    private void trackClicked(int trackIndex,   TrackGroupArray trackGroups,int rendererIndex) {
        // -1 means no track. The whole renderer at rendererIndex is disabled rather than cleared
        // of an override.
        if (trackIndex == -1) {
            // Disable this renderer
            mTrackSelector.setParameters(mTrackSelector
                    .buildUponParameters().setRendererDisabled(rendererIndex, true));
        } else {
            // Override this renderer
            DefaultTrackSelector.SelectionOverride selectionOverride
                    = new DefaultTrackSelector.SelectionOverride(trackIndex, 0);
            // SelectionOverride takes a group index followed by track indices, so trackIndex picks
            // a group in trackGroups and 0 its first track. buildUponParameters copies the current
            // parameters, so other renderer settings are kept.
            mTrackSelector
                    .setParameters(mTrackSelector
                            .buildUponParameters()
                            .setSelectionOverride(rendererIndex, trackGroups, selectionOverride));
        }

    }

}
