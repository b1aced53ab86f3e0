/*
 * Binds a list of EpisodeChannels to RecyclerView rows inflated from series_adapter. Each row is
 * labelled "Episode " plus the episode number and shows a shared poster or a placeholder drawable.
 * Clicks report the adapter position to OnM3uItemClickListener, and a D-pad up press notifies
 * OnM3uEpisodesKeyListener. Focus zooms a row and raises its elevation. The now-playing marker
 * depends on two values fixed at construction, the playing episode index and this list's season
 * number, compared against the shared Constants.SELECTED_M3U_SEASON.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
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
import com.cyritor.cztv2.Models.EpisodeChannels;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TvSeriesM3uAdapter extends RecyclerView.Adapter<TvSeriesM3uAdapter.MyViewHolder> {
    private static final String TAG = "TvSeriesM3uAdapter";
    public static final boolean DEBUG = true;
    private Context mContext;
    private List<EpisodeChannels> episodesList;
    /**
     * Called with the adapter position of a clicked row. It has no null check, and any exception
     * from it is caught and printed.
     */
    private final OnM3uItemClickListener listener;
    /**
     * Optional; notified on a D-pad up key-down, and skipped when null.
     */
    private final OnM3uEpisodesKeyListener episodesListener;
    private String posterUrl;
    /**
     * epPos is compared with row positions only when seasonNameNumberIs equals
     * Constants.SELECTED_M3U_SEASON. For example, with epPos 2 and both seasons equal to 3, the
     * third row shows the marker.
     */
    private int epPos, seasonNameNumberIs;

    public interface OnM3uItemClickListener {
        void onM3uItemClick(int item);
    }

    public interface OnM3uEpisodesKeyListener {
        void OnM3uEpisodesClick();

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailIv;
        public TextView seriesNumberTv;
        public ImageView nowPlayingTv;


        public MyViewHolder(View root) {
            super(root);
            thumbnailIv = root.findViewById(R.id.series_logo);
            seriesNumberTv = root.findViewById(R.id.series_number);
            nowPlayingTv = root.findViewById(R.id.now_playing_tv);

            root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Only the key-down half of a D-pad up press fires the callback, so it runs
                    // once per press.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            if (episodesListener != null) {
                                episodesListener.OnM3uEpisodesClick();
                            }
                        }
                    }
                    // The event is not consumed, so focus still moves upward as usual.
                    return false;
                }
            });

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {

                    // A focused row uses the zoom_in/zoom_out animations, is brought to front and
                    // gets elevation 10 so it draws over its neighbours. Elevation returns to 0
                    // when focus leaves.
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

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time and skipped when it is NO_POSITION
                        // during removals or pending layout.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onM3uItemClick(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * The list is held by reference. The season match is fixed for this adapter's lifetime, so a
     * new adapter is needed after the playing episode or season changes.
     */
    public TvSeriesM3uAdapter(Context context, List<EpisodeChannels> episodesList, OnM3uItemClickListener listener, String posterUrl, OnM3uEpisodesKeyListener episodesListener,
                              int epPos, int seasonNameNumberIs) {
        mContext = context;
        this.episodesList = episodesList;
        this.listener = listener;
        this.episodesListener = episodesListener;
        this.posterUrl = posterUrl;
        this.epPos = epPos;
        this.seasonNameNumberIs = seasonNameNumberIs;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_adapter, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // For example, an episode number of 5 gives "Episode 5". There is no try/catch here, so an
        // index or null failure escapes onBindViewHolder.
        holder.seriesNumberTv.setText("Episode " + episodesList.get(position).getEpisodeNum());

        // A null or empty poster URL loads the placeholder drawable instead; fit() scales to the
        // measured ImageView.
        if (posterUrl != null && !posterUrl.isEmpty())
            Picasso.with(mContext).load(posterUrl)
                    .fit().into(holder.thumbnailIv);
        else
            Picasso.with(mContext).load(R.drawable.placeholderblue1)
                    .fit().into(holder.thumbnailIv);


        // When this adapter's season is not the selected one, no row sets the marker's visibility,
        // so it stays as the layout inflated it. When the season matches, both branches run so
        // recycled rows are reset.
        if (seasonNameNumberIs == Constants.SELECTED_M3U_SEASON) {

            if (epPos == position) {
                holder.nowPlayingTv.setVisibility(View.VISIBLE);
            } else {
                holder.nowPlayingTv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows the live list.
        return episodesList.size();
    }
}
