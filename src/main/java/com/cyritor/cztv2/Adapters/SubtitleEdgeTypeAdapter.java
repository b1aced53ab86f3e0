/*
 * Lists subtitle edge-type codes 0 to 4 as numbered labels. It ticks the row whose code equals the
 * "edgeType" value saved in the "SubtitleColors" preferences. Each call inflates a new row and
 * rereads the preference, so a saved change appears once the list is redrawn.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.R;

public class SubtitleEdgeTypeAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * Each entry is an edge-type code. Only 0 to 4 have labels, and the array order sets the row
     * order.
     */
    int edgeTypes[];


    public SubtitleEdgeTypeAdapter(Context context, int edgeType[]) {
        this.context=context;
        this.edgeTypes=edgeType;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return edgeTypes.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every position gets the same id, which is the array length.
        return edgeTypes.length;
    }

    @Override
    public View getView(int  position, View view, ViewGroup parent) {
        // A fresh row is inflated each time and the passed-in view is discarded, so no state
        // carries over between rows.
        view = inflater.inflate(R.layout.edge_type_layout, null);
        TextView subName = (TextView) view.findViewById(R.id.txtTitle);
        ImageView selTrackIV = (ImageView) view.findViewById(R.id.sel_track_iv);
        SharedPreferences prefTv=context.getSharedPreferences("SubtitleColors",Context.MODE_PRIVATE);
        // With nothing saved the default is 0, so the "None" row is ticked.
        int edgeType = prefTv.getInt("edgeType", 0);

        // The number prefix comes from the row position, not the code. The array {2, 0} gives "1-
        // Drop Shadow" and then "2- None". A code outside 0 to 4 keeps whatever text the layout
        // defines.
        if(edgeTypes[position]==0){
            subName.setText((position+1)+ "- None");
        }else if(edgeTypes[position]== 1){
            subName.setText((position+1)+ "- OutLine");
        }else if(edgeTypes[position]== 2){
            subName.setText((position+1)+ "- Drop Shadow");
        }else if(edgeTypes[position]== 3){
            subName.setText((position+1)+ "- Raised");
        }else if(edgeTypes[position]== 4){
            subName.setText((position+1)+ "- Depressed");
        }

        // Both branches set visibility, and INVISIBLE keeps the icon's width so labels line up.
        if(edgeType ==edgeTypes[position]  ){
            selTrackIV.setVisibility(View.VISIBLE);
        }else{
            selTrackIV.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
