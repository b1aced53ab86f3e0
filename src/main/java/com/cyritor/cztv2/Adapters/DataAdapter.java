/*
 * Fills the settings grid from two parallel static arrays: icon and label share an index, and the
 * count is the label array's length. Each cell is inflated fresh from setting_grid.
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

public class DataAdapter extends BaseAdapter {
    /**
     * imageId[i] is the icon for result[i], and both arrays currently hold 13 entries. getCount
     * uses result.length, so adding a label without an icon throws ArrayIndexOutOfBoundsException
     * when the last cell is drawn.
     */
    public static int[] imageId = { R.drawable.wifiicon,R.drawable.checkforupdate,R.drawable.contactdealer,R.drawable.deletecache,R.drawable.pass,R.drawable.man_cat,R.drawable.account_info,R.drawable.order11,R.drawable.liveplayicon,R.drawable.playicon,R.drawable.sleeptime,R.drawable.zapping,R.drawable.allsettings};
    public static String[] result = {"Wifi" ,"Check Updates","Contact Us", "Delete All Cache","Parental Control","Manage Categories","Account Info","Episodes Order","Live Player","Vod Player","Manage Live Time","Zapping Mode","More Settings"};
    Context context;
    /**
     * The inflater is static and shared by all instances. Each constructor replaces it with one
     * from the newest SettingActivity.
     */
    private static LayoutInflater inflater = null;

    public DataAdapter(SettingActivity mainActivity) {
        context = mainActivity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the boxed position, not the label, so callers map a click back through
        // result or imageId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        // Inflating with a null parent drops the root layout params from the XML. The holder is
        // never stored, so each call repeats the lookups.
        rowView = inflater.inflate(R.layout.setting_grid, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textViewsetting);
        holder.img = (ImageView) rowView.findViewById(R.id.imageViewsetting);

        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        return rowView;
    }

}
