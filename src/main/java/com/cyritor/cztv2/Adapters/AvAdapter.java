/*
 * Lists player tracks as numbered rows with a marker on the one currently selected. getView reads
 * each ExoTrackClass straight from the list passed to the constructor. That same list is
 * ArrayAdapter's backing list, so the adapter's count and the indexes used here agree. Rows are
 * recycled through a ViewHolder kept in the view tag. The adapter also holds an ExoPlayer
 * DefaultTrackSelector for changing renderer parameters.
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

public class AvAdapter extends ArrayAdapter<ExoTrackClass> {

    private static final String TAG = "AvAdapter";
    private DefaultTrackSelector mTrackSelector;
    private Context mContext;
    private ArrayList<ExoTrackClass> tracks;
    private String currentFormatId;

    /**
     * tracksModels must stay the same list instance that ArrayAdapter holds, since getView indexes
     * it directly while the row count comes from the adapter.
     */
    public AvAdapter(Context context, DefaultTrackSelector trackSelector, ArrayList<ExoTrackClass> tracksModels) {
        super(context, R.layout.item_track, tracksModels);
        this.tracks = tracksModels;
        this.mTrackSelector = trackSelector;
        this.mContext = context;

    }

    @Override
    public View getView(int position_original, View convertView, ViewGroup parent) {

        int position = position_original;
        // Get the data item for this position
        ExoTrackClass exoTrackClass = tracks.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A fresh row is inflated from item_track, and its title and marker views are cached in a
        // holder. A recycled row fetches that holder from its tag instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_track, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.selTrackIV = (ImageView) convertView.findViewById(R.id.sel_track_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Log.d(TAG, "getView: "+position_original);

        // Rows are numbered from one, e.g. position 0 with label "English" reads "1- English".
        viewHolder.txtTitle.setText((position+1) + "- " + exoTrackClass.getLabel());

        // Each track stores the selected index, so only the row whose position equals it shows the
        // marker. Both branches run so a recycled row never keeps a marker from the row it showed
        // before.
        if (exoTrackClass.getSelectedItemIs() == position) {
            viewHolder.selTrackIV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selTrackIV.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView txtTitle;
        ImageView selTrackIV;
    }

    public void setCurrentTrackId(String trackId) {
        currentFormatId = trackId;
    }

    private void trackClicked(int selectedTrackIndex, TrackGroupArray trackGroupArray, int rendererIndex) {
        if (selectedTrackIndex == -1) {
            mTrackSelector.setParameters(mTrackSelector
                    .buildUponParameters()
                    .setRendererDisabled(rendererIndex, true));
        } else {
            DefaultTrackSelector.SelectionOverride selectionOverride =
                    new DefaultTrackSelector.SelectionOverride(selectedTrackIndex, 0);
            mTrackSelector.setParameters(mTrackSelector
                    .buildUponParameters()
                    .setSelectionOverride(rendererIndex, trackGroupArray, selectionOverride));
        }
    }
}
