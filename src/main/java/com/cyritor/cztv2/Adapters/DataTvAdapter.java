/*
 * Fills the TV settings grid from two parallel static arrays of icons and labels that share an
 * index, with the count taken from the label array.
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

public class DataTvAdapter extends BaseAdapter {
    /**
     * Both arrays hold 13 entries, and imageId[i] belongs with result[i]. Index 10 here is "Change
     * Your Account", whereas the other settings grid has "Manage Live Time" at 10, so code that
     * acts on a clicked index must follow this adapter's order.
     */
    public static int[] imageId = { R.drawable.wifiicon,R.drawable.checkforupdate,R.drawable.contactdealer,R.drawable.deletecache,R.drawable.pass,R.drawable.man_cat,R.drawable.account_info,R.drawable.order11,R.drawable.liveplayicon,R.drawable.playicon,R.drawable.updateinfo,R.drawable.sleeptime,R.drawable.allsettings};
    public static String[] result = {"Wifi" ,"Check Updates","Contact Us", "Delete All Cache","Parental Control","Manage Categories","Account Info","Episodes Order","Live Player","Vod Player","Change Your Account","Manage Live Time","More Settings"};
    Context context;
    /**
     * The inflater is static, so constructing another DataTvAdapter replaces the one every
     * instance uses.
     */
    private static LayoutInflater inflater = null;

    public DataTvAdapter(SettingActivity mainActivity) {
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
        // Returns the boxed position rather than the label, and getItemId returns the same value.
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

        // A new cell is inflated without a parent on every call. The holder is never attached, so
        // nothing is recycled.
        rowView = inflater.inflate(R.layout.setting_grid, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textViewsetting);
        holder.img = (ImageView) rowView.findViewById(R.id.imageViewsetting);

        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        return rowView;
    }

}
