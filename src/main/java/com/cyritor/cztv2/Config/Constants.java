package com.cyritor.cztv2.Config;

import android.view.KeyEvent;

/**
 * App-wide settings and session state, shared as mutable statics by the screens, the portal client
 * and the databases.
 */
public class Constants {

    /**
     * The one base setting of the maker's backend: the device check, the provider lists, the
     * registration, the update check and the zapping throttle are all reached under it. It points
     * at this machine unless the system property "cztv2.backend" names another base.
     */
    public static String backendBase = System.getProperty("cztv2.backend", "http://127.0.0.1:8089");

    /**
     * These URLs are built once, when the class loads, so a later change to backendBase does not
     * move them; set the system property before first use.
     */
    public static String notifyInfoUrl = backendBase + "/api/notify";
    public static String appSetupUrl1 = backendBase + "/api/providers.xml";
    public static String appSetupUrl2 = backendBase + "/api/providers2.xml";
    public static String registrationUrl = backendBase + "/api/register";
    /** The caller appends its software version. */
    public static String updateURL = backendBase + "/api/update?version=";
    public static String threshHoldUrl = backendBase + "/api/hold?section=live";
    public static String vodThreshHoldUrl = backendBase + "/api/hold?section=vod";

    /** The portal the app is connected to (the provider's portal url). */
    public static String connectedServerName = "";
    /** The provider's host, as "scheme://host:port", for the player API and its stream URLs. */
    public static String ServerName = "";
    /** The player API endpoint of ServerName. */
    public static String playerServerName = "";
    /**
     * Filled from PrefUserFile by HomeActivity.onResume, which then rebuilds ServerName and
     * playerServerName from them.
     */
    public static String ServerUserName = "";
    public static String ServerPassword = "";

    public static String logoDomainUrl = "";
    public static String vodLogoDomainUrl = "";
    public static String softwareVersion = "1.0";
    public static String isP2pEnabled = "no";
    public static String customUserAgentIs =
            "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 2 rev: 250 Safari/533.3";

    /** Profile status of the last get_profile: 0 ok, 1 blocked or expired, 2 login needed. */
    public static int stalkerProtocolStatus = -1;
    public static String parentPassword = "";
    public static String userExpiryDate = "";
    public static String deviceExpiryDate = "";
    public static String subExpiryDate = "";
    public static boolean checkServerAddedOrNot = false;

    public static String databaseFile = "favourite.db";
    public static String databaseFile2 = "playerfavourite.db";
    public static String databaseFile5 = "playerhistory.db";
    public static String playerDatabaseFile = "player.db";
    public static String newPlayerDatabaseFile = "newplayer.db";

    public static int historyLimit = 50;
    public static int currentEpisodePosition = -1;
    public static int SELECTED_M3U_SEASON = -1;
    public static int selectedSubtitleTrackIs = 0;
    public static int selectedAudioTrackIs = 0;
    public static boolean isFavoriteCategorySelected = false;

    /** Remote-control keys. */
    public static int favButton = KeyEvent.KEYCODE_PROG_RED;
    public static int epgButton = KeyEvent.KEYCODE_GUIDE;
    public static int playInfo = KeyEvent.KEYCODE_INFO;
    public static int playNext = KeyEvent.KEYCODE_MEDIA_NEXT;
    public static int playPrev = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    public static int playPause = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
    public static int playStop = KeyEvent.KEYCODE_MEDIA_STOP;
    public static int playSubs = KeyEvent.KEYCODE_CAPTIONS;
    public static int playAud = KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK;
    public static int fastForward = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
    public static int fastRewind = KeyEvent.KEYCODE_MEDIA_REWIND;
}
