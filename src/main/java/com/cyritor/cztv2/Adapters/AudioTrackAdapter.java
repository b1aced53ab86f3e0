/*
 * Shows audio tracks as rows of id and name, reusing recycled rows through a ViewHolder stored in
 * each view's tag. Items come from the vector given to the first constructor. The context-only
 * constructor instead starts from an empty ArrayAdapter list that is filled later through the
 * adapter's own add methods.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.Models.AudioTrack;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class AudioTrackAdapter extends ArrayAdapter<AudioTrack> {

    Context mContext;
    private Vector<AudioTrack> dataSet;

    public AudioTrackAdapter(Vector<AudioTrack> data, Context context) {
        super(context, R.layout.audio_track_layout, data);
        this.dataSet = data;
        this.mContext = context;

    }

    /**
     * Starts with an empty backing list, so getCount is zero until items are added.
     */
    public AudioTrackAdapter(Context context) {
        super(context, R.layout.audio_track_layout);
        mContext = context;
    }

    @Override
    public View getView(int position_original, View convertView, ViewGroup parent) {

        int position = position_original;
        // Get the data item for this position
        AudioTrack dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // The two text views are looked up once per inflated row; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.audio_track_layout, parent, false);
            viewHolder.audioId = (TextView) convertView.findViewById(R.id.audio_id);
            viewHolder.audioName = (TextView) convertView.findViewById(R.id.audio_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Appending an empty string makes the id a CharSequence. If the id is an int, passing it
        // bare would pick the setText(int) overload, which treats its argument as a string
        // resource id.
        viewHolder.audioId.setText(dataModel.getAudioId()+"");
        viewHolder.audioName.setText(dataModel.getAudioName());

        return convertView;
    }

    private static class ViewHolder {
        TextView audioId;
        TextView audioName;
    }
}
