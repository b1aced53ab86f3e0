/*
 * Launch screen that waits for a network and a set clock, fetches a provider list, runs first-run
 * provider and login dialogs, connects to the stored portal and then opens HomeActivity. Two
 * self-reposting Handler loops drive it: changeMainScreen polls every 500 ms until it can send the
 * notify request, and timer ticks every second until onDestroy sets destroying. The notify
 * response starts ApplicationSetupTask1, which falls back to ApplicationSetupTask2; either one
 * saves provider settings and calls goToHomePlease, or shows the setup dialog. goToHomePlease
 * raises neverConnected, the timer then calls onConnecting, and the flags set by setConnecting
 * tell the timer when to choose the next step.
 */
package com.cyritor.cztv2;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.Models.ProviderSetup;
import com.cyritor.cztv2.Utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as the listener for both on-screen keyboards (FullKeyboard in the provider setup dialog,
 * UserFullKeyBoard in the login dialog) and receives the connection callbacks onConnecting and
 * setConnecting, so every dialog and connection step reports back into this one activity's fields.
 */
public class SplashActivity extends AppCompatActivity implements FullKeyboard.nextButtonClickListener,
        FullKeyboard.prevButtonClickListener, FullKeyboard.connectButtonClickListener,
        FullKeyboard.symbolsButtonClickListener, StalkerThreadListener, ServerConnectListener,
        UserFullKeyBoard.nextButtonClickListener, UserFullKeyBoard.prevButtonClickListener,
        UserFullKeyBoard.connectButtonClickListener, UserFullKeyBoard.symbolsButtonClickListener {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult; any other
     * request code is ignored there.
     */
    private static final int FIRST_TIME_REQUEST_CODE = 199;
    /**
     * Key in the "Preferences" file; loadAppPrefrences writes the defaults only while this key
     * does not hold "good".
     */
    private static final String PREF_BOOT = "bootPreferences8894000";
    private static final String TAG = "SplashActivity";
    /**
     * Name of the preference file that holds the chosen provider's settings; the APP_PREF_* keys
     * below are written from a matched ProviderSetup and read back by goToHomePlease and by the
     * dialog background loaders.
     */
    public static final String APP_PREF_FILE = "apppreffile";
    public static final String APP_PREF_ID = "appprefid";
    public static final String APP_PREF_URL = "appprefurl";
    public static final String APP_PREF_CONTACT = "appprefcontact";
    public static final String APP_PREF_TV_BACK = "apppreftvback";
    public static final String APP_PREF_MAIN_BACK = "appprefmainback";
    public static final String APP_PREF_LOGO_DOMAIN = "apppreflogodomain";
    public static final String APP_PREF_VOD_LOGO_DOMAIN = "appprefvodlogodomain";
    public static final String APP_PREF_APP_LOGO = "appprefapplogo";
    public static final String APP_PREF_LOADER = "appprefloader";
    public static final String APP_PREF_CLIENT = "appprefclient";
    /**
     * Filled in onCreate only for the debug log; showApplicationAuth and showBlockDialogMessage
     * read their own local DisplayMetrics instead.
     */
    DisplayMetrics metrics;
    boolean tabletSize;
    TextView connectingPercentage;
    /**
     * Set only through setConnecting; the timer looks at a connection result only while this is
     * false.
     */
    boolean isConnecting;
    /**
     * Counts changeMainScreen polls that found no network or an unset clock; reset to 0 once both
     * checks pass.
     */
    int checkNetworkCount;
    LinearLayout networkSearchLayout;
    TextView netStatus, netType;
    /**
     * Static so the receiver and setNetwork reach the same icon view; setNetwork sets its
     * background while onCreate and the receiver set its image.
     */
    static ImageView connectionIcon;
    RelativeLayout mainBack;
    /**
     * Host of the server handed to onConnecting; the timer copies it into
     * Constants.connectedServerName after it has evaluated a connection result.
     */
    String connectedServerIs = "";
    /**
     * Shared by the provider setup, login and block dialogs; each show method overwrites it, so
     * only the most recently built dialog can be dismissed through it.
     */
    Dialog passChangeDialog;
    JSONParser jParser = new JSONParser();
    /**
     * Filled on a background thread by the setup tasks, which first clear it and then replace it
     * with the freshly parsed list; read on the main thread in onPostExecute and
     * onConnectButtonClick.
     */
    ArrayList<ProviderSetup> portalsInfo = new ArrayList<ProviderSetup>();
    /**
     * Provider id that onConnectButtonClick and ApplicationSetupTask1 look up in portalsInfo; the
     * setup dialog has no field for it, so this value decides which provider gets stored.
     */
    public static String userProviderId = "333";
    /**
     * Both set in onCreate from the first entry of the device's MAC list; they stay empty if that
     * lookup throws, and both are then sent with the notify and registration requests.
     */
    String macId = "", serialNumber = "";
    View nameLine, emailLine, phoneLine;
    EditText newNameET, newEmailET, newPhoneET;
    TextView countryCodeTv;
    /**
     * Taken from the "calling_code" field of the notify response, shown in the setup dialog and
     * put in front of the phone number sent to registration.
     */
    String countryCode;
    FullKeyboard full_keyboard;
    /**
     * Format of today's date given to Utils.getDaysBetweenDates together with the readable expiry
     * date in getAccountInfoTask.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";
    /**
     * Focus tags stored in FullKeyboard through setCurrentFocusItem and compared in
     * onNextButtonClick and onPrevButtonClick to know which field is active.
     */
    public static final String USER_NAME = "NameIs", USER_EMAIL = "EmailIs", USER_PHONE = "PhoneIs";
    /**
     * Input connections of the three setup fields; FullKeyboard types into whichever one it was
     * last handed.
     */
    InputConnection icName, icEmail, icPhone;

    /**
     * Focus tags for UserFullKeyBoard in the login dialog, compared in the onAuth* button
     * handlers.
     */
    public static final String AUTH_USERNAME = "authusername";
    public static final String AUTH_PASSWORD = "authpassword";

    /**
     * showApplicationAuth inflates the new-user layout only for USER_NEW; any other value gets the
     * existing-user layout.
     */
    public static final String USER_NEW="newuser", USER_EXISTING = "existinguser";

    View userNameLine, passwordLine;
    EditText newUsernameET, newPasswordET;
    UserFullKeyBoard userAuthKeyboard;
    InputConnection icUserName, icPassword;

    /**
     * Key in "Preferences"; once it holds "good" the timer no longer starts
     * sendFavChannelsInfoTask.
     */
    public static final String CLEAR_ALL_FAVOURITE = "clearallfavpref";

    /**
     * Labels cached by setNetwork; networkType keeps its previous value when the active network is
     * neither Wi-Fi nor Ethernet.
     */
    String networkType = "", networkStatusIs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        // Resource flag that differs per device configuration; it picks the fullscreen handling
        // below and whether hideActionBar does anything.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d(TAG, "onCreate: " + tabletSize+" "+metrics.densityDpi+" "+metrics.density+" "+metrics.widthPixels+" "+metrics.heightPixels);
        setContentView(R.layout.activity_splash);
        // Clears the retry state read by the timer, so the three automatic reconnects start
        // counting from zero for this activity instance.
        retryCount = 0;
        retryAgain = false;
        checkNetworkCount = 0;

        // Glide loads the background asynchronously: the plain colour is shown while it loads and
        // stays if loading fails, and the catch covers exceptions raised while the request is
        // being set up.
        try {
            mainBack = (RelativeLayout)findViewById(R.id.top_relative_layout);
            Glide.with( SplashActivity.this )
                    .load( R.drawable.fullback )
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mainBack.setBackground(resource);
                        }
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            mainBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            mainBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }catch (Exception e){
            mainBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // Plays the zoom-in animation on the root layout once, right after the background request
        // is queued.
        Animation getImageAnimMove = AnimationUtils.loadAnimation(this, R.anim.sp_zoom_in);
        mainBack.startAnimation(getImageAnimMove);

        tabletSize = getResources().getBoolean(R.bool.isTablet);
        // Tablets hide the status bar and action bar; other devices go fullscreen and keep the
        // screen on while the splash waits for the network.
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            hideActionBar();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try{
            TextView macText = (TextView)findViewById(R.id.mac_text);
            // Both branches do the same thing: only the first MAC is used, and its colons become
            // "%3A" before the serial is generated, so the serial is built from the
            // percent-encoded form while macId keeps the raw one. An empty array throws here and
            // is caught, leaving both values empty.
            String[] macAddresses = NetworkUtility.getMacAddresses(SplashActivity.this);
            if (macAddresses.length>1){
                serialNumber = StalkerProtocol.generateSerial(macAddresses[0].replace(":","%3A"));
                macId = macAddresses[0];
                macText.setText("MAC: "+macAddresses[0]);
            }else {
                macId = macAddresses[0];
                serialNumber = StalkerProtocol.generateSerial(macAddresses[0].replace(":","%3A"));
                macText.setText("MAC: "+macAddresses[0]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        networkSearchLayout = (LinearLayout) findViewById(R.id.network_search);
        networkSearchLayout.setVisibility(View.GONE);
        // Must run before any connection step because it writes the player and theme defaults on
        // first launch.
        loadAppPrefrences();
        connectingPercentage = (TextView)findViewById(R.id.connecting_percentage);
        connectingPercentage.setText("Loading... 0%");
        // Registered here and unregistered in onDestroy; the receiver only updates the network
        // labels and never starts loading itself.
        registerWifiReceiver();
        netStatus = (TextView) findViewById(R.id.net_status);
        netType = (TextView) findViewById(R.id.net_type);
        connectionIcon = (ImageView) findViewById(R.id.net_iv);
        // Fills the status labels once at start; the receiver repeats this on every connectivity
        // change.
        setNetwork();
        String rsult =  NetworkUtil.getConnectivityStatusString(this);
        if (rsult.equalsIgnoreCase("wifi")){
            connectionIcon.setImageResource(R.drawable.wifi_net);
        }else if (rsult.equalsIgnoreCase("eth")){
            connectionIcon.setImageResource(R.drawable.ethernet_net);
        }else {
            connectionIcon.setImageResource(R.drawable.nonetwork);
        }

        // The two polling loops start only once the storage permission is granted; if it is
        // refused, onRequestPermissionsResult shows at most a toast and nothing is scheduled.
        try {
            if(hasPermissions()){
                doYourWorkNowPlease();
            }else{
                requestFirstTimePerms();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts both loops: changeMainScreen runs first after 500 ms and the timer after 1 s; each one
     * reposts itself, so calling this twice would run two copies of each loop.
     */
    private void doYourWorkNowPlease() {
        new Handler().postDelayed(timer, 1000);
        new Handler().postDelayed(changeMainScreen, 500);
    }

    /**
     * Below API 23 nothing is requested here, and onRequestPermissionsResult is not reached from
     * this method.
     */
    private void requestFirstTimePerms() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, FIRST_TIME_REQUEST_CODE);
        }
    }

    /**
     * Returns false at the first permission that is not granted; with the single entry in the
     * array this is a check of one permission.
     */
    private boolean hasPermissions(){
        int res = 0;
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String perms : permissions){
            res = checkCallingOrSelfPermission(perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)){
                return false;
            }
        }
        return true;
    }

    /**
     * Only grantResults[0] is read because exactly one permission was requested; a grant starts
     * the polling loops, a refusal never asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case FIRST_TIME_REQUEST_CODE:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    doYourWorkNowPlease();
                }else{
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            // denied
                            Toast.makeText(SplashActivity.this,"Oops you just denied the permission",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Shows a transparent dialog and opens the Wi-Fi settings two seconds later; coming back from
     * settings lands in onActivityResult, which hides the action bar again on tablets.
     */
    private void networkDialog() {
        try {
            if (networkSearchLayout != null) {
                networkSearchLayout.setVisibility(View.GONE);
            }
            Dialog dialog = new Dialog(SplashActivity.this);
            View dialoglayout = getLayoutInflater().inflate(R.layout.app_network_dialog, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialoglayout);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            try {
                dialog.show();
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type label comes from the active network, while the status comes from
     * isConnectingToInternet, which scans every network, so the two can describe different
     * interfaces. Any exception, such as a null ConnectivityManager, is caught and leaves the
     * labels unchanged.
     */
    private void setNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "W-LAN";
                    connectionIcon.setBackgroundResource(R.drawable.wifi_net);
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    networkType = "LAN";
                    connectionIcon.setBackgroundResource(R.drawable.ethernet_net);
                }
            }
            boolean isNetwork = isConnectingToInternet(SplashActivity.this);
            if (isNetwork) {
                networkStatusIs = "Connected";
            } else {
                networkStatusIs = "Not Connected";
            }
            netStatus.setText(networkStatusIs);
            netType.setText(networkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returning from another activity such as Wi-Fi settings can bring the system bars back, so
     * tablets hide them again here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabletSize) {
            hideActionBar();
        }
    }
    /**
     * Writes the first-launch defaults to several preference files. The PREF_BOOT marker is
     * committed last, so if the process stops partway the next launch writes all defaults again.
     * Later launches skip the whole block and keep whatever the user has changed.
     */
    private void loadAppPrefrences(){
        boolean isBoot = getSharedPreferences("Preferences",Context.MODE_PRIVATE).getString(PREF_BOOT,"").equals("good") ? true : false;
        if(!isBoot) {
            SharedPreferences.Editor prfs = getSharedPreferences("PrefLiveTheme",Context.MODE_PRIVATE).edit();
            prfs.putString("PrefLiveThemeName","defaulttheme");
            prfs.commit();
            SharedPreferences.Editor prfs4 = getSharedPreferences("setautobootoption",Context.MODE_PRIVATE).edit();
            prfs4.putString("currentbootornot","setyes");
            prfs4.commit();
            SharedPreferences.Editor prfs5 = getSharedPreferences("TvPreferences",Context.MODE_PRIVATE).edit();
            prfs5.putString("livetvplayeris","androidlievplayer");
            prfs5.commit();
            SharedPreferences.Editor prfs6 = getSharedPreferences("Preferences",Context.MODE_PRIVATE).edit();
            prfs6.putString("vodplayeris","exoplayer");
            prfs6.commit();
            SharedPreferences.Editor prfs7 = getSharedPreferences("PrefTvShowOrder",Context.MODE_PRIVATE).edit();
            prfs7.putString("PrefTvShowOrderAorD","Ascendingorder");
            prfs7.commit();
            SharedPreferences.Editor prfs8 = getSharedPreferences("PrefTimePlayer",Context.MODE_PRIVATE).edit();
            prfs8.putLong("PrefTimePlayerName",7200000);
            prfs8.commit();
            SharedPreferences.Editor prfs9 = getSharedPreferences("ZappingPreferences",Context.MODE_PRIVATE).edit();
            prfs9.putString("playerzapping","blackzapping");
            prfs9.commit();
            SharedPreferences.Editor prfs10 = getSharedPreferences("Preferences",Context.MODE_PRIVATE).edit();
            prfs10.putString(PREF_BOOT,"good");
            prfs10.commit();
        }
    }
    /**
     * Delegates to HomeActivity's static helper, and only on tablets, so phones keep their window
     * flags untouched.
     */
    public void hideActionBar(){
        if (tabletSize){
            HomeActivity.hideActionBar(SplashActivity.this);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Listens for Wi-Fi state and general connectivity changes so the labels follow cable or Wi-Fi
     * changes while the splash is visible.
     */
    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiReceiver, intentFilter);
    }
    /**
     * Returns true as soon as any network reports CONNECTED, so a connected interface other than
     * the active one also counts; a null manager or a null list gives false.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Refreshes the icon and labels on every network broadcast and hides the search layout once
     * any network is connected; loading still depends on the changeMainScreen poll noticing the
     * connection.
     */
    BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: called...");
            try {
                // The result string is matched case-insensitively against "wifi" and "eth"; any
                // other non-null value shows the no-network icon.
                String result = NetworkUtil.getConnectivityStatusString(SplashActivity.this);
                if (result != null) {
                    if (connectionIcon != null) {
                        if (result.equalsIgnoreCase("wifi")) {
                            connectionIcon.setImageResource(R.drawable.wifi_net);
                        } else {
                            if (result.equalsIgnoreCase("eth")) {
                                connectionIcon.setImageResource(R.drawable.ethernet_net);
                            } else {
                                connectionIcon.setImageResource(R.drawable.nonetwork);
                            }
                        }
                    }
                }
                setNetwork();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean Connected = isConnectingToInternet(SplashActivity.this);
            if (Connected) {
                if (networkSearchLayout != null) {
                    networkSearchLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Polls every 500 ms until there is a network and the clock is set, then sends the notify
     * request once and stops reposting itself. A failing request is not retried from here.
     */
    Runnable changeMainScreen = new Runnable() {
        @Override
        public void run() {
            boolean isInternet = isConnectingToInternet(getApplication());
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy");
            String formattedDate = dateformat.format(c.getTime());
            Log.d(TAG, "run: "+formattedDate);
            // a 1969/1970 year means the device clock is not set yet
            if (isInternet && !formattedDate.equals("1969") && !formattedDate.equals("1970")) {
                checkNetworkCount = 0;
                try{
                    // The device MAC and a fixed conn value go as query parameters; the response
                    // decides between provider setup and the block screen.
                    getMainScreenInfoVolley(Constants.notifyInfoUrl+"?mac="+macId+"&conn=wifi");
                }catch (Exception e){
                    e.printStackTrace();
                }
                return;
            } else {
                checkNetworkCount++;
                // The count is compared with exactly 10, so this check matches only on the tenth
                // failed poll; the counter keeps growing afterwards until a poll succeeds.
                if (checkNetworkCount == 10) {
                    if (networkSearchLayout != null) {
                    }
                }
                // Stops the loop once onDestroy has run; a callback that is already posted still
                // runs once.
                if (!destroying) {
                    new Handler().postDelayed(changeMainScreen, 500);
                }
            }
        }
    };
    /**
     * Shared state of the timer loop: neverConnected asks for a new connection on the next tick,
     * retryAgain switches from automatic retries to the error dialog, and destroying ends both
     * loops.
     */
    boolean destroying = false, neverConnected = false, retryAgain = false;
    /**
     * True means the latest connection result has been handled; it starts true so the timer does
     * nothing until setConnecting has been called once.
     */
    boolean isConnectRead = true;
    int retryCount = 0;
    /**
     * Runs every second. It first starts a connection when neverConnected is set and a network
     * exists, then, once a finished connection (isConnecting false) has not been handled yet
     * (isConnectRead false), marks it handled and picks the next step from
     * StalkerProtocol.getLastError and Constants.stalkerProtocolStatus.
     */
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            try {
                boolean isConnected = Boolean.valueOf(isConnectingToInternet(getApplication()));
                if (isConnected && neverConnected) {
                    neverConnected = false;
                    // The server is rebuilt from Constants.connectedServerName, which
                    // goToHomePlease filled with the stored provider URL, and it carries the
                    // device MAC.
                    currentServer = new Server(1, Constants.connectedServerName, Constants.connectedServerName, macId);
                    // Cleared and activated before onConnecting hands the server to StalkerThread,
                    // so each attempt starts without stored credentials.
                    currentServer.clearCredential();
                    currentServer.setActive(true);
                    onConnecting(currentServer);
                }
                if (!isConnecting) {
                    // Clearing the flag first ensures each connection result is handled on one
                    // tick only, even though the timer keeps running.
                    if (!isConnectRead) {
                        isConnectRead = true;
                        // isData is true when the protocol reports a non-zero last error; with
                        // status 1 that leads to the account check, otherwise to a retry.
                        boolean isData = (StalkerProtocol.getLastError() != 0) ? true : false;
                        if (isData) {
                            // With an error and status 1 the loading text is closed without
                            // leaving the screen, and getAccountInfoTask decides between the login
                            // dialog and the block screen.
                            if (Constants.stalkerProtocolStatus == 1) {
                                dismissLoadingDialog("notdone");
                                new getAccountInfoTask().execute();
                            } else {
                                // Automatic retry: after one second the flags are reset so the
                                // next tick reconnects. retryCount goes 1, 2, 3 over three
                                // failures and sets retryAgain on the third, so a fourth failure
                                // shows the error dialog instead.
                                if (!retryAgain) {
                                    findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            retryCount++;
                                            if (retryCount == 3){
                                                retryAgain = true;
                                            }
                                            isConnecting = false;
                                            isConnectRead = true;
                                            neverConnected = true;
                                        }
                                    }, 1 * 1000);
                                    Toast.makeText(SplashActivity.this, "Please wait.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Error dialog: "Connect Again" resets the flags so the next
                                    // tick reconnects, and since retryAgain stays true any later
                                    // failure brings this dialog back at once; "Exit" only cancels
                                    // the dialog and leaves the activity open.
                                    dismissLoadingDialog("notdone");
                                    AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                                    alertDialog.setTitle("Error");
                                    alertDialog.setMessage("Please make sure that your device is properly connected to Internet.");
                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Connect Again", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            isConnecting = false;
                                            isConnectRead = true;
                                            neverConnected = true;
                                        }
                                    });
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Exit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                    try {
                                        alertDialog.show();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            // Without an error, status 2 also goes to the account check; any other
                            // status loads the channel list and leads on to HomeActivity.
                            if (Constants.stalkerProtocolStatus == 2) {
                                dismissLoadingDialog("notdone");
                                new getAccountInfoTask().execute();
                            } else {
                                SharedPreferences fh = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                                final boolean clearAll = fh.getString(CLEAR_ALL_FAVOURITE, "").equals("good") ? true : false;
                                if (!clearAll) {
                                    // Sent with an empty argument and only once per install,
                                    // because the CLEAR_ALL_FAVOURITE marker is committed right
                                    // after the task is started.
                                    new sendFavChannelsInfoTask().execute("");
                                    SharedPreferences.Editor editor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
                                    editor.putString(CLEAR_ALL_FAVOURITE, "good");
                                    editor.commit();
                                }
                                // Its onPostExecute calls dismissLoadingDialog("done"), which
                                // opens HomeActivity after one more second.
                                new getAllChannelsTask().execute();
                                if (connectingPercentage != null) {
                                    connectingPercentage.setText("Loading... 50%");
                                }
                                Constants.checkServerAddedOrNot = true;
                            }
                        }
                        // Runs after every handled result, replacing the stored URL with the host
                        // that onConnecting received.
                        Constants.connectedServerName = connectedServerIs;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposted even after an exception in the body, so a single failing tick does not end
            // the loop.
            if (!destroying) {
                new Handler().postDelayed(timer, 1000);
            }
        }
    };
    Server currentServer;

    /**
     * Setting destroying stops both loops at their next tick; the receiver registered in onCreate
     * is removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroying = true;
        if (mWifiReceiver != null){
            unregisterReceiver(mWifiReceiver);
        }
    }

    /**
     * Builds the non-cancellable provider setup dialog. Its background is the saved provider image
     * if one was stored, otherwise a bundled drawable, with a plain colour while loading or on
     * failure. The three text fields are typed into by FullKeyboard through their input
     * connections rather than by the system keyboard.
     */
    private void showAppProviderSetup() {
        try {
            passChangeDialog = new Dialog(SplashActivity.this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.new_custom_setup_dialog, null);
            final LinearLayout mainDialogBack = (LinearLayout) dialogLayout.findViewById(R.id.top_relative_layout);
            try {
                SharedPreferences fh = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE);
                String appBack = fh.getString(APP_PREF_MAIN_BACK, "");
                if (appBack.isEmpty()) {
                    Glide.with( SplashActivity.this )
                            .load( R.drawable.moltenpic1 )
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainDialogBack.setBackground(resource);
                                }
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    Glide.with( SplashActivity.this )
                            .load( appBack )
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainDialogBack.setBackground(resource);
                                }
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            } catch (Exception e) {
                mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                e.printStackTrace();
            }

            newNameET = (EditText) dialogLayout.findViewById(R.id.new_name_et);
            newEmailET = (EditText) dialogLayout.findViewById(R.id.new_email_et);
            newPhoneET = (EditText) dialogLayout.findViewById(R.id.new_phone_et);
            countryCodeTv = (TextView) dialogLayout.findViewById(R.id.country_code_tv);
            full_keyboard = (FullKeyboard) dialogLayout.findViewById(R.id.full_keyboard);

            nameLine = dialogLayout.findViewById(R.id.name_focus);
            emailLine = dialogLayout.findViewById(R.id.email_focus);
            phoneLine = dialogLayout.findViewById(R.id.phone_focus);

            passChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passChangeDialog.setContentView(dialogLayout);
            // Not cancellable, so the dialog goes away only through a successful
            // onConnectButtonClick.
            passChangeDialog.setCancelable(false);
            try {
                passChangeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The name field is selected first, matching the connection and focus tag given to the
            // keyboard just below.
            focusUserName();
            // Raw input type plus selectable text keeps a cursor and editable text in each field
            // while the characters come from FullKeyboard.
            newNameET.setRawInputType(InputType.TYPE_CLASS_TEXT);
            newNameET.setTextIsSelectable(true);

            newEmailET.setRawInputType(InputType.TYPE_CLASS_TEXT);
            newEmailET.setTextIsSelectable(true);

            newPhoneET.setRawInputType(InputType.TYPE_CLASS_TEXT);
            newPhoneET.setTextIsSelectable(true);

            // One connection per field, made once per dialog; moving focus swaps which one the
            // keyboard holds instead of creating new ones.
            icName = newNameET.onCreateInputConnection(new EditorInfo());
            icEmail = newEmailET.onCreateInputConnection(new EditorInfo());
            icPhone = newPhoneET.onCreateInputConnection(new EditorInfo());
            full_keyboard.setInputConnection(icName);
            full_keyboard.setCurrentFocusItem(USER_NAME);

            // Focus moved by touch or the remote goes through these listeners, so the highlight
            // line, the keyboard's connection and its focus tag change together.
            newNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Log.d(TAG, "onFocusChange: called");
                    if (b) {
                        focusUserName();
                        full_keyboard.setInputConnection(icName);
                        full_keyboard.setCurrentFocusItem(USER_NAME);
                    }
                }
            });
            newEmailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        focusEmailAddress();
                        full_keyboard.setInputConnection(icEmail);
                        full_keyboard.setCurrentFocusItem(USER_EMAIL);
                    }
                }
            });
            newPhoneET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        focusPhone();
                        full_keyboard.setInputConnection(icPhone);
                        full_keyboard.setCurrentFocusItem(USER_PHONE);
                    }
                }
            });
            passChangeDialog.show();
            // The notify response may already have set the country code before this dialog exists;
            // if not, the response handler fills countryCodeTv when it arrives later.
            if (countryCode != null && !countryCode.isEmpty()){
                if (countryCodeTv != null){
                    countryCodeTv.setText(countryCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the stored provider settings into the static Constants and StalkerProtocol values the
     * connection uses. Logo domains change only when a non-empty value was stored, while the
     * server URL is copied even when empty. It does not open HomeActivity itself; that happens
     * after the timer has connected.
     */
    private void goToHomePlease(){
        try {
            SharedPreferences fh = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE);
            String logoDomain = fh.getString(APP_PREF_LOGO_DOMAIN,"");
            if(!logoDomain.isEmpty()){
                Constants.logoDomainUrl = logoDomain;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            try {
                String vodDomain = getSharedPreferences(APP_PREF_FILE,Context.MODE_PRIVATE).getString(APP_PREF_VOD_LOGO_DOMAIN,"");
                if (!vodDomain.isEmpty()){
                    Constants.vodLogoDomainUrl = vodDomain;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            SharedPreferences fh = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE);
            // Read by the timer when it builds the Server for onConnecting.
            Constants.connectedServerName = fh.getString(APP_PREF_URL, "");
            StalkerProtocol.setAjaxLoader(fh.getString(APP_PREF_LOADER,""));
            StalkerProtocol.setPortalClient(fh.getString(APP_PREF_CLIENT,""));
            // the timer picks this up and connects to the stored server
            neverConnected = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The keyboard reports whether typing mode is active; all three setup fields are made
     * focusable or not together, so remote navigation cannot leave the keyboard while it is off.
     */
    @Override
    public void onSymbolsButtonClick(boolean isTyping) {
        if (isTyping) {
            newNameET.setFocusable(true);
            newEmailET.setFocusable(true);
            newPhoneET.setFocusable(true);

        } else {
            newNameET.setFocusable(false);
            newEmailET.setFocusable(false);
            newPhoneET.setFocusable(false);
        }
    }

    /**
     * Moves forward one field: name to email when the name is not empty, email to phone when the
     * email is non-empty and valid. On the phone field the button does nothing; the connect button
     * ends the form.
     */
    @Override
    public void onNextButtonClick() {
        try {
            if (full_keyboard != null) {
                Log.d(TAG, "onNextButtonClick: ");
                if (full_keyboard.getCurrentFocusItem().equals(USER_NAME)) {
                    if (newNameET.getText().toString().equals("")) {
                        Toast.makeText(SplashActivity.this, "Name cannot be empty.", Toast.LENGTH_SHORT).show();
                    } else {
                        focusEmailAddress();
                        full_keyboard.setInputConnection(icEmail);
                        full_keyboard.setCurrentFocusItem(USER_EMAIL);
                        // Tells the keyboard the email field is active; these flags are set to
                        // true here and are not set back on Prev.
                        full_keyboard.setEmailFieldOrNot(true);
                    }
                } else if (full_keyboard.getCurrentFocusItem().equals(USER_EMAIL)) {
                    if (newEmailET.getText().toString().equals("")) {
                        Toast.makeText(SplashActivity.this, "Email cannot be empty.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isEmailValid(newEmailET.getText().toString())){
                            Toast.makeText(SplashActivity.this, "Please Enter Valid Email Address", Toast.LENGTH_SHORT).show();
                        }else {
                            focusPhone();
                            full_keyboard.setInputConnection(icPhone);
                            full_keyboard.setCurrentFocusItem(USER_PHONE);
                            full_keyboard.setPhoneFieldOrNot(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back one field; on the name field nothing happens.
     */
    @Override
    public void onPrevButtonClick() {
        try {
            if (full_keyboard != null) {
                if (full_keyboard.getCurrentFocusItem().equals(USER_EMAIL)) {
                    focusUserName();
                    full_keyboard.setInputConnection(icName);
                    full_keyboard.setCurrentFocusItem(USER_NAME);
                } else if (full_keyboard.getCurrentFocusItem().equals(USER_PHONE)) {
                    focusEmailAddress();
                    full_keyboard.setInputConnection(icEmail);
                    full_keyboard.setCurrentFocusItem(USER_EMAIL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs all three fields filled and a valid email, then looks up userProviderId in
     * portalsInfo. A match stores that provider's settings, marks setup as done, closes the
     * dialog, sends the registration in the background and calls goToHomePlease; no match only
     * shows a toast.
     */
    @Override
    public void onConnectButtonClick() {
        try {
            if (!newNameET.getText().toString().equals("") && !newEmailET.getText().toString().equals("")
                    && !newPhoneET.getText().toString().equals("") ) {
                if (isEmailValid(newEmailET.getText().toString())) {
                    String getUserEnteredId = userProviderId;
                    boolean id_found = false;
                    for (ProviderSetup pro : portalsInfo) {
                        if (pro.getId().trim().equals(getUserEnteredId)) {
                            // The same keys are written by the setup tasks when setup is already
                            // marked done, so both paths leave APP_PREF_FILE in the same shape.
                            SharedPreferences.Editor prfs = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE).edit();
                            prfs.putString(APP_PREF_ID, pro.getId().trim());
                            prfs.putString(APP_PREF_URL, pro.getUrl().trim());
                            prfs.putString(APP_PREF_CONTACT, pro.getContact().trim());
                            prfs.putString(APP_PREF_TV_BACK, pro.getLiveImage().trim());
                            prfs.putString(APP_PREF_MAIN_BACK, pro.getAppImage().trim());
                            prfs.putString(APP_PREF_APP_LOGO, pro.getAppLogo().trim());
                            prfs.putString(APP_PREF_LOGO_DOMAIN, pro.getLogoDomain().trim());
                            prfs.putString(APP_PREF_LOADER, pro.getLoader().trim());
                            prfs.putString(APP_PREF_CLIENT, pro.getClient().trim());
                            prfs.putString(APP_PREF_VOD_LOGO_DOMAIN, pro.getVodLogoDomain().trim());
                            prfs.commit();

                            SharedPreferences.Editor editor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
                            editor.putString("providersetup", "done");
                            editor.commit();
                            id_found = true;
                            break;
                        }
                    }
                    if (id_found) {
                        if (passChangeDialog.isShowing() && passChangeDialog != null) {
                            passChangeDialog.dismiss();
                        }
                        Toast.makeText(SplashActivity.this, "Setup Successfully Done.", Toast.LENGTH_SHORT).show();
                        try {
                            // The country code is put directly in front of the number without a
                            // separator; for example code "12" and phone "345" give "12345".
                            String contact = newPhoneET.getText().toString();
                            if (countryCode != null && !countryCode.isEmpty()){
                                contact = countryCode + contact;
                            }
                            Log.d(TAG, "onConnectButtonClick: "+contact);
                            new sendAppRegDataTask().execute(newNameET.getText().toString(), newEmailET.getText().toString(),
                                    contact, userProviderId, macId, serialNumber);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Called after the registration task is started, so the connection does
                        // not wait for registration to finish.
                        goToHomePlease();
                    } else {
                        Toast.makeText(SplashActivity.this, "Provider ID Not Found.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SplashActivity.this, "Please Enter Valid Email Address", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With a field empty, the email check still runs first: an empty or badly formed
                // email shows the email message, and only a valid email with another field empty
                // shows "Field cannot be empty".
                if (!isEmailValid(newEmailET.getText().toString())){
                    Toast.makeText(SplashActivity.this, "Please Enter Valid Email Address", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(SplashActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches())
            return true;
        else
            return false;
    }

    /**
     * Only one of the three underline views carries the theme colour at a time; these helpers set
     * all three so a stale highlight cannot remain.
     */
    private void focusUserName() {
        nameLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorTheme));
        emailLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
        phoneLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
    }

    private void focusEmailAddress() {
        nameLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
        emailLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorTheme));
        phoneLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
    }

    private void focusPhone() {
        nameLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
        emailLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
        phoneLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorTheme));
    }
    /**
     * Clears all three highlights.
     */
    private void focusPin() {
        nameLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
        emailLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
        phoneLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
    }
    /**
     * Reads a JSON object. A "Status" other than "true" (ignoring case) shows the block screen
     * instead of loading providers, and a missing "Status" counts as allowed. "calling_code" and
     * "p2p" are applied whichever branch runs. An error response is only logged and starts nothing
     * further.
     */
    private void getMainScreenInfoVolley(String notifyUrl){
        JsonObjectRequest notifyObjRequest = new JsonObjectRequest(Request.Method.GET, notifyUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    Log.d(TAG, "onResponse: "+response);
                    if (response.has("Status")){
                        if (response.getString("Status").equalsIgnoreCase("true")){
                            new ApplicationSetupTask1(Constants.appSetupUrl1).execute();
                        }else {
                            showBlockDialogMessage();
                        }
                    }else {
                        new ApplicationSetupTask1(Constants.appSetupUrl1).execute();
                    }
                    try{
                        if (response.has("calling_code")){
                            countryCode = response.getString("calling_code");
                            if (countryCode != null && !countryCode.isEmpty()){
                                if (countryCodeTv != null){
                                    countryCodeTv.setText(countryCode);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        if (response.has("p2p")){
                            Constants.isP2pEnabled = response.getString("p2p");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(SplashActivity.this);
        requestQueue.add(notifyObjRequest);
    }
    /**
     * Clears cached channels before handing the server to StalkerThread, marks a connection in
     * progress and starts a StalkerClient that reports back to this activity. The timer waits
     * until setConnecting(false) before it reads the outcome.
     */
    @Override
    public void onConnecting(Server server) {
        StalkerThread.setServer(server);
        ChannelManager.clearAll();
        Channel.clear();
        setConnecting(true);
        findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
        connectedServerIs = server.host;
        if (connectingPercentage != null) {
            connectingPercentage.setText("Loading... 20%");
        }
        StalkerClient client = new StalkerClient(SplashActivity.this, this);
        client.start();
    }

    /**
     * Both values clear isConnectRead, so every change marks a result as pending; the timer acts
     * only on the combination of false here and unread.
     */
    @Override
    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
        isConnectRead = false;
    }
    /**
     * Builds a full-screen, non-cancellable login dialog for the connected portal. A username and
     * password saved earlier in PrefUserFile are filled in with the cursor at the end; the dialog
     * is closed only by a successful getStalkerAuthTask.
     */
    private void showApplicationAuth(final String userType) {
        try{
            passChangeDialog = new Dialog(SplashActivity.this);
            View dialogLayout;
            if (userType.equals(USER_NEW)){
                dialogLayout = getLayoutInflater().inflate(R.layout.custom_new_auth_dialog, null);
            }else{
                dialogLayout = getLayoutInflater().inflate(R.layout.custom_existing_auth_dialog, null);
            }
            final LinearLayout mainDialogBack = (LinearLayout) dialogLayout.findViewById(R.id.top_relative_layout);
            try {
                SharedPreferences fh = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE);
                String appBack = fh.getString(APP_PREF_MAIN_BACK, "");
                if (appBack.isEmpty()) {
                    Glide.with( SplashActivity.this )
                            .load( R.drawable.moltenpic1 )
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainDialogBack.setBackground(resource);
                                }
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    Glide.with( SplashActivity.this )
                            .load( appBack )
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainDialogBack.setBackground(resource);
                                }
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            } catch (Exception e) {
                mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                e.printStackTrace();
            }
            TextView userMac = (TextView)dialogLayout.findViewById(R.id.mac_text);
            userMac.setText("MAC: "+macId);
            newUsernameET = (EditText)dialogLayout.findViewById(R.id.new_username_et);
            newPasswordET = (EditText)dialogLayout.findViewById(R.id.new_pass_et);
            userNameLine = dialogLayout.findViewById(R.id.new_username_line);
            passwordLine = dialogLayout.findViewById(R.id.new_pass_line);
            // The keyboard is looked up under the same id as in the setup dialog, but from this
            // dialog's own layout.
            userAuthKeyboard = (UserFullKeyBoard)dialogLayout.findViewById(R.id.full_keyboard);
            passChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passChangeDialog.setContentView(dialogLayout);
            passChangeDialog.setCancelable(false);
            try {
                passChangeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            focusAuthUsername();
            newUsernameET.setRawInputType(InputType.TYPE_CLASS_TEXT);
            newUsernameET.setTextIsSelectable(true);
            newPasswordET.setRawInputType(InputType.TYPE_CLASS_TEXT);
            newPasswordET.setTextIsSelectable(true);

            icUserName = newUsernameET.onCreateInputConnection(new EditorInfo());
            icPassword = newPasswordET.onCreateInputConnection(new EditorInfo());

            userAuthKeyboard.setInputConnection(icUserName);
            userAuthKeyboard.setCurrentFocusItem(AUTH_USERNAME);

            newUsernameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Log.d(TAG, "onFocusChange: called");
                    if (b) {
                        focusAuthUsername();
                        userAuthKeyboard.setInputConnection(icUserName);
                        userAuthKeyboard.setCurrentFocusItem(AUTH_USERNAME);
                    }
                }
            });
            newPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        focusAuthPassword();
                        userAuthKeyboard.setInputConnection(icPassword);
                        userAuthKeyboard.setCurrentFocusItem(AUTH_PASSWORD);
                    }
                }
            });
            try{
                SharedPreferences fh2 = getSharedPreferences("PrefUserFile", Context.MODE_PRIVATE);
                String username = fh2.getString("PrefUsername", "");
                String password = fh2.getString("prefPassword", "");
                if (!username.isEmpty()){
                    newUsernameET.setText(username);
                    // Puts the cursor after the restored text so further keyboard input appends
                    // rather than inserts at the start.
                    newUsernameET.setSelection(newUsernameET.getText().length());
                    Log.d(TAG, "11: "+newUsernameET.getText().length());
                }
                if (!password.isEmpty()){
                    newPasswordET.setText(password);
                    newPasswordET.setSelection(newPasswordET.getText().length());
                    Log.d(TAG, "11: "+newPasswordET.getText().length());
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }
            try {
                // Sizes the dialog window to the whole display instead of the wrap-content size a
                // Dialog gets by default.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels * 1;
                int screenHeight = metrics.heightPixels * 1;
                passChangeDialog.getWindow().setLayout(screenWidth, screenHeight);
            }catch (Exception e1){
                e1.printStackTrace();
            }
            passChangeDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same single-highlight rule as the setup form, for the two login fields.
     */
    private void focusAuthUsername(){
        userNameLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorTheme));
        passwordLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
    }
    private void focusAuthPassword(){
        userNameLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
        passwordLine.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorTheme));
    }
    /**
     * Makes both login fields focusable or not together, following the keyboard's typing mode.
     */
    @Override
    public void onAuthSymbolsButtonClick(boolean isTyping) {
        if (isTyping) {
            newUsernameET.setFocusable(true);
            newPasswordET.setFocusable(true);
        } else {
            newUsernameET.setFocusable(false);
            newPasswordET.setFocusable(false);
        }
    }
    /**
     * The only forward move is username to password, and only when a username was entered; the
     * keyboard is told the password field is active and switches its button to the continue state.
     */
    @Override
    public void onAuthNextButtonClick() {
        try {
            if (userAuthKeyboard != null) {
                Log.d(TAG, "onAuthNextButtonClick: ");
                if (userAuthKeyboard.getCurrentFocusItem().equals(AUTH_USERNAME)) {
                    if (newUsernameET.getText().toString().equals("")) {
                        Toast.makeText(SplashActivity.this, "UserName cannot be empty.", Toast.LENGTH_SHORT).show();
                    } else {
                        focusAuthPassword();
                        userAuthKeyboard.setInputConnection(icPassword);
                        userAuthKeyboard.setCurrentFocusItem(AUTH_PASSWORD);
                        userAuthKeyboard.setPasswordFieldOrNot(true);
                        userAuthKeyboard.setNextToContinue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes back from password to username and switches the keyboard's button back to Next; on the
     * username field nothing happens.
     */
    @Override
    public void onAuthPrevButtonClick() {
        try {
            if (userAuthKeyboard != null) {
                if (userAuthKeyboard.getCurrentFocusItem().equals(AUTH_PASSWORD)) {
                    focusAuthUsername();
                    userAuthKeyboard.setInputConnection(icUserName);
                    userAuthKeyboard.setCurrentFocusItem(AUTH_USERNAME);
                    userAuthKeyboard.setContinueToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields must be non-empty; the login itself runs in getStalkerAuthTask, which closes the
     * dialog on success.
     */
    @Override
    public void onAuthConnectButtonClick() {
        try {
            if (!newUsernameET.getText().toString().equals("") && !newUsernameET.getText().toString().isEmpty() &&
                    !newPasswordET.getText().toString().equals("") && !newPasswordET.getText().toString().isEmpty()) {
                new getStalkerAuthTask().execute(newUsernameET.getText().toString(), newPasswordET.getText().toString());
            } else {
                Toast.makeText(SplashActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows 100% for either status; after one second the indicator is hidden and, only for "done",
     * HomeActivity is started and this activity finished so Back cannot return to the splash.
     */
    private void dismissLoadingDialog(final String status) {
        try {
            if (connectingPercentage != null) {
                connectingPercentage.setText("Loading... 100%");
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
                    if (status.equals("done")){
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a plain alert whose only button cancels it; if building throws, the method returns
     * before show.
     */
    private void showBlockDialog() {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Your Device Has Been Blocked.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Full-screen, non-cancellable dialog with the block layout and the MAC; nothing in this
     * method adds a way to close it. It is reached from a notify status other than "true" and from
     * an account that getAccountInfoTask finds expired.
     */
    private void showBlockDialogMessage() {
        try {
            passChangeDialog = new Dialog(SplashActivity.this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.custom_block_dialog, null);
            final LinearLayout mainDialogBack = (LinearLayout) dialogLayout.findViewById(R.id.top_relative_layout);
            try {
                SharedPreferences fh = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE);
                String appBack = fh.getString(APP_PREF_MAIN_BACK, "");
                if (appBack.isEmpty()) {
                    Glide.with( SplashActivity.this )
                            .load( R.drawable.moltenpic1 )
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainDialogBack.setBackground(resource);
                                }
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    Glide.with( SplashActivity.this )
                            .load( appBack )
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainDialogBack.setBackground(resource);
                                }
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            } catch (Exception e) {
                mainDialogBack.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                e.printStackTrace();
            }
            TextView userMac = (TextView)dialogLayout.findViewById(R.id.mac_text);
            userMac.setText("MAC: "+macId);
            passChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passChangeDialog.setContentView(dialogLayout);
            passChangeDialog.setCancelable(false);
            try {
                passChangeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels * 1;
                int screenHeight = metrics.heightPixels * 1;
                passChangeDialog.getWindow().setLayout(screenWidth, screenHeight);
            }catch (Exception e1){
                e1.printStackTrace();
            }
            passChangeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the setup form to the registration URL in the background; arguments are name, email,
     * contact, provider id, MAC and serial in that order, and the response is not used.
     */
    class sendAppRegDataTask extends AsyncTask<String, String, String> {
        Map<String, String> params = new HashMap<>();
        @Override
        protected String doInBackground(String... args) {
            // Every space is removed, not only the outer ones; for example "Jo Ann" is sent as
            // "JoAnn".
            String name = args[0].toString().replace(" ","");
            String email = args[1].toString().replace(" ","");
            String number = args[2].toString().replace(" ","");
            String providerIdIs = args[3].toString().replace(" ","");
            String mac = args[4].toString().replace(" ","");
            String serialNumber = args[5].toString().replace(" ","");
            params.put("name", name);
            params.put("email", email);
            params.put("phone", number);
            params.put("provider", providerIdIs);
            params.put("mac", mac);
            params.put("serial", serialNumber);
            try{
                jParser.makeHttpRequest(Constants.registrationUrl, "GET", params);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Downloads the provider list as XML with 5-second connect and read timeouts and parses it
     * into portalsInfo off the main thread; onPostExecute goes by the contents of portalsInfo
     * rather than by the returned string.
     */
    public class ApplicationSetupTask1 extends AsyncTask<String, Void, String>{
        private String url;
        private XmlPullParserFactory xmlFactoryObject;
        public ApplicationSetupTask1(String url){
            this.url = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... strings) {
            try{
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(5*1000);
                conn.setConnectTimeout(5*1000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser pullParser= xmlFactoryObject.newPullParser();
                pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                pullParser.setInput(inputStream, null);
                // Cleared before parsing, so a failure after this point, including a parse
                // exception, leaves an empty list, and onPostExecute then falls back to
                // ApplicationSetupTask2.
                portalsInfo.clear();
                portalsInfo = parseXML(pullParser);
                inputStream.close();
                return "";
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Each opening <portals> tag starts a new ProviderSetup, known child tags fill its fields,
         * and the closing </portals> tag, matched ignoring case, adds it to the list. For example
         * "<portals><id>7</id><url>u</url></portals>" yields one entry with id "7" and url "u".
         * Child tags seen before the first <portals> are skipped.
         */
        private ArrayList<ProviderSetup> parseXML(XmlPullParser pullParser) throws XmlPullParserException, IOException{
            // The parser starts at START_DOCUMENT, which creates the list on the first pass of the
            // loop.
            int event = pullParser.getEventType();
            ArrayList<ProviderSetup> list = null;
            ProviderSetup portalinfo = null;
            while (event != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (event){
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<ProviderSetup>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = pullParser.getName();
                        if (name.equals("portals")){
                            portalinfo = new ProviderSetup();
                        }else if (portalinfo != null){
                            if (name.equals("id")){
                                // nextText reads the element text and stops on that element's end
                                // tag; the next() at the bottom of the loop then steps past it, so
                                // END_TAG below sees only the closing portals tag.
                                portalinfo.setId(pullParser.nextText());
                            }else if (name.equals("region")){
                                portalinfo.setRegion(pullParser.nextText());
                            }else if (name.equals("url")){
                                portalinfo.setUrl(pullParser.nextText());
                            }else if (name.equals("contact")){
                                portalinfo.setContact(pullParser.nextText());
                            }else if (name.equals("speedtest")){
                                portalinfo.setSpeedTest(pullParser.nextText());
                            }else if (name.equals("live-bg")){
                                portalinfo.setLiveImage(pullParser.nextText());
                            }else  if (name.equals("app-bg")){
                                portalinfo.setAppImage(pullParser.nextText());
                            }else if (name.equals("app-logo")){
                                portalinfo.setAppLogo(pullParser.nextText());
                            }else if (name.equals("logo-domain")){
                                portalinfo.setLogoDomain(pullParser.nextText());
                            }else if (name.equals("loader")){
                                portalinfo.setLoader(pullParser.nextText());
                            }else if (name.equals("client")){
                                portalinfo.setClient(pullParser.nextText());
                            }else if (name.equals("vod-logo-domain")){
                                portalinfo.setVodLogoDomain(pullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        if (name.equalsIgnoreCase("portals") && portalinfo != null){
                            list.add(portalinfo);
                        }
                        break;
                }
                // Unknown tags are skipped without reading their text, so their content is handled
                // as ordinary events on later passes.
                event = pullParser.next();
            }
            return list;
        }

        /**
         * With providers found: when setup is already done, the saved id is looked up, its current
         * settings are stored again and goToHomePlease is called; otherwise the default provider's
         * background is stored so the setup dialog can show it, and the dialog opens. An empty
         * list starts the second source. A saved id missing from the list stops here.
         */
        @Override
        protected void onPostExecute(String s) {
            if (portalsInfo != null) {
                if (!portalsInfo.isEmpty()) {
                    SharedPreferences fh = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                    String isProviderDone = fh.getString("providersetup", "");
                    if (isProviderDone.equals("done")){
                        SharedPreferences sh = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE);
                        String getId = sh.getString(APP_PREF_ID, "");
                        Log.d(TAG, "onPostExecute: "+getId);
                        String getUserEnteredId = getId;
                        boolean id_found = false;
                        for (ProviderSetup pro : portalsInfo) {
                            if (pro.getId().trim().equals(getUserEnteredId)) {
                                SharedPreferences.Editor prfs = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE).edit();
                                prfs.putString(APP_PREF_ID, pro.getId().trim());
                                prfs.putString(APP_PREF_URL, pro.getUrl().trim());
                                prfs.putString(APP_PREF_CONTACT, pro.getContact().trim());
                                prfs.putString(APP_PREF_TV_BACK, pro.getLiveImage().trim());
                                prfs.putString(APP_PREF_MAIN_BACK, pro.getAppImage().trim());
                                prfs.putString(APP_PREF_APP_LOGO, pro.getAppLogo().trim());
                                prfs.putString(APP_PREF_LOGO_DOMAIN, pro.getLogoDomain().trim());
                                prfs.putString(APP_PREF_LOADER, pro.getLoader().trim());
                                prfs.putString(APP_PREF_CLIENT, pro.getClient().trim());
                                prfs.putString(APP_PREF_VOD_LOGO_DOMAIN, pro.getVodLogoDomain().trim());
                                prfs.commit();

                                SharedPreferences.Editor editor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
                                editor.putString("providersetup", "done");
                                editor.commit();
                                id_found = true;
                                break;
                            }
                        }
                        if (id_found) {
                            goToHomePlease();
                        }
                    }else {
                        // store the default provider's background for the setup dialog
                        try {
                            for (ProviderSetup pro : portalsInfo) {
                                if (pro.getId().trim().equals(userProviderId)) {
                                    SharedPreferences.Editor prfs = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE).edit();
                                    prfs.putString(APP_PREF_MAIN_BACK, pro.getAppImage().trim());
                                    prfs.commit();
                                    break;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        showAppProviderSetup();
                    }
                } else {
                    new ApplicationSetupTask2(Constants.appSetupUrl2).execute();
                    Toast.makeText(SplashActivity.this, "Trying other source.", Toast.LENGTH_SHORT).show();
                }
            } else {
                new ApplicationSetupTask2(Constants.appSetupUrl2).execute();
                Toast.makeText(SplashActivity.this, "Trying other source.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same download and parsing as ApplicationSetupTask1 against the second URL, but with no
     * further fallback: an empty or failed list ends the flow here, and the setup dialog opens
     * without storing a default background first.
     */
    public class ApplicationSetupTask2 extends AsyncTask<String, Void, String>{
        private String url;
        private XmlPullParserFactory xmlFactoryObject;
        public ApplicationSetupTask2(String url){
            this.url = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... strings) {
            try{
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(5*1000);
                conn.setConnectTimeout(5*1000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser pullParser= xmlFactoryObject.newPullParser();
                pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                pullParser.setInput(inputStream, null);
                // As in ApplicationSetupTask1, a failure after clearing leaves an empty list, and
                // onPostExecute then does nothing.
                portalsInfo.clear();
                portalsInfo = parseXML(pullParser);
                inputStream.close();
                return "";
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        private ArrayList<ProviderSetup> parseXML(XmlPullParser pullParser) throws XmlPullParserException, IOException{
            int event = pullParser.getEventType();
            ArrayList<ProviderSetup> list = null;
            ProviderSetup portalinfo = null;

            while (event != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (event){
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<ProviderSetup>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = pullParser.getName();
                        if (name.equals("portals")){
                            portalinfo = new ProviderSetup();
                        }else if (portalinfo != null){
                            if (name.equals("id")){
                                portalinfo.setId(pullParser.nextText());
                            }else if (name.equals("region")){
                                portalinfo.setRegion(pullParser.nextText());
                            }else if (name.equals("url")){
                                portalinfo.setUrl(pullParser.nextText());
                            }else if (name.equals("contact")){
                                portalinfo.setContact(pullParser.nextText());
                            }else if (name.equals("speedtest")){
                                portalinfo.setSpeedTest(pullParser.nextText());
                            }else if (name.equals("live-bg")){
                                portalinfo.setLiveImage(pullParser.nextText());
                            }else  if (name.equals("app-bg")){
                                portalinfo.setAppImage(pullParser.nextText());
                            }else if (name.equals("app-logo")){
                                portalinfo.setAppLogo(pullParser.nextText());
                            }else if (name.equals("logo-domain")){
                                portalinfo.setLogoDomain(pullParser.nextText());
                            }else if (name.equals("loader")){
                                portalinfo.setLoader(pullParser.nextText());
                            }else if (name.equals("client")){
                                portalinfo.setClient(pullParser.nextText());
                            }else if (name.equals("vod-logo-domain")){
                                portalinfo.setVodLogoDomain(pullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        if (name.equalsIgnoreCase("portals") && portalinfo != null){
                            list.add(portalinfo);
                        }
                        break;
                }
                event = pullParser.next();
            }
            return list;
        }

        @Override
        protected void onPostExecute(String s) {
            if (portalsInfo != null) {
                if (!portalsInfo.isEmpty()) {
                    SharedPreferences fh = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                    String isProviderDone = fh.getString("providersetup", "");
                    if (isProviderDone.equals("done")){
                        SharedPreferences sh = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE);
                        String getId = sh.getString(APP_PREF_ID, "");
                        Log.d(TAG, "onPostExecute: "+getId);
                        String getUserEnteredId = getId;
                        boolean id_found = false;
                        for (ProviderSetup pro : portalsInfo) {
                            if (pro.getId().trim().equals(getUserEnteredId)) {
                                SharedPreferences.Editor prfs = getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE).edit();
                                prfs.putString(APP_PREF_ID, pro.getId().trim());
                                prfs.putString(APP_PREF_URL, pro.getUrl().trim());
                                prfs.putString(APP_PREF_CONTACT, pro.getContact().trim());
                                prfs.putString(APP_PREF_TV_BACK, pro.getLiveImage().trim());
                                prfs.putString(APP_PREF_MAIN_BACK, pro.getAppImage().trim());
                                prfs.putString(APP_PREF_APP_LOGO, pro.getAppLogo().trim());
                                prfs.putString(APP_PREF_LOGO_DOMAIN, pro.getLogoDomain().trim());
                                prfs.putString(APP_PREF_LOADER, pro.getLoader().trim());
                                prfs.putString(APP_PREF_CLIENT, pro.getClient().trim());
                                prfs.putString(APP_PREF_VOD_LOGO_DOMAIN, pro.getVodLogoDomain().trim());
                                prfs.commit();

                                SharedPreferences.Editor editor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
                                editor.putString("providersetup", "done");
                                editor.commit();
                                id_found = true;
                                break;
                            }
                        }
                        if (id_found) {
                            goToHomePlease();
                        }
                    }else {
                        showAppProviderSetup();
                    }
                }
            }
        }
    }

    /**
     * Logs in on the connected portal with the MAC, host and auth held by StalkerThread. Only the
     * string "false" counts as failure; any other result, including the empty string returned
     * after an exception, takes the success branch, which saves the credentials, loads profiles
     * and closes the dialog.
     */
    public class getStalkerAuthTask extends AsyncTask<String, String, String>{
        String username, password;
        @Override
        protected String doInBackground(String... strings) {
            try{
                username = strings[0];
                password = strings[1];
                String authResult = StalkerProtocol.getUserAuthPlease(StalkerThread.getMac(),StalkerThread.getHost(),StalkerThread.getAuth()
                        ,username, password,SplashActivity.this);
                return authResult;
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null){
                if (s.equalsIgnoreCase("false")){
                    Toast.makeText(SplashActivity.this,"Authentication Failed.",Toast.LENGTH_LONG).show();
                }else {
                    Constants.checkServerAddedOrNot = true;
                    Toast.makeText(SplashActivity.this,"User Successfully Added.",Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor prfs = getSharedPreferences("PrefUserFile", Context.MODE_PRIVATE).edit();
                    // Saved so showApplicationAuth can fill the same username and password on the
                    // next launch.
                    prfs.putString("PrefUsername", username);
                    prfs.putString("prefPassword", password);
                    prfs.commit();
                    new getUserProfileInfoTask().execute();
                    if (passChangeDialog.isShowing() && passChangeDialog != null){
                        passChangeDialog.dismiss();
                    }
                }
            }
        }
    }
    /**
     * Loads the user profiles on the connected portal, logs the returned count and then opens
     * HomeActivity whatever the result.
     */
    public class getUserProfileInfoTask extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... strings) {
            try{
                int profilesInfo = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), SplashActivity.this);
                Log.d(TAG, "doInBackground: "+profilesInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the favourite-channel data given as the first argument, using the current
     * StalkerThread session; the result is ignored.
     */
    public class sendFavChannelsInfoTask  extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            try{
                StalkerProtocol.sendFavChannels(StalkerThread.getMac(),StalkerThread.getHost(),StalkerThread.getAuth(),params[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }
    }
    /**
     * Loads every channel from the connected portal; even when the load throws, onPostExecute
     * still calls dismissLoadingDialog("done") and moves on to HomeActivity.
     */
    public class getAllChannelsTask extends AsyncTask<Integer,String,String>{
        @Override
        protected String doInBackground(Integer... integers) {
            try{
                StalkerProtocol.getAllChannels(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            dismissLoadingDialog("done");
        }
    }
    /**
     * Reads the account after the call and decides the next dialog from Constants.userExpiryDate:
     * "unlimited" or empty opens the new-user login after 1.2 s. Otherwise the expiry is turned
     * into a readable date and compared with today, and a positive day count shows the block
     * screen while zero or less opens the existing-user login.
     */
    public class getAccountInfoTask extends AsyncTask<Integer,String,String>{
        @Override
        protected String doInBackground(Integer... integers) {
            try{
                StalkerProtocol.getUserAccountInfo(StalkerThread.getMac(), StalkerThread.getHost(),StalkerThread.getAuth());
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // doInBackground returns an empty string in every case, so this check always passes; a
            // null expiry date throws inside the try and is only logged.
            if (s != null){
                try {
                    String accountExpiry = com.cyritor.cztv2.Config.Constants.userExpiryDate;
                    Log.d(TAG, "doInBackground1: " + accountExpiry);
                    if (accountExpiry.equalsIgnoreCase("unlimited") || accountExpiry.isEmpty()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showApplicationAuth(USER_NEW);
                            }
                        }, 1200);
                    } else {
                        Utils utils = new Utils();
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat dateformat = new SimpleDateFormat(DATE_FORMAT);
                        String formattedDate = dateformat.format(c.getTime());
                        String readableDate = utils.getExpiryDate(accountExpiry);
                        Log.d(TAG, "onPostExecute: "+formattedDate+" "+readableDate);
                        // Only the sign is used: for example a difference of 3 shows the block
                        // screen, while 0 or -5 opens the existing-user login after 1.2 s.
                        long difference = utils.getDaysBetweenDates(readableDate, formattedDate);
                        Log.d(TAG, "doInBackground: "+difference);
                        if (difference > 0){
                            showBlockDialogMessage();
                        }else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showApplicationAuth(USER_EXISTING);
                                }
                            }, 1200);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
