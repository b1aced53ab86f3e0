/*
 * Binds a Vector of EpisodeChannels to rows showing title, air date, duration, plot, a poster and
 * a star rating. The poster tries the episode's own image, then the series cover given to the
 * constructor, then a bundled placeholder. Ratings arrive as text and are halved onto the rating
 * bar. Poster and rating each sit in their own try block, so a failure in either leaves the rest
 * of the row bound, and child views are cached in a holder on the row tag.
 */
package com.cyritor.cztv2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyritor.cztv2.Models.EpisodeChannels;
import com.cyritor.cztv2.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class SeasonEpisodeInfoAdapter extends ArrayAdapter<EpisodeChannels> {

    private static final String TAG = "SeasonEpisodeInfoAdapte";
    Context mContext;
    private Vector<EpisodeChannels> dataSet;
    /**
     * Series cover URL, the fallback poster when an episode has no image or its image fails to
     * load; null or empty skips straight to the placeholder drawable.
     */
    String movieImage;

    public SeasonEpisodeInfoAdapter(String cover, Vector<EpisodeChannels> data, Context context) {
        super(context, R.layout.season_episode_info_layout, data);
        this.dataSet = data;
        this.mContext = context;
        this.movieImage = cover;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem reads the Vector passed to the superclass, so position must be within its size.
        EpisodeChannels episodeModel = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.season_episode_info_layout, parent, false);

            viewHolder.episodePoster = convertView.findViewById(R.id.episode_poster);
            viewHolder.episodeTitle = convertView.findViewById(R.id.episode_title);
            viewHolder.episodeAirDate = convertView.findViewById(R.id.episode_airdate);
            viewHolder.episodeRatingbar = convertView.findViewById(R.id.rating_bar);
            viewHolder.episodeLength = convertView.findViewById(R.id.length);
            viewHolder.episodePlot = convertView.findViewById(R.id.episode_plot);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        try {

            viewHolder.episodeTitle.setText(episodeModel.getEpisodeTitle());
            // Air date, duration and plot are cleared when they are null, so a recycled row
            // does not keep the text of another episode.
            if (episodeModel.getEpAirDate() != null) {
                viewHolder.episodeAirDate.setText("air Date " + " " + episodeModel.getEpAirDate());
            } else {
                viewHolder.episodeAirDate.setText("");
            }
            if (episodeModel.getEpDuration() != null) {
                viewHolder.episodeLength.setText(episodeModel.getEpDuration());
            } else {
                viewHolder.episodeLength.setText("");
            }
            if (episodeModel.getEpPlot() != null) {
                viewHolder.episodePlot.setText(episodeModel.getEpPlot());
            } else {
                viewHolder.episodePlot.setText("");
            }


            try {
                if (episodeModel.getEpPoster() != null && !episodeModel.getEpPoster().isEmpty()) {
                    // The placeholder shows while loading; onError replaces a failed episode image
                    // with the cover if there is one, otherwise with the placeholder drawable, and
                    // onSuccess needs no action.
                    Picasso.with(mContext).load(episodeModel.getEpPoster())
                            .placeholder(R.drawable.episode_placeholder)
                            .into(viewHolder.episodePoster, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    if (movieImage != null && !movieImage.isEmpty()) {
                                        Picasso.with(mContext).load(movieImage).into(viewHolder.episodePoster);
                                    } else {
                                        Picasso.with(mContext).load(R.drawable.episode_placeholder).into(viewHolder.episodePoster);
                                    }

                                }


                            });
                } else {
                    // No episode poster URL: go straight to the cover or the placeholder without
                    // trying the episode image.
                    if (movieImage != null && !movieImage.isEmpty()) {
                        Picasso.with(mContext).load(movieImage).into(viewHolder.episodePoster);
                    } else {
                        Picasso.with(mContext).load(R.drawable.episode_placeholder).into(viewHolder.episodePoster);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Null, empty, the literal text "null" and "N/A" all give zero stars; anything
                // else is parsed as a float and halved, e.g. "7.6" becomes 3.8, and a non-numeric
                // value throws NumberFormatException, printed by the catch below without setting
                // the bar.
                if (episodeModel.getEpRating() != null && !episodeModel.getEpRating().equals("null") && !episodeModel.getEpRating().isEmpty()) {
                    if (!episodeModel.getEpRating().equalsIgnoreCase("N/A")) {
                        float rateRoot = Float.parseFloat(episodeModel.getEpRating());
                        float ratingBy2 = rateRoot / 2;
                        viewHolder.episodeRatingbar.setRating(ratingBy2);
                    } else {
                        viewHolder.episodeRatingbar.setRating(0);
                    }
                } else {
                    viewHolder.episodeRatingbar.setRating(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Catches anything the title or text setters throw so the row is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Child views of one episode row, looked up once per inflation.
     */
    private static class ViewHolder {
        TextView episodeTitle;
        TextView episodeAirDate;
        TextView episodeLength;
        TextView episodePlot;
        ImageView episodePoster;
        RatingBar episodeRatingbar;
    }


}
