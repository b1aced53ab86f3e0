/*
 * Shows a grid of colour swatches built from hex strings. It ticks the swatch saved in the
 * "SubtitleColors" preferences for the kind named by whichColor. The values "isForeGroundColor",
 * "isBackGroundColor", "isWindowColor" and "isEdgeColor" read the keys forgroundColor,
 * backgroundColor, windowColor and edgeColor. Each row is inflated fresh, and the saved swatch is
 * also asked to take focus. Exceptions while binding are logged instead of thrown.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyritor.cztv2.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubtitleForgroundColorAdapter extends BaseAdapter {
    private static final String TAG = "SubtitleForgroundColorA";
    LayoutInflater layoutInflater;
    Context context;
    /**
     * Each entry must be a string Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB". Any
     * other string throws IllegalArgumentException, which the catch in getView logs.
     */
    String colors[];
    /**
     * Selects which preference key is compared. Any value other than the four handled strings
     * leaves every swatch unticked by this code.
     */
    String whichColor;
    SharedPreferences prefTv;

    public SubtitleForgroundColorAdapter(Context context,  String[] colors,String whichColor) {
        this.context=context;
        this.colors=colors;
        layoutInflater= LayoutInflater.from(context);
        this.whichColor=whichColor;
        prefTv=context.getSharedPreferences("SubtitleColors",Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return colors.length;
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            view = layoutInflater.inflate(R.layout.custom_subtitle_color_layout, null);
            CircleImageView circleImageView=view.findViewById(R.id.fill_color_img);
            ImageView tickImg=view.findViewById(R.id.tick_img);

            // The swatch is filled with a solid ColorDrawable of the parsed colour, so an alpha
            // prefix such as "#80000000" gives a translucent swatch.
            circleImageView.setImageDrawable(new ColorDrawable(Color.parseColor(colors[position])));

            if(whichColor.equals("isForeGroundColor")){

                // The key is checked before reading, so the getString default applies only if the
                // key exists without a value. Matching is exact string equality, so a saved
                // "#fce4ec" does not tick "#FCE4EC".
                if(prefTv.contains("forgroundColor")) {

                    if(prefTv.getString("forgroundColor", "#FCE4EC").equals(colors[position])){
                        Log.d(TAG, "getView: called in side fo....");
                        tickImg.setVisibility(View.VISIBLE);
                        circleImageView.requestFocus();
                    }
                }else{
                    // When nothing is saved for this kind, focus is cleared and no swatch is
                    // ticked.
                    circleImageView.clearFocus();
                }
            }else  if(whichColor.equals("isBackGroundColor")){

                // Same rule for the background key: only an exact string match with the saved
                // value ticks the swatch.
                if(prefTv.contains("backgroundColor")) {
                    if(prefTv.getString("backgroundColor", "#00000000").equals(colors[position])){
                        tickImg.setVisibility(View.VISIBLE);
                        circleImageView.requestFocus();
                    }
                }else{
                    circleImageView.clearFocus();
                }
            }else  if(whichColor.equals("isWindowColor")){

                if(prefTv.contains("windowColor")) {

                    if(prefTv.getString("windowColor", "#00000000").equals(colors[position])){
                        tickImg.setVisibility(View.VISIBLE);
                        circleImageView.requestFocus();
                    }
                }else{
                    circleImageView.clearFocus();
                }}else  if(whichColor.equals("isEdgeColor")){

                // Edge colour follows the same match-then-focus rule as the other three kinds.
                if(prefTv.contains("edgeColor")) {
                    if(prefTv.getString("edgeColor", "#FCE4EC").equals(colors[position])){
                        tickImg.setVisibility(View.VISIBLE);
                        circleImageView.requestFocus();
                    }
                }else{
                    circleImageView.clearFocus();
                }
            }

        }catch (Exception e){
            // If inflation itself threw, the view argument is returned unchanged, possibly null.
            // After a later failure, the row is returned only partly bound.
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public Object getItem(int  position) {
        // Items are not exposed; callers work with positions into colors.
        return null;
    }

    @Override
    public long getItemId(int  position) {
        return 0;
    }
}
