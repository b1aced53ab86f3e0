/*
 * Lists audio-track language names for the IJK player, recycling rows and numbering each row from
 * its position.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.R;

import java.util.ArrayList;

/**
 * Audio-track list of the IJK player: each row shows the 1-based track number and its language.
 */
public class IjkAudioTrackAdapter extends ArrayAdapter<String> {

    public IjkAudioTrackAdapter(ArrayList<String> languages, Context context) {
        super(context, R.layout.audio_track_layout, languages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again. The number shown is the position
        // plus one, so the first language, at position 0, is listed as 1.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.audio_track_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.audio_id)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.audio_name)).setText(getItem(position));
        return convertView;
    }
}
