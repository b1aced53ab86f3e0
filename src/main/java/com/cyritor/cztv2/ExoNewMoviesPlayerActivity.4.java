package com.cyritor.cztv2;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cyritor.cztv2.Adapters.AspectRatioAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
import com.cyritor.cztv2.Models.AspectRatio;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import java.util.Vector;

public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener
{
    AspectRatioAdapter aspectRatioAdapter;
    /**
     * While this is true, the next opening of the aspect-ratio dialog selects FIT by default. It
     * is then cleared.
     */
    boolean setAspectRatioFirstTime;
    Vector<Integer> aspectRatioSizes=new Vector<>();
    Vector<AspectRatio> aspectRatiosList=new Vector<>();
    /**
     * Chooses the source of the top-ten slots. 0 is the full movie list, 1 is favourites, 2 is
     * history, and any other value is vodCat.
     */
    int catIndexIs;
    FavMoviesDB favMoviesDB;
    FavSeriesDB favSeriesDB;
    FavMoviesHistoryDB favMoviesHistoryDB;
    FavSeriesHistoryDB favSeriesHistoryDB;
    String isMovieOrSerie;
    VodCategory vodCat;

    PlayerView playerView;

    LinearLayout topMovieLayout1,topMovieLayout2,topMovieLayout3,topMovieLayout4,topMovieLayout5,
                topMovieLayout6,topMovieLayout7,topMovieLayout8,topMovieLayout9,topMovieLayout10;
    ImageView topMovieImg1,topMovieImg2,topMovieImg3,topMovieImg4,topMovieImg5,topMovieImg6,
                topMovieImg7,topMovieImg8,topMovieImg9,topMovieImg10;
    SeekBar topMovieProgressbar1,topMovieProgressbar2,topMovieProgressbar3,topMovieProgressbar4,topMovieProgressbar5,
            topMovieProgressbar6,topMovieProgressbar7,topMovieProgressbar8,topMovieProgressbar9,topMovieProgressbar10;
    TextView topMovieProgress1,topMovieProgress2,topMovieProgress3,topMovieProgress4,topMovieProgress5,topMovieProgress6,
            topMovieProgress7,topMovieProgress8,topMovieProgress9,topMovieProgress10;

    /**
     * Resets all ten progress bars to 0 and blanks their labels. The view fields must already be
     * bound by initializeTopTenMovies, or the first call throws a NullPointerException.
     */
    private void initializeProgressBars(){
        topMovieProgressbar1.setProgress(0);topMovieProgressbar2.setProgress(0);topMovieProgressbar3.setProgress(0);
        topMovieProgressbar4.setProgress(0);topMovieProgressbar5.setProgress(0);topMovieProgressbar6.setProgress(0);
        topMovieProgressbar7.setProgress(0);topMovieProgressbar8.setProgress(0);topMovieProgressbar9.setProgress(0);
        topMovieProgressbar10.setProgress(0);

        topMovieProgress1.setText(""); topMovieProgress2.setText(""); topMovieProgress3.setText(""); topMovieProgress4.setText("");
        topMovieProgress5.setText(""); topMovieProgress6.setText(""); topMovieProgress7.setText(""); topMovieProgress8.setText("");
        topMovieProgress9.setText(""); topMovieProgress10.setText("");
    }

    /**
     * Binds the ten slots, each with a layout, an image, a seek bar and a progress label. Slot n
     * uses the ids ending in n. It must run after the content view is set, or findViewById returns
     * null.
     */
    private void initializeTopTenMovies(){
        topMovieLayout1=findViewById(R.id.top_movie_1);
        topMovieLayout2=findViewById(R.id.top_movie_2);
        topMovieLayout3=findViewById(R.id.top_movie_3);
        topMovieLayout4=findViewById(R.id.top_movie_4);
        topMovieLayout5=findViewById(R.id.top_movie_5);
        topMovieLayout6=findViewById(R.id.top_movie_6);
        topMovieLayout7=findViewById(R.id.top_movie_7);
        topMovieLayout8=findViewById(R.id.top_movie_8);
        topMovieLayout9=findViewById(R.id.top_movie_9);
        topMovieLayout10=findViewById(R.id.top_movie_10);

        topMovieImg1=findViewById(R.id.top_movie_img_1);
        topMovieImg2=findViewById(R.id.top_movie_img_2);
        topMovieImg3=findViewById(R.id.top_movie_img_3);
        topMovieImg4=findViewById(R.id.top_movie_img_4);
        topMovieImg5=findViewById(R.id.top_movie_img_5);
        topMovieImg6=findViewById(R.id.top_movie_img_6);
        topMovieImg7=findViewById(R.id.top_movie_img_7);
        topMovieImg8=findViewById(R.id.top_movie_img_8);
        topMovieImg9=findViewById(R.id.top_movie_img_9);
        topMovieImg10=findViewById(R.id.top_movie_img_10);

        topMovieProgressbar1=findViewById(R.id.top_movie_progressBar1);
        topMovieProgressbar2=findViewById(R.id.top_movie_progressBar2);
        topMovieProgressbar3=findViewById(R.id.top_movie_progressBar3);
        topMovieProgressbar4=findViewById(R.id.top_movie_progressBar4);
        topMovieProgressbar5=findViewById(R.id.top_movie_progressBar5);
        topMovieProgressbar6=findViewById(R.id.top_movie_progressBar6);
        topMovieProgressbar7=findViewById(R.id.top_movie_progressBar7);
        topMovieProgressbar8=findViewById(R.id.top_movie_progressBar8);
        topMovieProgressbar9=findViewById(R.id.top_movie_progressBar9);
        topMovieProgressbar10=findViewById(R.id.top_movie_progressBar10);

        topMovieProgress1=findViewById(R.id.top_movie_progress1);
        topMovieProgress2=findViewById(R.id.top_movie_progress2);
        topMovieProgress3=findViewById(R.id.top_movie_progress3);
        topMovieProgress4=findViewById(R.id.top_movie_progress4);
        topMovieProgress5=findViewById(R.id.top_movie_progress5);
        topMovieProgress6=findViewById(R.id.top_movie_progress6);
        topMovieProgress7=findViewById(R.id.top_movie_progress7);
        topMovieProgress8=findViewById(R.id.top_movie_progress8);
        topMovieProgress9=findViewById(R.id.top_movie_progress9);
        topMovieProgress10=findViewById(R.id.top_movie_progress10);

    }
    boolean dismissChannelInfoLayout=false;  boolean checkHandlerRunning;
    /**
     * Sets dismissChannelInfoLayout right away. After a 200 ms delay, it clears
     * checkHandlerRunning and then starts the info timer. The Handler binds to the calling
     * thread's Looper, so this must be called from a thread that has one, such as the main thread.
     */
    private void resetAndStartInfoHandler(){
        try {
            dismissChannelInfoLayout=true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before startInfoTimerHandler runs, so that call sees no
                    // timer running.
                    checkHandlerRunning=false;
                    startInfoTimerHandler();
                }
            },200);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the resize modes in the fixed order FIT, FILL, ZOOM, FIXED_WIDTH, FIXED_HEIGHT, which
     * is rows 0 to 4 of the picker. It clears first, so calling it again does not create
     * duplicates.
     */
    private void addAllAvailableSizesToAspectRation(){
        try {
            aspectRatioSizes.clear();
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the resize-mode picker. Row positions must match the order in
     * addAllAvailableSizesToAspectRation, because a tapped row index is turned straight into a
     * resize mode below. Any exception is caught and logged, so a failure means the dialog is
     * simply not shown.
     */
    public void showAspectRatioDialog(){
        try {
            final Dialog dialog=new Dialog(this);
            LayoutInflater inflater=getLayoutInflater();
            final View view=inflater.inflate(R.layout.aspect_ratio_listview,null);

            final ListView listView=view.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            // This has its own try so that failing to make the window background transparent does
            // not stop the dialog from being shown.
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }catch (Exception e){
                e.printStackTrace();
            }
            // On the first opening only, row 0 (FIT) is marked as selected. If aspectRatioSizes is
            // still empty at this point, get(0) throws, the outer catch logs it, and the dialog
            // never appears. This makes addAllAvailableSizesToAspectRation a precondition.
            if (setAspectRatioFirstTime){
                loadAndSelectAspectRatioPlease();
                // The selection marker is the row's own index. Every other row keeps the -1 set by
                // loadAndSelectAspectRatioPlease, so exactly one row is marked.
                aspectRatiosList.get(0).setItemSelected(0);
                setAspectRatioFirstTime=false;
            }
            // A new adapter is made on every opening, but it always wraps the same shared list.
            // The selection therefore carries over between openings.
            aspectRatioAdapter=new AspectRatioAdapter(aspectRatiosList,this);
            listView.setAdapter(aspectRatioAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Rebuilding the list first clears the old mark, so only the tapped row
                        // ends up selected. For example, tapping row 3 leaves rows 0, 1, 2 and 4
                        // at -1 and row 3 at 3.
                        loadAndSelectAspectRatioPlease();
                        aspectRatiosList.get(i).setItemSelected(i);

                        // The index-to-mode mapping repeats the order of aspectRatioSizes. If a
                        // mode is reordered or added there, this chain must change too, or the
                        // highlighted row and the applied mode will differ. An index above 4
                        // changes the mark but leaves the resize mode as it was.
                        if (i==0){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        }else if (i==1){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        }else if (i==2){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                        }else if (i==3){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                        }else if (i==4){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                        }

                        // The adapter holds aspectRatiosList itself, which was just cleared and
                        // refilled, so it has to be told to redraw.
                        if (aspectRatioAdapter!=null){
                            aspectRatioAdapter.notifyDataSetChanged();
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces every entry with a fresh, unselected AspectRatio (-1), one per size in
     * aspectRatioSizes and in the same order. An empty size list gives an empty list.
     */
    private void loadAndSelectAspectRatioPlease(){
        try {
            aspectRatiosList.clear();
            for (int i=0;i<aspectRatioSizes.size();i++){
                aspectRatiosList.add(new AspectRatio(aspectRatioSizes.get(i),-1));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills up to ten top-movie slots, in order, from a source chosen by catIndexIs. Value 0 uses
     * the ChannelManager movie list. Value 1 uses favourites, and 2 uses watch history, each for
     * movies or series depending on isMovieOrSerie. Any other value uses the channels of vodCat.
     * With fewer than ten items, the remaining slots are not touched and keep whatever they showed
     * before.
     */
    private void showFirstFiveMoviesPlease(){
        try {
            if (catIndexIs==0){
                if (ChannelManager.getMovieList()!=null && !ChannelManager.getMovieList().isEmpty()){
                    for (int i=0;i<ChannelManager.getMovieList().size();i++){
                        VodChannel channel=(VodChannel) ChannelManager.getMovieList().get(i);
                        if (i==0){ setUpFirstTopMoviePlease(channel); }
                        else if (i==1){ setUpSecondTopMoviePlease(channel); }
                        else if (i==2){ setUpThirdTopMoviePlease(channel); }
                        else if (i==3){ setUpFourthTopMoviePlease(channel); }
                        else if (i==4){ setUpFifthTopMoviePlease(channel); }
                        else if (i==5){ setUpSixTopMoviePlease(channel); }
                        else if (i==6){ setUpSevenTopMoviePlease(channel); }
                        else if (i==7){ setUpEightTopMoviePlease(channel); }
                        else if (i==8){ setUpNineTopMoviePlease(channel); }
                        else if (i==9){ setUpTenTopMoviePlease(channel); }
                        Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                        // Stops after the tenth item (index 9), because there are only ten slots.
                        // Longer lists are not walked further.
                        if (i==9){
                            break;
                        }
                    }
                }
            }else if(catIndexIs==1){
                // A null isMovieOrSerie throws here, and the outer catch swallows it, so no slots
                // are filled. Any value other than the movie section is treated as series.
                if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){
                    if (favMoviesDB !=null){
                        // Favourites are read only for the currently connected server name.
                        Vector<VodChannel> favChannels=favMoviesDB.getFavChannelsData(Constants.connectedServerName);
                        if (favChannels!=null && !favChannels.isEmpty()){
                            for (int i=0;i<favChannels.size();i++){
                                VodChannel channel=favChannels.get(i);
                                if (i==0){ setUpFirstTopMoviePlease(channel); }
                                else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                else if (i==5){ setUpSixTopMoviePlease(channel); }
                                else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                else if (i==7){ setUpEightTopMoviePlease(channel); }
                                else if (i==8){ setUpNineTopMoviePlease(channel); }
                                else if (i==9){ setUpTenTopMoviePlease(channel); }
                                Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                if (i==9){
                                    break;
                                }
                            }
                        }
                    }

                }else {
                    if (favSeriesDB !=null){
                        Vector<VodChannel> favChannels=favSeriesDB.getFavChannelsData(Constants.connectedServerName);
                        if (favChannels!=null && !favChannels.isEmpty()){
                            for (int i=0;i<favChannels.size();i++){
                                VodChannel channel=favChannels.get(i);
                                if (i==0){ setUpFirstTopMoviePlease(channel); }
                                else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                else if (i==5){ setUpSixTopMoviePlease(channel); }
                                else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                else if (i==7){ setUpEightTopMoviePlease(channel); }
                                else if (i==8){ setUpNineTopMoviePlease(channel); }
                                else if (i==9){ setUpTenTopMoviePlease(channel); }
                                Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                if (i==9){
                                    break;
                                }
                            }
                        }
                    }
                }
            }else if (catIndexIs==2){
                // This inner try keeps a history failure, such as the database returning null,
                // contained to this branch and logged here.
                try {
                    if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){
                        if (favMoviesHistoryDB !=null){
                            Vector<VodChannel> channels2=new Vector<>();
                            channels2.clear();
                            // History is read in stored order and then copied in reverse into
                            // channels2. For example, stored entries [a, b, c] fill slot 1 with c,
                            // slot 2 with b, and slot 3 with a.
                            Vector<VodChannel> channels=favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                            // newest history entries first
                            for (int i=channels.size()-1;i>=0;i--){ channels2.add(channels.get(i)); }
                            if (!channels2.isEmpty()) {
                                for (int i=0;i<channels2.size();i++){
                                    VodChannel channel=channels2.get(i);
                                    if (i==0){ setUpFirstTopMoviePlease(channel); }
                                    else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                    else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                    else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                    else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                    else if (i==5){ setUpSixTopMoviePlease(channel); }
                                    else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                    else if (i==7){ setUpEightTopMoviePlease(channel); }
                                    else if (i==8){ setUpNineTopMoviePlease(channel); }
                                    else if (i==9){ setUpTenTopMoviePlease(channel); }
                                    Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                    if (i==9){
                                        break;
                                    }
                                }
                            }
                        }
                    }else {
                        if (favSeriesHistoryDB !=null){
                            Vector<VodChannel> channels2=new Vector<>();
                            channels2.clear();
                            Vector<VodChannel> channels=favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                            // newest history entries first
                            for (int i=channels.size()-1;i>=0;i--){ channels2.add(channels.get(i)); }
                            if (!channels2.isEmpty()) {
                                for (int i=0;i<channels2.size();i++){
                                    VodChannel channel=channels2.get(i);
                                    if (i==0){ setUpFirstTopMoviePlease(channel); }
                                    else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                    else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                    else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                    else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                    else if (i==5){ setUpSixTopMoviePlease(channel); }
                                    else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                    else if (i==7){ setUpEightTopMoviePlease(channel); }
                                    else if (i==8){ setUpNineTopMoviePlease(channel); }
                                    else if (i==9){ setUpTenTopMoviePlease(channel); }
                                    Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                    if (i==9){
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else {
                // vodCat must not be null. Its channel list must also not be null, because isEmpty
                // is called on it directly.
                if (vodCat!=null && !vodCat.getVodChannels().isEmpty()){
                    for (int i=0;i<vodCat.getVodChannels().size();i++){
                        VodChannel channel=(VodChannel) vodCat.getVodChannels().get(i);
                        if (i==0){ setUpFirstTopMoviePlease(channel); }
                        else if (i==1){ setUpSecondTopMoviePlease(channel); }
                        else if (i==2){ setUpThirdTopMoviePlease(channel); }
                        else if (i==3){ setUpFourthTopMoviePlease(channel); }
                        else if (i==4){ setUpFifthTopMoviePlease(channel); }
                        else if (i==5){ setUpSixTopMoviePlease(channel); }
                        else if (i==6){ setUpSevenTopMoviePlease(channel); }
                        else if (i==7){ setUpEightTopMoviePlease(channel); }
                        else if (i==8){ setUpNineTopMoviePlease(channel); }
                        else if (i==9){ setUpTenTopMoviePlease(channel); }
                        Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                        if (i==9){
                            break;
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
