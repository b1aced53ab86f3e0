/*
 * Binds a list of VodFile episodes to RecyclerView rows inflated from series_adapter. Each row
 * shows the episode's name and series name over one poster shared by all rows, or a placeholder
 * drawable when no poster URL was given. A row reports clicks by adapter position to
 * OnItemClickListener and reports a D-pad up press to OnEpisodesKeyListener. Focus changes zoom a
 * row in or out and raise it above its neighbours. The now-playing marker follows the shared
 * Constants.currentEpisodePosition, and a row only picks up a change to that value when it is
 * rebound.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.VodFile;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TvSeriesAdapter extends RecyclerView.Adapter<TvSeriesAdapter.MyViewHolder> {
    private static final String TAG = "TvSeriesAdapter";
    public static final boolean DEBUG = true;
    private Context mContext;
    private List<VodFile> episodesList;
    /**
     * Receives the current adapter position of a clicked row. The click handler calls it without a
     * null check and catches and prints any exception from the call.
     */
    private final OnItemClickListener listener;
    /**
     * One poster URL, used for every episode row; a null or empty value selects the placeholder
     * drawable.
     */
    private String posterUrl;
    /**
     * Optional; notified on a D-pad up key-down from any row, and skipped when null.
     */
    private final OnEpisodesKeyListener episodesListener;

    public interface OnItemClickListener {
        void onItemClick(int item);
    }

    public interface OnEpisodesKeyListener {
        void OnEpisodesClick();

    }


    /**
     * Looks up the four views once per inflated row and attaches key, focus and click listeners to
     * the root, so the listeners stay with the view through every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailIv;
        public TextView seriesNumberTv;
        public ImageView nowPlayingTv;
        public TextView seriesNameTv;


        public MyViewHolder(View root) {
            super(root);
            thumbnailIv = root.findViewById(R.id.series_logo);
            seriesNumberTv = root.findViewById(R.id.series_number);
            nowPlayingTv = root.findViewById(R.id.now_playing_tv);
            seriesNameTv = root.findViewById(R.id.series_name);

            root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Only the ACTION_DOWN half of a D-pad up press fires the callback, so one
                    // press calls it once instead of again on key-up.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            if (episodesListener != null) {
                                episodesListener.OnEpisodesClick();
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the default focus search
                    // still moves focus upward after the callback runs.
                    return false;
                }
            });

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {

                    // A focused row zooms in, is brought to front and gets elevation 10 so the
                    // enlarged view draws over its neighbours. Losing focus zooms it out and sets
                    // elevation back to 0.
                    if (hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ep_zoom_in);
                        root.startAnimation(animation);
                        root.bringToFront();
                        ViewCompat.setElevation(root, 10);

                    } else {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ep_zoom_out);
                        root.startAnimation(animation);
                        ViewCompat.setElevation(root, 0);
                    }
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time rather than captured at bind time. It
                        // is NO_POSITION while the item is being removed or the data awaits a
                        // layout pass, and those clicks are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * The list is kept by reference, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public TvSeriesAdapter(Context context, List<VodFile> episodesList, OnItemClickListener listener, String posterUrl, OnEpisodesKeyListener episodesListener) {
        mContext = context;
        this.episodesList = episodesList;
        this.listener = listener;
        this.episodesListener = episodesListener;
        this.posterUrl = posterUrl;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach=false gives the row the RecyclerView's layout params
        // while leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_adapter, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A failure while binding one row is caught and printed. That row then keeps whatever the
        // recycled view last showed.
        try {

            if (DEBUG)
                Log.d(TAG, "onBindViewHolder: called tv series adapter... " + position);

            // Concatenating with "" turns a null name into the text "null" instead of passing null
            // to setText.
            holder.seriesNumberTv.setText("" + episodesList.get(position).name);

            holder.seriesNameTv.setText("" + episodesList.get(position).series_name);


            // Picasso's fit() resizes to the ImageView's measured bounds and waits for layout if
            // the view is not yet measured.
            if (posterUrl != null && !posterUrl.isEmpty())
                Picasso.with(mContext).load(posterUrl)
                        .fit().into(holder.thumbnailIv);
            else
                Picasso.with(mContext).load(R.drawable.placeholderblue1)
                        .fit().into(holder.thumbnailIv);


            // Both branches set the marker's visibility because a recycled holder still carries
            // the state of the row it last showed. For example, with currentEpisodePosition 3,
            // only position 3 shows it.
            if (Constants.currentEpisodePosition == position) {
                holder.nowPlayingTv.setVisibility(View.VISIBLE);
            } else {
                holder.nowPlayingTv.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The row count tracks the live list size.
        return episodesList.size();
    }
}
