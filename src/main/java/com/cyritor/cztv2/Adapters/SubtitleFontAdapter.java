/*
 * Lists subtitle font-size codes 0 to 4 as numbered labels from "Small" to "XX Large". It ticks
 * the row whose code equals the "fontSize" value saved in the "SubtitleColors" preferences. The
 * preferences object is opened once in the constructor and read on every getView, so redrawing the
 * list shows a newly saved size.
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

public class SubtitleFontAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Size codes in display order. Only 0 to 4 have labels.
     */
    int fontSizes[];
    private final SharedPreferences pref;


    public SubtitleFontAdapter(Context context, int[] fontSizes) {
        this.context=context;
        this.fontSizes=fontSizes;
        inflater= LayoutInflater.from(context);
        pref=context.getSharedPreferences("SubtitleColors",Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return fontSizes.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, the array length.
        return fontSizes.length;
    }

    @Override
    public View getView(int  position, View view, ViewGroup parent) {
        // Inflates anew on every call and ignores the passed-in view.
        view = inflater.inflate(R.layout.subtitle_font_layout, null);
        TextView subName = (TextView) view.findViewById(R.id.txtTitle);
        ImageView selTrackIV = (ImageView) view.findViewById(R.id.sel_track_iv);

        // With no saved size the default is 0, so the "Small" row is ticked.
        int saveFontSize = pref.getInt("fontSize", 0);
        // The numbers are fixed by code, not by position: code 2 always reads "3- Large" wherever
        // it sits in the array. Codes outside 0 to 4 keep the layout's own text.
        if(fontSizes[position]==0){
            subName.setText("1- Small");
        }else if(fontSizes[position]== 1){
            subName.setText("2- Medium");
        }else if(fontSizes[position]== 2){
            subName.setText("3- Large");
        }else if(fontSizes[position]== 3){
            subName.setText("4- X Large");
        }else if(fontSizes[position]== 4){
            subName.setText("5- XX Large");
        }
        // The tick is shown only when the saved code equals this row's code; all other rows hide
        // it but keep its space.
        if(saveFontSize ==fontSizes[position]  ){
            selTrackIV.setVisibility(View.VISIBLE);
        }else{
            selTrackIV.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
