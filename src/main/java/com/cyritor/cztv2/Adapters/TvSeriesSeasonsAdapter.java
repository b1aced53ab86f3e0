/*
 * Binds a Vector of SeriesFile seasons to RecyclerView rows inflated from series_season_adapter.
 * Each row shows the season's name over one poster shared by all rows, or a placeholder drawable
 * when no poster URL is set. A click reports the row's current adapter position to
 * OnItemClickListener, which the caller uses to pick the season from its own Vector. Focus changes
 * zoom a row in or out and raise its elevation so it draws above its neighbours.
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

import com.cyritor.cztv2.Models.SeriesFile;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class TvSeriesSeasonsAdapter extends RecyclerView.Adapter<TvSeriesSeasonsAdapter.MyViewHolder> {
    private static final String TAG = "TvSeriesSeasonsAda";
    public static final boolean DEBUG = true;
    private Context mContext;
    private Vector<SeriesFile> seasonsList;
    /**
     * Called with the clicked position. It is invoked without a null check, and any exception is
     * caught and printed.
     */
    private final OnItemClickListener listener;
    private String posterUrl;

    public interface OnItemClickListener {
        void onSeasonsItemClick(int item);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailIv;
        public TextView seriesNumberTv;


        /**
         * The views are looked up once per inflated row, and the listeners attached here stay with
         * the view across rebinds.
         */
        public MyViewHolder(View root) {
            super(root);
            thumbnailIv = root.findViewById(R.id.series_logo);
            seriesNumberTv = root.findViewById(R.id.series_number);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time, so it reflects inserts and removals
                        // since binding. NO_POSITION, seen during removal or pending layout, drops
                        // the click.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onSeasonsItemClick(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {

                    // A focused row zooms in, moves to front and gets elevation 10, so the scaled
                    // view overlaps its neighbours instead of being clipped beneath them.
                    // Unfocusing zooms out and sets elevation back to 0.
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
     * The Vector is kept by reference, so callers must notify the adapter after changing it.
     */
    public TvSeriesSeasonsAdapter(Context context, Vector<SeriesFile> seasonsList, OnItemClickListener listener, String posterUrl) {
        mContext = context;
        this.seasonsList = seasonsList;
        this.listener = listener;
        this.posterUrl = posterUrl;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row RecyclerView layout params
        // and leaves adding it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_season_adapter, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Prefixing "" turns a null name into the text "null".
        holder.seriesNumberTv.setText("" + seasonsList.get(position).getName());

        // The same poster loads for every season; a null or empty URL falls back to the
        // placeholder drawable, and fit() waits for the view to be measured.
        if (posterUrl != null && !posterUrl.isEmpty())
            Picasso.with(mContext).load(posterUrl)
                    .fit().into(holder.thumbnailIv);
        else
            Picasso.with(mContext).load(R.drawable.placeholderblue1)
                    .fit().into(holder.thumbnailIv);
    }


    @Override
    public int getItemCount() {
        // The row count follows the Vector's current size.
        return seasonsList.size();
    }
}
