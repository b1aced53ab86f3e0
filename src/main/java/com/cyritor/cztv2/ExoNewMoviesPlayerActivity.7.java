package com.cyritor.cztv2;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.cyritor.cztv2.Adapters.AvAdapter;
import com.cyritor.cztv2.Adapters.SubtitleCustomAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import java.util.Vector;

public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements  View.OnClickListener{

    public static String PREVIOUS_MOVIE="previousmovie";

    private Handler mHandler = new Handler();

    VodChannel vodChannel;
    VodCategory vodCat;

    FavMoviesHistoryDB favMoviesHistoryDB;
    FavSeriesHistoryDB favSeriesHistoryDB;

    int catIndexIs, movieIndexIs;

    FavMoviesDB favMoviesDB;
    FavSeriesDB favSeriesDB;

    SubtitleCustomAdapter subAdapter;
    AvAdapter audioAdapter;

    String isFavouriteOrNot;
    ImageView playFavouriteIcon;
    String isMovieOrSerie;

    boolean tabletSize;

    private SubtitleView subtitles;

    AsyncTuneRunnable asyncTuneThread;

    /**
     * Steps to the entry before the current one in the list the player was opened from: catIndexIs
     * 0 is all movies, 1 favourites, 2 history, anything else a category. Every path has the same
     * shape: bounds check, decrement, look up, publish, then tune or play.
     */
    private void playPreviousMoviePlease() {
        try{

            // All-movies mode takes its list from ChannelManager, not from the current category.
            if (catIndexIs == 0)
            {
                //All Movies

                if(vodCat != null && vodChannel != null) {

                    // Stepping back stops at index 0; at the first entry nothing changes and the
                    // current movie keeps playing.
                    int prevIndex = movieIndexIs - 1;
                    if(prevIndex >= 0)
                    {

                        // The index is decremented before the lookup so the field and
                        // ChannelManager stay in step with the channel now playing.
                        movieIndexIs--;

                        vodChannel = (VodChannel) ChannelManager.getMovieList().get(movieIndexIs);
                        // ChannelManager receives the new channel and its index, so the shared
                        // selection follows the step back.
                        ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                        Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                        // Custom-protocol streams are resolved on a worker thread before playback;
                        // plain streams go straight to openPlayer.
                        if(vodChannel.useCustomProtocol())
                        {

                            // Any pending tune job is cancelled first, so only the most recent
                            // step back can reach the player.
                            if(asyncTuneThread != null)
                            {
                                asyncTuneThread.Cancel();
                            }

                            // PREVIOUS_MOVIE tags the request so the tuning path knows it came
                            // from a step back.
                            asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                            Thread thread = new Thread(asyncTuneThread);
                            thread.start();

                        }else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                        }

                    }

                }

            }else if(catIndexIs == 1){

                //Favourites

                if(isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){

                    if(favMoviesDB != null){

                        // The favourites list is reloaded from the database for the connected
                        // server on every step back, so movieIndexIs indexes whatever the list
                        // holds now.
                        Vector<VodChannel> vodChannelVector = favMoviesDB.getFavChannelsData(Constants.connectedServerName);

                        if(vodChannelVector != null){

                            // An empty favourites list leaves the current channel unchanged.
                            if(!vodChannelVector.isEmpty()){

                                int prevIndex = movieIndexIs - 1;
                                if(prevIndex >= 0)
                                {

                                    movieIndexIs--;

                                    vodChannel = vodChannelVector.get(movieIndexIs);
                                    ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                    Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                                    if(vodChannel.useCustomProtocol())
                                    {

                                        if(asyncTuneThread != null)
                                        {
                                            asyncTuneThread.Cancel();
                                        }

                                        asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                        Thread thread = new Thread(asyncTuneThread);
                                        thread.start();

                                    }else {

                                        openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                    }

                                }

                            }

                        }


                    }


                }else {

                    //Series

                    if(favSeriesDB != null){

                        // Series favourites use their own table, filtered by the same connected
                        // server name.
                        Vector<VodChannel> vodChannelVector = favSeriesDB.getFavChannelsData(Constants.connectedServerName);

                        if(vodChannelVector != null){

                            if(!vodChannelVector.isEmpty()){

                                int prevIndex = movieIndexIs - 1;
                                if(prevIndex >= 0)
                                {

                                    movieIndexIs--;

                                    vodChannel = vodChannelVector.get(movieIndexIs);
                                    ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                    Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());


                                    if(vodChannel.useCustomProtocol())
                                    {

                                        if(asyncTuneThread != null)
                                        {
                                            asyncTuneThread.Cancel();
                                        }

                                        asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                        Thread thread = new Thread(asyncTuneThread);
                                        thread.start();

                                    }else {

                                        openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                    }

                                }

                            }

                        }


                    }

                }


            }else if(catIndexIs == 2){

                //History, newest first

                if(isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){

                    // A fresh vector is built here, so the clear below runs on an already empty
                    // list.
                    Vector<VodChannel> vodChannelVector = new Vector<>();

                    if(favMoviesHistoryDB != null) {

                        vodChannelVector.clear();

                        Vector<VodChannel> getallVodChannelVector = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        // History rows are copied in reverse so index 0 is the newest entry;
                        // movieIndexIs counts positions in this reversed list, not in the stored
                        // order. Example: stored [A, B, C] becomes [C, B, A], and index 1 means B.
                        for (int i = getallVodChannelVector.size() - 1; i >= 0; i--) {
                            vodChannelVector.add(getallVodChannelVector.get(i));
                        }

                        if(!vodChannelVector.isEmpty()){

                            int prevIndex = movieIndexIs - 1;
                            if(prevIndex >= 0)
                            {

                                movieIndexIs--;

                                vodChannel = vodChannelVector.get(movieIndexIs);
                                ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                                if(vodChannel.useCustomProtocol())
                                {

                                    if(asyncTuneThread != null)
                                    {
                                        asyncTuneThread.Cancel();
                                    }

                                    asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                    Thread thread = new Thread(asyncTuneThread);
                                    thread.start();

                                }else {

                                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                }

                            }

                        }


                    }


                }else {

                    //Series


                    if(favSeriesHistoryDB != null){

                        // The series history is reversed into a fresh list in the same way as
                        // movies, so both use newest-first indexes.
                        Vector<VodChannel> vodChannelVector = new Vector<>();

                        vodChannelVector.clear();

                        Vector<VodChannel> getallVodChannelVector = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        for (int i = getallVodChannelVector.size() - 1; i >= 0; i--) {
                            vodChannelVector.add(getallVodChannelVector.get(i));
                        }

                        if(!vodChannelVector.isEmpty()){

                            int prevIndex = movieIndexIs - 1;
                            if(prevIndex >= 0)
                            {

                                movieIndexIs--;

                                vodChannel = vodChannelVector.get(movieIndexIs);
                                ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                                if(vodChannel.useCustomProtocol())
                                {

                                    if(asyncTuneThread != null)
                                    {
                                        asyncTuneThread.Cancel();
                                    }

                                    asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                    Thread thread = new Thread(asyncTuneThread);
                                    thread.start();

                                }else {

                                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                }

                            }

                        }


                    }


                }


            }else {

                //Other Section

                if(vodCat != null && vodChannel != null) {

                    int prevIndex = movieIndexIs - 1;
                    if(prevIndex >= 0)
                    {

                        movieIndexIs--;

                        // Other sections take the previous entry from the current category's own
                        // channel list.
                        vodChannel = (VodChannel) vodCat.getVodChannels().get(movieIndexIs);
                        ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                        Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                        if(vodChannel.useCustomProtocol())
                        {

                            if(asyncTuneThread != null)
                            {
                                asyncTuneThread.Cancel();
                            }

                            asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                            Thread thread = new Thread(asyncTuneThread);
                            thread.start();

                        }else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                        }

                    }

                }

            }



        }catch(Exception e){
            // Any failure while stepping back is only logged; playback of the current item goes
            // on.
            e.printStackTrace();
        }
    }

    /**
     * Toggles the favourite state of the current channel in the movie or series table. The state
     * is read from the label string in isFavouriteOrNot, so that field must always hold exactly
     * the add_fav or remove_fav resource text.
     */
    private void manageFavouritePlease() {

        try{

            if(vodChannel != null && vodCat != null) {

                // Channels from a censored category are never added or removed; a short toast
                // explains this.
                if(vodCat.getCensored() == 1) {

                    Toast.makeText(this, "Cannot add to favorites...", Toast.LENGTH_SHORT).show();

                    return;

                }

                if(isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){

                    if(isFavouriteOrNot.equals(getResources().getString(R.string.add_fav)))
                    {

                        if(favMoviesDB != null)
                        {

                            // The label is flipped before the database write, so the label and
                            // icon change only when the matching database object exists.
                            isFavouriteOrNot = getResources().getString(R.string.remove_fav);

                            favMoviesDB.insertCatData(vodChannel, Constants.connectedServerName);
                            playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
                            Toast.makeText(this, "Added To Favorites.", Toast.LENGTH_LONG).show();

                        }

                    }else{

                        // A failed removal is caught here so the outer handler still logs anything
                        // else.
                        try {

                            if(favMoviesDB != null)
                            {

                                isFavouriteOrNot = getResources().getString(R.string.add_fav);

                                favMoviesDB.deleteFavChannel(vodChannel, Constants.connectedServerName);
                                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
                                Toast.makeText(this, "Removed From Favorites.", Toast.LENGTH_LONG).show();

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }else {

                    //series

                    if(isFavouriteOrNot.equals(getResources().getString(R.string.add_fav)))
                    {

                        if(favSeriesDB != null)
                        {

                            isFavouriteOrNot = getResources().getString(R.string.remove_fav);

                            favSeriesDB.insertCatData(vodChannel, Constants.connectedServerName);
                            playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
                            Toast.makeText(this, "Added To Favorites.", Toast.LENGTH_LONG).show();

                        }

                    }else{

                        try {

                            if(favSeriesDB != null)
                            {

                                isFavouriteOrNot = getResources().getString(R.string.add_fav);

                                favSeriesDB.deleteFavChannel(vodChannel, Constants.connectedServerName);
                                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
                                Toast.makeText(this, "Removed From Favorites.", Toast.LENGTH_LONG).show();

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs mUpdateTimeTask once after 500 ms on the main-thread handler.
     */
    public void updateProgressBar() {

        Log.d("ExoNewMoviesPlayerAct", "updateProgressBar: called...");

        mHandler.postDelayed(mUpdateTimeTask, 500);
    }

    void hideActionBar() {

        // The action bar is hidden only on tablet-sized screens.
        if(tabletSize) {
            HomeActivity.hideActionBar(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        event.getAction();

        return super.onTouchEvent(event);
    }

    /**
     * Shows the subtitle track list. Picking a row switches the track selector, records the choice
     * in Constants, and refreshes the list so one row is marked.
     */
    public void showSubtitleDialog()
    {
        try{

            Dialog categoryDialog = new Dialog(ExoNewMoviesPlayerActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.new_subtitle_listview, null);

            ListView categoryListview = (ListView) dialoglayout.findViewById(R.id.series_ep_listview);

            categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            categoryDialog.setContentView(dialoglayout);

            try {
                categoryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            subAdapter = new SubtitleCustomAdapter(ExoNewMoviesPlayerActivity.this,getTrackSelector(),getSubtitleTracks());
            categoryListview.setAdapter(subAdapter);

            categoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

                    try {

                        if(getSubtitleTracks() != null){

                            if(!getSubtitleTracks().isEmpty()){

                                // The chosen row index is kept globally so it can be highlighted
                                // again when the dialog reopens.
                                Constants.selectedSubtitleTrackIs = position;

                                ExoTrackClass exoTrackClass = getSubtitleTracks().get(position);

                                TrackGroup group = null;
                                // A row without track groups stands for "no track"; it disables
                                // the renderer and stores "-1" as the current track id.
                                if(exoTrackClass.getTrackGroups() == null){
                                    group = null;
                                }else {
                                    group = exoTrackClass.getTrackGroups().get(exoTrackClass.getTrackGroupIndex());
                                }

                                if(group == null){

                                    trackClicked(-1, null, -1);
                                    setCurrentTrackId("-1");


                                    Log.d("ExoNewMoviesPlayerAct", "onItemClick: if called...");

                                }else {

                                    Log.d("ExoNewMoviesPlayerAct", "onItemClick: else called..."+exoTrackClass.getTrackGroupIndex()+" "+exoTrackClass.getTrackGroups()+" "+exoTrackClass.getRendererIndex());

                                    trackClicked(exoTrackClass.getTrackGroupIndex(), exoTrackClass.getTrackGroups(), exoTrackClass.getRendererIndex());
                                    // The first format's id in the chosen group becomes the
                                    // current track id.
                                    setCurrentTrackId(group.getFormat(0).id);

                                }

                                exoTrackClass.setSelectedItemIs(position);

                                // Every other row is cleared to -1, so exactly one row stays
                                // marked as selected.
                                for(int i=0; i<getSubtitleTracks().size(); i++)
                                {

                                    ExoTrackClass exoTrackClass1 = getSubtitleTracks().get(i);
                                    if(i != position)
                                    {

                                        exoTrackClass1.setSelectedItemIs(-1);

                                    }

                                }

                                // The first entry turns subtitles off
                                if(position==0)
                                {

                                    subtitles.setVisibility(View.GONE);

                                }else {

                                    subtitles.setVisibility(View.VISIBLE);

                                }

                                if(subAdapter != null){
                                    // Refreshing the adapter redraws the selection marks.
                                    subAdapter.notifyDataSetChanged();
                                }

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            categoryDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same flow as the subtitle dialog, but for audio tracks; it also records its index in
     * Constants and leaves exactly one row marked.
     */
    public void showAudioTrackDialog()
    {
        try{

            Dialog categoryDialog = new Dialog(ExoNewMoviesPlayerActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.new_audio_track_listview, null);

            ListView categoryListview = (ListView) dialoglayout.findViewById(R.id.series_ep_listview);

            categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            categoryDialog.setContentView(dialoglayout);

            try {
                categoryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            audioAdapter = new AvAdapter(ExoNewMoviesPlayerActivity.this,getTrackSelector(),getAudioTracks());
            categoryListview.setAdapter(audioAdapter);

            categoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

                    try {

                        if(getAudioTracks() != null){

                            if(!getAudioTracks().isEmpty()){

                                Constants.selectedAudioTrackIs = position;

                                ExoTrackClass exoTrackClass = getAudioTracks().get(position);


                                TrackGroup group = null;
                                if(exoTrackClass.getTrackGroups() == null){
                                    group = null;
                                }else {
                                    group = exoTrackClass.getTrackGroups().get(exoTrackClass.getTrackGroupIndex());
                                }

                                if(group == null){

                                    // Passing -1 as the renderer index turns off the renderer for
                                    // the "none" row.
                                    trackClicked(-1, null, -1);
                                    setCurrentTrackId("-1");

                                }else {

                                    trackClicked(exoTrackClass.getTrackGroupIndex(), exoTrackClass.getTrackGroups(), exoTrackClass.getRendererIndex());
                                    setCurrentTrackId(group.getFormat(0).id);


                                }

                                exoTrackClass.setSelectedItemIs(position);

                                for(int i=0; i<getAudioTracks().size(); i++)
                                {

                                    ExoTrackClass exoTrackClass1 = getAudioTracks().get(i);
                                    if(i != position)
                                    {

                                        exoTrackClass1.setSelectedItemIs(-1);

                                    }

                                }

                                if(audioAdapter != null){
                                    audioAdapter.notifyDataSetChanged();
                                }

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            categoryDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setCurrentTrackId(String currentFormatId) {
        this.currentFormatId = currentFormatId;
    }

    private String currentFormatId;
    private DefaultTrackSelector mTrackSelector;

    /**
     * A group index of -1 disables the renderer at rendererIndex. Any other index overrides that
     * renderer to use track 0 of the chosen group. Either way the new parameters are built on top
     * of the current ones, so other renderers keep their settings.
     */
    private void trackClicked(int trackGroupIndex, TrackGroupArray trackGroups, int rendererIndex) {
        if (trackGroupIndex == -1) {
            mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setRendererDisabled(rendererIndex, true));
        } else {
            // Only the first track of the group is chosen, matching the format id stored by the
            // callers.
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(trackGroupIndex, 0);
            mTrackSelector.setParameters(
                    mTrackSelector.buildUponParameters().setSelectionOverride(rendererIndex, trackGroups, override));
        }
    }

    /**
     * Player menu with audio, subtitle and exit buttons; exit only closes this menu, not the
     * activity.
     */
    public void playerMenuDialog()
    {

        try{

            Dialog seriesEpDialog = new Dialog(ExoNewMoviesPlayerActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.player_menu, null);

            Button audioTrackBt= (Button)dialoglayout.findViewById(R.id.audio_track_bt);
            Button subtitleTrackBt= (Button)dialoglayout.findViewById(R.id.subtitle_track_bt);
            Button exitBt= (Button)dialoglayout.findViewById(R.id.exit_bt);

            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesEpDialog.setContentView(dialoglayout);

            try {
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }


            audioTrackBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        showAudioTrackDialog();

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });
            subtitleTrackBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        showSubtitleDialog();

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });



            exitBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        // Dismissing only while the dialog is showing avoids calling dismiss on a
                        // dialog that is already closed.
                        if(seriesEpDialog != null && seriesEpDialog.isShowing()){

                            seriesEpDialog.dismiss();

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });


            seriesEpDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
