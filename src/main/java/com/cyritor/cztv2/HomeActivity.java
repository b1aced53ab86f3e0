package com.cyritor.cztv2;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyritor.cztv2.Config.Constants;

/**
 * The home menu the splash opens once the portal is connected: one entry for each top-level
 * screen. Its statics hide the system bars and tell a TV from a phone for the other screens.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int[] ENTRIES = {R.id.home_live_tv, R.id.home_movies, R.id.home_series, R.id.home_one_movies,
            R.id.home_one_series, R.id.home_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // isTablet is a resource flag, so it can differ per screen-size configuration.
        if (getResources().getBoolean(R.bool.isTablet)) {
            hideActionBar(this);
        }
        // Every id in ENTRIES must exist in activity_home, or findViewById returns null and this
        // throws.
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** The provider's player API, under the portal's host with the login the app holds. */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences userPrefs = getSharedPreferences("PrefUserFile", MODE_PRIVATE);
        Constants.ServerUserName = userPrefs.getString("PrefUsername", "");
        Constants.ServerPassword = userPrefs.getString("prefPassword", "");
        Uri portal = Uri.parse(Constants.connectedServerName);
        Constants.ServerName = portal.getScheme() + "://" + portal.getAuthority();
        // Uri.encode escapes characters such as & and = in the credentials so they cannot break
        // the query.
        Constants.playerServerName = Constants.ServerName + "/player_api.php?username=" + Uri.encode(Constants.ServerUserName) + "&password=" + Uri.encode(Constants.ServerPassword);
    }

    @Override
    public void onClick(View v) {
        // Settings is the fallback: home_settings and any id not matched below open it.
        Class<?> screen = SettingActivity.class;
        if (v.getId() == R.id.home_live_tv) // the live player chosen in the settings
            screen = "liveexoplayer".equals(getSharedPreferences("TvPreferences", MODE_PRIVATE).getString("livetvplayeris", ""))
                    ? ExoNormalTvPlayerActivity.class : IjkNormalTvActivity.class;
        else if (v.getId() == R.id.home_movies)
            screen = MoviesGridActivity.class;
        else if (v.getId() == R.id.home_series)
            screen = TvSeriesDubActivity.class;
        else if (v.getId() == R.id.home_one_movies)
            screen = MoviesOneActivity.class;
        else if (v.getId() == R.id.home_one_series)
            screen = TvSeriesOneActivity.class;
        startActivity(new Intent(HomeActivity.this, screen));
    }

    /** Hides the status and navigation bars until the user swipes them back in. */
    public static void hideActionBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A TV: the television UI mode, or the TV screen density. */
    public static boolean isItSmartTv(UiModeManager uiModeManager, int densityDpi) {
        // Either test on its own is enough.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || densityDpi == DisplayMetrics.DENSITY_TV;
    }
}
