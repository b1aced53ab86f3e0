/*
 * Binds a Vector of season strings to RecyclerView rows inflated from series_season_adapter. Each
 * row is labelled "Season " plus the string and shows one shared poster or a placeholder drawable.
 * A click hands the row's current adapter position to OnM3uSeasonItemClickListener, and the caller
 * maps it back to a season through its own Vector. Focus changes zoom a row in or out and adjust
 * its elevation so the focused row draws above the others.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class TvSeriesSeasonsM3uAdapter extends RecyclerView.Adapter<TvSeriesSeasonsM3uAdapter.MyViewHolder> {
    private static final String TAG = "TvSeriesSeasonsAda";
    public static final boolean DEBUG = true;
    private Context mContext;
    private Vector<String> seasonsList;
    /**
     * Receives the clicked position. It is called without a null check, and exceptions from it are
     * caught and printed.
     */
    private final OnM3uSeasonItemClickListener listener;
    private String posterUrl;

    public interface OnM3uSeasonItemClickListener {
        void onM3uSeasonsItemClick(int item);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailIv;
        public TextView seriesNumberTv;


        /**
         * The view lookups and listener setup happen once per inflated row, and the listeners
         * persist as RecyclerView rebinds the holder.
         */
        public MyViewHolder(View root) {
            super(root);
            thumbnailIv = root.findViewById(R.id.series_logo);
            seriesNumberTv = root.findViewById(R.id.series_number);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is taken at click time, and NO_POSITION, seen while an item
                        // is removed or layout is pending, skips the callback.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onM3uSeasonsItemClick(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {

                    // A focused row zooms in, is brought to front and gets elevation 10 so it
                    // overlaps its neighbours. Losing focus zooms out and resets elevation to 0.
                    if (hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
                        root.startAnimation(animation);
                        root.bringToFront();
                        ViewCompat.setElevation(root, 10);

                    } else {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
                        root.startAnimation(animation);
                        ViewCompat.setElevation(root, 0);
                    }
                }
            });

        }
    }


    /**
     * The Vector is stored by reference, so the caller must notify the adapter when it changes.
     */
    public TvSeriesSeasonsM3uAdapter(Context context, Vector<String> seasonsList, OnM3uSeasonItemClickListener listener, String posterUrl) {
        mContext = context;
        this.seasonsList = seasonsList;
        this.listener = listener;
        this.posterUrl = posterUrl;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attach=false gives RecyclerView layout params while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_season_adapter, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // For example, the entry "2" gives "Season 2"; a null entry would read "Season null".
        holder.seriesNumberTv.setText("Season " + seasonsList.get(position));

        // All rows share one poster; a null or empty URL uses the placeholder drawable, sized by
        // fit() to the view.
        if (posterUrl != null && !posterUrl.isEmpty())
            Picasso.with(mContext).load(posterUrl)
                    .fit().into(holder.thumbnailIv);
        else
            Picasso.with(mContext).load(R.drawable.placeholderblue1)
                    .fit().into(holder.thumbnailIv);
    }


    @Override
    public int getItemCount() {
        // The count is the live Vector size.
        return seasonsList.size();
    }
}
