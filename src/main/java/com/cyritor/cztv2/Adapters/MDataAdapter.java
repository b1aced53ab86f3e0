/*
 * Feeds a fixed settings grid from two static parallel arrays: entry i pairs the icon imageId[i]
 * with the label result[i], and the grid asks for as many cells as there are labels.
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

/**
 * Phone settings grid; the positions match the phone branch of SettingActivity's click handler.
 */
public class MDataAdapter extends BaseAdapter {
    /**
     * Both arrays hold eleven entries and must keep the same length and order, because getView
     * indexes both with one position; reordering them changes which tile triggers which setting
     * action.
     */
    public static int[] imageId = {R.drawable.wifiicon, R.drawable.checkforupdate, R.drawable.contactdealer, R.drawable.deletecache, R.drawable.pass, R.drawable.man_cat, R.drawable.account_info, R.drawable.order11, R.drawable.liveplayicon, R.drawable.playicon, R.drawable.allsettings};
    public static String[] result = {"Wifi", "Check Updates", "Contact Us", "Delete All Cache", "Parental Control", "Manage Categories", "Account Info", "Episodes Order", "Live Player", "Vod Player", "More Settings"};
    Context context;
    private LayoutInflater inflater;

    public MDataAdapter(SettingActivity mainActivity) {
        context = mainActivity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. With a null root, the
        // layout's own root parameters are not applied against the grid.
        View rowView = inflater.inflate(R.layout.setting_mobile_grid, null);
        ((TextView) rowView.findViewById(R.id.textViewsetting)).setText(result[position]);
        ((ImageView) rowView.findViewById(R.id.imageViewsetting)).setImageResource(imageId[position]);
        return rowView;
    }
}
