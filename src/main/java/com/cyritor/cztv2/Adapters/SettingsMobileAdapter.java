/*
 * Feeds a fixed grid of settings entries. Two static parallel arrays give each cell's icon and
 * label, and position indexes both. The constructor stores the inflater in a static field, so
 * every instance inflates with the context of the adapter built most recently.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritor.cztv2.R;
import com.cyritor.cztv2.SettingActivity;

public class SettingsMobileAdapter extends BaseAdapter {

    Context context;
    /**
     * Parallel to result: icon i belongs to label i, so both arrays must keep the same order and
     * length. Each currently has 13 entries.
     */
    public  static  int[] imageId={R.drawable.wifiicon, R.drawable.checkforupdate, R.drawable.contactdealer,
            R.drawable.deletecache, R.drawable.pass, R.drawable.man_cat, R.drawable.account_info, R.drawable.order11,R.drawable.liveplayicon,R.drawable.playicon,
            R.drawable.updateinfo,R.drawable.sleeptime,R.drawable.allsettings

    };
    /**
     * getCount uses this array's length. A label added without a matching icon makes getView throw
     * ArrayIndexOutOfBoundsException at that position.
     */
    public static String[] result = {
            "Wifi","Check Updates","Contact Us","Delete All Cache","Parental Control","Manage Categories","Account Info","Episodes Order","Live Player","Vod Player",
            "Change Your Account" ,"Manage Live Time","More Settings"


    };
    private static LayoutInflater inflater = null;

    public SettingsMobileAdapter(SettingActivity mobileSettingsActivity)
    {

        context=mobileSettingsActivity;
        // Assigning a static field ties the shared inflater to this activity until another adapter
        // replaces it.
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands for the item, so an entry is identified only by its index in
        // the two arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and row are built on every call and convertView is ignored, so nothing is
        // cached in a tag.
        Holder holder=new Holder();
        View rowView;

        // Inflated with a null parent, so the root layout parameters from setting_mobile_grid are
        // not applied.
        rowView = inflater.inflate(R.layout.setting_mobile_grid, null);
        holder.tv=(TextView) rowView.findViewById(R.id.textViewsetting);
        holder.img=(ImageView) rowView.findViewById(R.id.imageViewsetting);

        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        return rowView;
    }

}
