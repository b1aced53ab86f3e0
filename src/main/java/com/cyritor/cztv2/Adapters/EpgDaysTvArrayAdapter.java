/*
 * Lists DayOfWeek entries as rows holding two text fields, filled from getF_human and getF_mysql.
 * Rows are recycled through a ViewHolder kept in the view tag, and the item comes from
 * ArrayAdapter's getItem on the Vector given to the constructor.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyritor.cztv2.Models.DayOfWeek;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class EpgDaysTvArrayAdapter    extends ArrayAdapter<DayOfWeek>  {
    /**
     * This is the same Vector given to the base class, but getView reads items through getItem
     * instead.
     */
    private Vector<DayOfWeek> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView dayHumanDate;
        TextView daySqlDate;



    }

    /**
     * The data comes before the context, which is the reverse of the other adapters' constructors.
     */
    public EpgDaysTvArrayAdapter(Vector<DayOfWeek> data, Context context) {
        super(context, R.layout.epg_tv_days_row_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DayOfWeek dayOfWeek = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Getting the inflater from the adapter's context works with any Context, not only an
            // Activity.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.epg_tv_days_row_item, parent, false);
            viewHolder.dayHumanDate= (TextView) convertView.findViewById(R.id.day_human_date);
            viewHolder.daySqlDate= (TextView) convertView.findViewById(R.id.day_sql_date);


            // result is simply convertView in both branches, whether new or recycled.
            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // Both fields are overwritten on every bind, so a recycled row never shows the previous
        // day's dates.
        viewHolder.dayHumanDate.setText(dayOfWeek.getF_human());
        viewHolder.daySqlDate.setText(dayOfWeek.getF_mysql());
        // Return the completed view to render on screen
        return result;
    }
}
