/*
 * Builds the rows of a list of VOD categories: each row shows the category title and a lock icon
 * that appears only for censored categories. On screens that HomeActivity.isItSmartTv reports as a
 * TV, the row is also made taller and its text larger. The Vector passed in is the same object
 * handed to ArrayAdapter, so the base class counts the same list that getView reads from.
 */
package com.cyritor.cztv2.Adapters;

import android.app.UiModeManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritor.cztv2.HomeActivity;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.R;

import java.util.Vector;

public class CustomArrayAdapter3 extends ArrayAdapter<VodCategory> {
    private static final String TAG = "CustomArrayAdapter1";
    private Context context;
    private Vector<VodCategory> values;

    public CustomArrayAdapter3(Context context, Vector<VodCategory> values) {
        super(context, R.layout.category_text_item24, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so each bind pays
        // for a full inflate. Passing parent with attach set to false applies the parent's layout
        // params without adding the view.
        View rowView = inflater.inflate(R.layout.category_text_item24, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.label);
        ImageView movie_lock = (ImageView) rowView.findViewById(R.id.movie_lock);
        textView.setText(values.get(position).getTitle());
        // A censored value of 0 hides the lock, and any other value, such as 1, shows it. Both
        // branches set visibility explicitly.
        if (values.get(position).getCensored() == 0) {
            movie_lock.setVisibility(View.GONE);
        } else {
            movie_lock.setVisibility(View.VISIBLE);
        }

        UiModeManager uiManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        boolean isTv=false;
        // TV detection depends on the UI mode and on the densityDpi just read into dm. The check
        // is repeated for every row rather than cached.
        isTv= HomeActivity.isItSmartTv(uiManager, dm.densityDpi);
        if(isTv)
        {
            // taller rows and larger text on TV screens
            Log.d(TAG, "getView: "+dm.densityDpi);
            LinearLayout titleLayout = (LinearLayout) rowView.findViewById(R.id.movie_cat_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            // Converts 35 dp to pixels. At density 2.0 the row is 70 px tall, and at density 1.5
            // the int cast truncates 52.5 to 52 px. The layout must contain movie_cat_layout
            // inside a LinearLayout, or the cast of its params fails.
            layoutParams.height = (int) (dm.density * 35);
            titleLayout.setLayoutParams(layoutParams);

            // setTextSize with a single float argument uses sp, so 14 still scales with the user's
            // font-size setting.
            textView.setTextSize(14);

        }

        return rowView;
    }
}
