package com.cyritor.cztv2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyritor.cztv2.Adapters.CatCustomArrayAdapter;
import com.cyritor.cztv2.Adapters.DataAdapter;
import com.cyritor.cztv2.Adapters.MDataAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.CatDatabase;
import com.cyritor.cztv2.Keyboards.FullSearchKeyboard;
import com.cyritor.cztv2.Keyboards.ManageCategoriesKeyboard;
import com.cyritor.cztv2.Utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Serves as listener for server connection, Stalker thread and PIN callbacks, through the
 * overrides onConnecting, setConnecting, onCancelPin and onApplyPin. The public
 * onStalker*ButtonClick, onConnectButtonClick and verifyManageCategoriesPassword methods have no
 * caller inside this class and act as entry points for outside callers.
 */
public class SettingActivity extends AppCompatActivity implements ServerConnectListener, StalkerThreadListener, PinListener {
    /**
     * Input connections of the two parental-password fields. showParentalControlDialog creates
     * them, and the custom keyboard is pointed at one or the other as focus moves between the
     * fields.
     */
    InputConnection icCurrentParentPassword, icNewParentPassword;
    RelativeLayout mainBackLayout;
    EditText currentPasswordEt, newPasswordEt;
    /**
     * Custom on-screen keyboard in the tablet parental-password dialog. It also records which
     * field is current via setCurrentFocusItem, and the Next and Prev handlers read that value.
     */
    FullSearchKeyboard parentPasswordKeyboard;
    Button fireBaseUpdateButton;
    /**
     * The manage-categories dialog and its field are kept as fields so that
     * verifyManageCategoriesPassword, which runs separately from the code that builds the dialog,
     * can read the typed text and dismiss the dialog.
     */
    private Dialog manageCategoriesDialog;
    private EditText manageCategoriesET;
    public static final String MY_PREFS_NAME = "AppUrlFile";
    /**
     * User preference file. getStalkerAuthTask stores the entered username and password here after
     * a successful login, and clearAllData wipes it.
     */
    public static final String USER_SHARED_PREF_FILE = "PrefUserFile";
    public static final String USER_SHARED_PREF_KEY = "PrefUserKey";
    public static final String USER_SHARED_PREF_USERNAME = "PrefUsername";
    public static final String USER_SHARED_PREF_PASSWORD = "prefPassword";
    /**
     * Episode order preference. changeEpisodesOrder writes VOD_SHARED_PREF_ASCENDING or
     * VOD_SHARED_PREF_DESCENDING under VOD_SHARED_PREF_KEY; with no stored value, neither box
     * starts checked.
     */
    public static final String VOD_SHARED_PREF_FILE = "PrefTvShowOrder";
    public static final String VOD_SHARED_PREF_KEY = "PrefTvShowOrderAorD";
    public static final String VOD_SHARED_PREF_ASCENDING = "Ascendingorder";
    public static final String VOD_SHARED_PREF_DESCENDING = "Descendingorder";
    /**
     * Theme preference written by changeApplicationTheme. When nothing is stored, the dialog
     * treats LIVE_THEME_PREF_MACRO_TILES as the current value.
     */
    public static final String LIVE_THEME_PREF_FILE = "PrefLiveTheme";
    public static final String LIVE_THEME_PREF_KEY = "PrefLiveThemeName";
    public static final String LIVE_THEME_PREF_DEFAULT = "defaulttheme";
    public static final String LIVE_THEME_PREF_MACRO_TILES = "macrotilestheme";
    /**
     * Live time preference, stored as a long. changeLiveTime saves one of Time_SHARED_PREF_2, _3
     * or _4 and falls back to Time_SHARED_PREF_2 when nothing is stored.
     */
    public static final String Time_SHARED_PREF_FILE = "PrefTimePlayer";
    public static final String Time_SHARED_PREF_KEY = "PrefTimePlayerName";
    int clickcount = 0;
    /**
     * Live player choice file and key. changeLivePlayer stores Live_Player_android or
     * Live_Player_exo here as a string.
     */
    public static final String Live_Player_Pref = "TvPreferences";
    public static final String Live_Player_Pref_name = "livetvplayeris";
    public static final String Live_Player_android = "androidlievplayer";
    public static final String Live_Player_exo = "liveexoplayer";
    /**
     * VOD player preference file. ChangeUserMac also keeps the key "uniquemacidis" in this file,
     * so when clearAllData clears it, both the player choice and any stored MAC are removed.
     */
    public static final String Vod_Player_Pref = "Preferences";
    public static final String Vod_Player_Pref_name = "vodplayeris";
    public static final String Vod_Player_android = "androidplayer";
    public static final String Vod_Player_exo = "exoplayer";
    /**
     * Zapping mode preference, written by changeZappingMode as one of the two string values below.
     */
    public static final String Zapping_Player_Pref = "ZappingPreferences";
    public static final String Zapping_Player_Pref_name = "playerzapping";
    public static final String Zapping_Player_transparent = "nozapping";
    public static final String Zapping_Player_black = "blackzapping";
    /**
     * The three selectable live time values. changeLiveTime compares the stored long against each
     * with ==, so a stored value equal to none of them leaves all three boxes unchecked.
     */
    public static final long Time_SHARED_PREF_2 = 7200000;
    public static final long Time_SHARED_PREF_3 = 10800000;
    public static final long Time_SHARED_PREF_4 = 14400000;

    /**
     * Auto-boot preference. autoStartOnBootUp writes BOOT_SHARED_PREF_YES or BOOT_SHARED_PREF_NO
     * each time its checkbox is clicked, and a missing value reads as BOOT_SHARED_PREF_NO.
     */
    public static final String BOOT_SHARED_PREF_FILE = "setautobootoption";
    public static final String BOOT_SHARED_PREF_KEY = "currentbootornot";
    public static final String BOOT_SHARED_PREF_YES = "setyes";
    public static final String BOOT_SHARED_PREF_NO = "setno";
    AlertDialog dialog;
    InputMethodManager imm, immanger, inmanager;
    /**
     * Category names, filled by getCategoriesInfoTask on its worker thread and read in its
     * onPostExecute to build the two list adapters. The background step replaces these references
     * with the vectors StalkerProtocol returns.
     */
    Vector<String> tvList = new Vector<String>();
    Vector<String> movieList = new Vector<String>();
    Utils utils;
    AlertDialog alertDialogIp;
    /**
     * Set in onCreate from the first MAC address returned by NetworkUtility; both remain empty
     * strings if that lookup throws.
     */
    String macId = "", serialNumber = "";
    boolean retryAgain = false;
    int retryCount = 0;
    /**
     * Shared by the dialogs of changeLivePlayer, changeVodPlayer, changeEpisodesOrder,
     * changeApplicationTheme, changeLiveTime, changeZappingMode, autoStartOnBootUp,
     * getCategoriesInfoTask and getAccountInfoTask. Each reassigns it, and the click handlers
     * dismiss whatever dialog it holds at that moment.
     */
    Dialog infoDialog;
    Server newServerIs;
    private static final String TAG = "SettingActivity";
    /**
     * Binary size units used by bytes2String. Each is 1024 times the one before, so SPACE_MB is
     * 1,048,576 bytes and SPACE_GB is 1,073,741,824.
     */
    private static double SPACE_KB = 1024;
    private static double SPACE_MB = 1024 * SPACE_KB;
    private static double SPACE_GB = 1024 * SPACE_MB;
    private static double SPACE_TB = 1024 * SPACE_GB;
    /**
     * Read from the isTablet boolean resource. It chooses between the tablet and phone grid
     * adapters and menus, and it gates hideActionBar.
     */
    boolean tabletSize;
    GridView grid;
    String apkPathIs = "";
    /**
     * updateApkUrl is set in fetchUpdateInfo from the "file" field of the update response and
     * downloaded later. fireBaseAppUrl is what gets downloaded when the
     * FIREBASE_UPDATE_REQUEST_CODE permission is granted.
     */
    String updateApkUrl = "", fireBaseAppUrl = "";
    /**
     * Update prompt built in fetchUpdateInfo. onRequestPermissionsResult dismisses it before
     * starting the download once storage permission is granted.
     */
    AlertDialog alertDialog;
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult tells the update and
     * firebase requests apart by these values, and it has no branch for APPS_REQUEST_CODE.
     */
    private static final int UPDATE_REQUEST_CODE = 4123;
    private static final int FIREBASE_UPDATE_REQUEST_CODE = 1212;
    private static final int APPS_REQUEST_CODE = 1122;
    /**
     * Byte counts of the running download. frontInstallApplication writes them on its worker
     * thread, and onProgressUpdate reads them to format the "done/total" text.
     */
    long downloadedsize, filesize;
    /**
     * parentPasswordDialog holds the tablet password dialog so onConnectButtonClick can close it;
     * passChangeDialog holds the login dialog from showApplicationAuth. parentalControl and
     * categoriesParentalControl instead use local dialogs with the same name.
     */
    Dialog parentPasswordDialog;
    Dialog passChangeDialog;
    /**
     * Set through setConnecting, which also sets isConnectRead to false whatever value it
     * receives.
     */
    boolean isConnecting;
    boolean isConnectRead = true;
    /**
     * Set to false in onCreate and to true in onDestroy.
     */
    boolean destroying = false;
    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    /**
     * Tags stored in the parental keyboard via setCurrentFocusItem to mark which field receives
     * input. onStalkerNextButtonClick and onStalkerPrevButtonClick compare against them to move
     * between the fields.
     */
    private static final String CURRENT_PARENT_PASSWORD = "currentParentPassword";
    private static final String NEW_PARENT_PASSWORD = "newParentPassword";

    /**
     * softwareVersion must be set before grid item 1 can be tapped, because that item appends it
     * to the update URL; the settings fetch and the MAC lookup also run here, before the grid is
     * wired.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsettings);

        // The background image URL comes from the "apppreftvback" key of "apppreffile", and an
        // empty value loads the bundled drawable instead. Both loads paint the solid setting color
        // while loading or on failure. clearAllData wipes this file, so after a cache clear the
        // bundled image is used again.
        try {
            mainBackLayout = findViewById(R.id.top_relative_layout);
            SharedPreferences prefs = getSharedPreferences("apppreffile", MODE_PRIVATE);
            String back_url = prefs.getString("apppreftvback", "");
            if (back_url.isEmpty()) {

                Glide.with(this)
                        .load(R.drawable.test1)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mainBackLayout.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

            } else {

                Glide.with(this)
                        .load(back_url)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mainBackLayout.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }

        } catch (Exception e) {
            // If Glide or the preference lookup throws, the layout falls back to the solid setting
            // color.
            mainBackLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }


        TextView titleTextView = findViewById(R.id.settings_text);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "santor.otf");
        titleTextView.setTypeface(customFont);

        clickcount = 0;
        retryCount = 0;
        retryAgain = false;
        fireBaseUpdateButton = findViewById(R.id.firebase_update_button);
        fireBaseUpdateButton.setVisibility(View.GONE);

        tabletSize = getResources().getBoolean(R.bool.isTablet);
        // Both branches go full screen. Tablets also hide the system UI and the action bar, while
        // phones instead keep the screen on.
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
        Constants.stalkerProtocolStatus = -1;
        destroying = false;
        utils = new Utils();
        // The installed versionName becomes Constants.softwareVersion. A failed lookup or a null
        // name keeps whatever value Constants.softwareVersion already held.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pInfo.versionName != null) {
                Constants.softwareVersion = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Starts the settings fetch without waiting. The task returns nothing to this screen, so
        // any effect comes from inside StalkerProtocol.getSettingsInfo.
        new getParentPassInfoTask().execute();

        // Both branches do the same thing: they take the first MAC, keep it as macId, and pass it
        // to generateSerial with each ':' percent-encoded as %3A. An empty list makes macList[0]
        // throw; the catch swallows that, leaving macId and serialNumber as empty strings.
        try {
            String[] macList = NetworkUtility.getMacAddresses(this);
            if (macList.length > 1) {
                serialNumber = StalkerProtocol.generateSerial(macList[0].replace(":", "%3A"));
                macId = macList[0];
            } else {
                macId = macList[0];
                serialNumber = StalkerProtocol.generateSerial(macList[0].replace(":", "%3A"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        immanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Tablet menu, where positions 0 to 12 map to the actions below. The numbers follow the
        // order of items in DataAdapter, so reordering that adapter changes which action each tap
        // runs.
        if (tabletSize) {
            grid = findViewById(R.id.setting_list);
            grid.setAdapter(new DataAdapter(this));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    switch (position) {
                        case 0:
                            // The break inside the try and the one after the catch both end the
                            // case. If no activity handles the Wi-Fi settings intent, the
                            // exception is only logged.
                            try {
                                startActivityForResult(new Intent(
                                        Settings.ACTION_WIFI_SETTINGS), 0);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            // The installed version is appended straight onto Constants.updateURL
                            // with no separator, so the base URL must end exactly where the
                            // version belongs.
                            fetchUpdateInfo(Constants.updateURL + Constants.softwareVersion);
                            break;

                        case 2:
                            try {
                                getDealerInfoVolley();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Clearing the cache needs storage permission because it also deletes APK
                        // files from the external download folder. Without the permission, only
                        // the request is made, and the item must be chosen again after granting.
                        case 3:
                            try {
                                if (hasPermissions()) {
                                    refreshEveryThing();
                                } else {
                                    requestAppsPerms();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Parental password and category management need a session; a null auth
                        // token from StalkerThread means no server connection, so a toast is shown
                        // instead. The tablet branches open dialogs driven by the custom keyboard.
                        case 4:
                            try {
                                if (StalkerThread.getAuth() == null) {
                                    Toast.makeText(SettingActivity.this, "Please connect to the server first.", Toast.LENGTH_SHORT).show();
                                } else {
                                    showParentalControlDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 5:
                            try {
                                if (StalkerThread.getAuth() == null) {
                                    Toast.makeText(SettingActivity.this, "Please connect to the server first.", Toast.LENGTH_SHORT).show();
                                } else {
                                    showManageCategoriesDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 6:
                            try {
                                showUserAccountInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 7:
                            try {
                                changeEpisodesOrder();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 8:
                            try {
                                changeLivePlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 9:
                            try {
                                changeVodPlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Live time and zapping options exist only in the tablet menu; position 12
                        // opens the system Settings app.
                        case 10:
                            try {
                                changeLiveTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 11:
                            try {
                                changeZappingMode();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 12:
                            try {
                                startActivityForResult(new Intent(
                                        Settings.ACTION_SETTINGS), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;

                    }
                }
            });
        } else {
            // Phone menu, where positions 0 to 10 follow the item order of MDataAdapter. Positions
            // 4 and 5 use the plain text-field password dialogs, and 10 opens system Settings.
            grid = findViewById(R.id.setting_list);
            grid.setAdapter(new MDataAdapter(this));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    switch (position) {
                        case 0:
                            try {
                                startActivityForResult(new Intent(
                                        Settings.ACTION_WIFI_SETTINGS), 0);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            fetchUpdateInfo(Constants.updateURL + Constants.softwareVersion);
                            break;

                        case 2:
                            try {
                                getDealerInfoVolley();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 3:
                            try {
                                if (hasPermissions()) {
                                    refreshEveryThing();
                                } else {
                                    requestAppsPerms();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 4:
                            try {
                                if (StalkerThread.getAuth() == null) {
                                    Toast.makeText(SettingActivity.this, "Please connect to the server first.", Toast.LENGTH_SHORT).show();
                                } else {
                                    parentalControl();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 5:
                            try {
                                if (StalkerThread.getAuth() == null) {
                                    Toast.makeText(SettingActivity.this, "Please connect to the server first.", Toast.LENGTH_SHORT).show();
                                } else {
                                    categoriesParentalControl();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 6:
                            try {
                                showUserAccountInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 7:
                            try {
                                changeEpisodesOrder();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 8:
                            try {
                                changeLivePlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 9:
                            try {
                                changeVodPlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 10:
                            try {
                                startActivityForResult(new Intent(
                                        Settings.ACTION_SETTINGS), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;

                    }
                }
            });
        }
    }

    /**
     * getAccountInfoTask fetches the account info on a worker thread and builds the dialog in its
     * onPostExecute, so nothing appears until that fetch finishes.
     */
    public void showUserAccountInfo() {
        try {
            new getAccountInfoTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two checkboxes act as a radio pair for the live player, and the stored value preselects one.
     * Tapping one clears the other, but tapping the checked box unchecks it, so both can end up
     * empty; the save button then rejects the choice with a toast. The button with the cancel id
     * is actually the save action: it commits the choice and closes the dialog.
     */
    private void changeLivePlayer() {
        try {
            infoDialog = new Dialog(SettingActivity.this,
                    android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.tv_player_option_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            try {
                infoDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception r) {
                r.printStackTrace();
            }
            final CheckBox p1Box = (CheckBox) infoDialog
                    .findViewById(R.id.p1_checkbox);
            final CheckBox p2Box = (CheckBox) infoDialog
                    .findViewById(R.id.p2_checkbox);
            Button cButton = (Button) infoDialog
                    .findViewById(R.id.boot_dialogue_cancel_button);
            SharedPreferences prefs = getSharedPreferences(Live_Player_Pref, MODE_PRIVATE);
            String selectedOption = prefs.getString(Live_Player_Pref_name, "");

            if (selectedOption.equals(Live_Player_android)) {
                p1Box.setChecked(true);
            }
            if (selectedOption.equals(Live_Player_exo)) {
                p2Box.setChecked(true);
            }
            p1Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                }
            });

            p2Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                }
            });
            infoDialog.setCancelable(true);
            infoDialog.show();

            // The listener is attached after show(). It runs on any dismissal, including back or
            // an outside touch, and re-hides the tablet action bar on API 21 and higher.
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });
            cButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // p1 wins when checked; otherwise p2 must be the checked box, so exo is
                        // stored.
                        if (p1Box.isChecked() || p2Box.isChecked()) {
                            if (p1Box.isChecked()) {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(Live_Player_Pref, 0).edit();
                                sharingPref.putString(Live_Player_Pref_name, Live_Player_android);
                                // commit writes synchronously on the UI thread, before the dialog
                                // closes.
                                sharingPref.commit();

                            } else {

                                SharedPreferences.Editor sharingPref = getSharedPreferences(Live_Player_Pref, 0).edit();
                                sharingPref.putString(Live_Player_Pref_name, Live_Player_exo);
                                sharingPref.commit();
                            }

                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                        } else {
                            Toast.makeText(SettingActivity.this, "Please choose an option.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two-box pattern as changeLivePlayer, applied to the VOD player file, which also holds
     * the MAC key written by ChangeUserMac.
     */
    private void changeVodPlayer() {
        try {
            infoDialog = new Dialog(SettingActivity.this,
                    android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.vod_player_option_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            try {
                infoDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception r) {
                r.printStackTrace();
            }
            final CheckBox p1Box = (CheckBox) infoDialog
                    .findViewById(R.id.p1_checkbox);
            final CheckBox p2Box = (CheckBox) infoDialog
                    .findViewById(R.id.p2_checkbox);
            Button cButton = (Button) infoDialog
                    .findViewById(R.id.boot_dialogue_cancel_button);



            SharedPreferences prefs = getSharedPreferences(Vod_Player_Pref, MODE_PRIVATE);
            String selectedOption = prefs.getString(Vod_Player_Pref_name, "");

            if (selectedOption.equals(Vod_Player_android)) {
                p1Box.setChecked(true);
            }
            if (selectedOption.equals(Vod_Player_exo)) {
                p2Box.setChecked(true);
            }
            p1Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                }
            });

            p2Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                }
            });
            infoDialog.setCancelable(true);
            infoDialog.show();

            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });
            cButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (p1Box.isChecked() || p2Box.isChecked()) {
                            if (p1Box.isChecked()) {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(Vod_Player_Pref, 0).edit();
                                sharingPref.putString(Vod_Player_Pref_name, Vod_Player_android);
                                sharingPref.commit();

                            } else {

                                SharedPreferences.Editor sharingPref = getSharedPreferences(Vod_Player_Pref, 0).edit();
                                sharingPref.putString(Vod_Player_Pref_name, Vod_Player_exo);
                                sharingPref.commit();
                            }

                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                        } else {
                            Toast.makeText(SettingActivity.this, "Please choose an option.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from onApplyPin after a matching PIN. It fetches TV and movie categories in the
     * background and opens the blocking dialog from that task's onPostExecute.
     */
    private void changeCategorySetting() {
        try {
            new getCategoriesInfoTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone flow for changing the parental password. The current password as typed must equal
     * Constants.parentPassword exactly before the change is sent to the server.
     */
    private void parentalControl() {
        try {
            final Dialog passChangeDialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.custom_change_pass, null);
            final EditText parentPassET = (EditText) view.findViewById(R.id.parent_pass_et);
            final EditText newPassET = (EditText) view.findViewById(R.id.new_pass_et);
            Button reqSendButton = (Button) view.findViewById(R.id.req_send_button);
            passChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passChangeDialog.setContentView(view);
            try {
                passChangeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reqSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields must be non-empty as typed. The current password is compared
                    // without trimming but sent trimmed.
                    if (!parentPassET.getText().toString().equals("") && !parentPassET.getText().toString().isEmpty() &&
                            !newPassET.getText().toString().equals("") && !newPassET.getText().toString().isEmpty()) {
                        if (parentPassET.getText().toString().equals(Constants.parentPassword)) {
                            // The arguments are current, new, new, so the new password fills both
                            // the second and third positions. The dialog closes right away, but
                            // the stored password changes only when sendParentPassInfoTask gets a
                            // non-error reply.
                            new sendParentPassInfoTask().execute(parentPassET.getText().toString().trim(),
                                    newPassET.getText().toString().trim(),
                                    newPassET.getText().toString().trim());
                            if (passChangeDialog.isShowing()) {
                                passChangeDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, "Please enter correct parent password", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            passChangeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone flow for category management, where a correct parent password opens HideCatActivity.
     * Both branches of the tablet check start the same activity.
     */
    private void categoriesParentalControl() {
        try {
            final Dialog passChangeDialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.custom_verify_pass, null);
            final EditText parentPassET = (EditText) view.findViewById(R.id.parent_pass_et);
            Button reqSendButton = (Button) view.findViewById(R.id.req_send_button);
            passChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passChangeDialog.setContentView(view);
            try {
                passChangeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reqSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!parentPassET.getText().toString().equals("") && !parentPassET.getText().toString().isEmpty()) {
                        if (parentPassET.getText().toString().equals(Constants.parentPassword)) {
                            if (tabletSize) {
                                startActivity(new Intent(SettingActivity.this, HideCatActivity.class));
                            } else {
                                startActivity(new Intent(SettingActivity.this, HideCatActivity.class));
                            }
                            if (passChangeDialog.isShowing()) {
                                passChangeDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, "Please enter correct parent password", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            passChangeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * check app autoboot
     * */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void autoStartOnBootUp() {
        try {


            infoDialog = new Dialog(SettingActivity.this,
                    android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.app_boot_option_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


            final CheckBox autoBoot = (CheckBox) infoDialog
                    .findViewById(R.id.autostart_checkbox);
            // Reads the saved boot flag, defaulting to BOOT_SHARED_PREF_NO, and mirrors it in the
            // checkbox. Unlike the other option dialogs, each click saves at once, so the close
            // button only dismisses.
            SharedPreferences prefs = getSharedPreferences(BOOT_SHARED_PREF_FILE, MODE_PRIVATE);
            String selectedOption = prefs.getString(BOOT_SHARED_PREF_KEY, BOOT_SHARED_PREF_NO);


            if (selectedOption.equals(BOOT_SHARED_PREF_YES)) {
                autoBoot.setChecked(true);
            } else {
                autoBoot.setChecked(false);
            }

            autoBoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (autoBoot.isChecked()) {
                        SharedPreferences.Editor sharingPref = getSharedPreferences(BOOT_SHARED_PREF_FILE, 0).edit();
                        sharingPref.putString(BOOT_SHARED_PREF_KEY, BOOT_SHARED_PREF_YES);
                        sharingPref.commit();


                        Toast.makeText(SettingActivity.this, "checked...", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences.Editor sharingPref = getSharedPreferences(BOOT_SHARED_PREF_FILE, 0).edit();
                        sharingPref.putString(BOOT_SHARED_PREF_KEY, BOOT_SHARED_PREF_NO);
                        sharingPref.commit();

                        Toast.makeText(SettingActivity.this, "not checked...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            Button cButton = (Button) infoDialog
                    .findViewById(R.id.boot_dialogue_cancel_button);

            infoDialog.setCancelable(true);
            infoDialog.show();

            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });

            cButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (infoDialog.isShowing()) {
                        infoDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroying = true;
    }

    /**
     * Called when a server connection begins. The server is handed to StalkerThread, cached
     * channels in ChannelManager are cleared, the connecting state is set and the loading layout
     * becomes visible.
     */
    @Override
    public void onConnecting(Server server) {
        StalkerThread.setServer(server);
        ChannelManager.clearAll();
        this.setConnecting(true);
        LinearLayout linearLayout = findViewById(R.id.linearlayout_load);
        linearLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void setConnecting(boolean connecting) {
        this.isConnecting = connecting;
        isConnectRead = false;

    }

    /**
     * The three request helpers ask for the same storage permission and differ only in request
     * code, which decides the follow-up in onRequestPermissionsResult. Below API 23 they do
     * nothing, because there permissions are granted at install time.
     */
    private void requestFireBaseUpdatePerms() {

        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permission, FIREBASE_UPDATE_REQUEST_CODE);
        }
    }

    private void requestUpdatePerms() {

        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permission, UPDATE_REQUEST_CODE);
        }
    }

    private void requestAppsPerms() {

        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permission, APPS_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when every listed permission is granted to this process or its caller,
     * which with this one-entry array means storage write access. It stops at the first denied
     * entry.
     */
    private boolean hasPermissions() {
        int res = 0;
        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        for (String perms : permission) {
            res = checkCallingOrSelfPermission(perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Granting after the update prompt downloads updateApkUrl, and granting for the firebase code
     * downloads fireBaseAppUrl. A denial shows a toast only while the system would still show a
     * rationale, so after a permanent denial nothing appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        if (requestCode == UPDATE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // alertDialog is set at this point because UPDATE_REQUEST_CODE is requested only
                // from the Update button of the prompt that fetchUpdateInfo stores in it.
                if (this.alertDialog.isShowing()) {
                    if (this.alertDialog != null) {
                        this.alertDialog.dismiss();
                    }
                }
                new frontInstallApplication(SettingActivity.this).execute(updateApkUrl);
            } else {
                if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "you denied the permission", Toast.LENGTH_SHORT).show();
                }
            }

        }

        if (requestCode == FIREBASE_UPDATE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new frontInstallApplication(SettingActivity.this).execute(fireBaseAppUrl);
            } else {
                if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Shows the contact text stored under "appprefcontact" in "apppreffile" as a plain message,
     * without any network request; an empty value shows nothing. clearAllData wipes that file, so
     * the text disappears until something stores it again.
     */
    private void getDealerInfoVolley() {
        try {


            SharedPreferences prefs = getSharedPreferences("apppreffile", MODE_PRIVATE);
            String dealerInfoIs = prefs.getString("appprefcontact", "");


            if (!dealerInfoIs.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(dealerInfoIs)
                        .setCancelable(true)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                try {
                                    if (alertDialogIp != null && alertDialogIp.isShowing()) {
                                        alertDialogIp.dismiss();
                                    }
                                } catch (final Exception e) {
                                }
                            }
                        });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if (Build.VERSION.SDK_INT >= 21) {
                            hideActionBar();
                        }
                    }
                });
                alertDialogIp = builder.create();
                alertDialogIp.show();

            }
        } catch (final Exception e) {
            Log.d("DebugTag", "exception in check if any " + e.getLocalizedMessage());
        }
    }

    /**
     * Static helper that returns true as soon as any network reported by ConnectivityManager is
     * CONNECTED. With no manager or no networks it returns false.
     */
    public static boolean isConnectingToInternet(final Context context) {
        final ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            NetworkInfo info[] = connec.getAllNetworkInfo();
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
     * On return from the Wi-Fi or system Settings screens, which are started with request code 0,
     * this re-hides the tablet action bar on API 21 and higher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Build.VERSION.SDK_INT >= 21) {
            hideActionBar();
        }

    }

    /**
     * Only tablets hide the action bar, by delegating to HomeActivity. On phones this does
     * nothing, so the many dismiss listeners that call it have no effect there.
     */
    public void hideActionBar() {
        if (tabletSize) {
            HomeActivity.hideActionBar(this);
        }
    }

    /**
     * Confirmation before clearAllData. Yes cancels the dialog and then clears; No only cancels.
     * The dismiss listener re-hides the action bar in both cases.
     */
    private void refreshEveryThing() {
        try {
            AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
            builder3.setTitle("Delete Cache");
            builder3.setMessage("Are you sure you want to delete all cache data?");
            builder3.setCancelable(true);

            builder3.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    clearAllData();
                }
            });

            builder3.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                }
            });

            builder3.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });

            AlertDialog alert11 = builder3.create();
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wipes stored settings and files synchronously on the UI thread, then shows a progress dialog
     * for a fixed 3000 ms before a toast. Four preference files are cleared: the VOD player file
     * (including the stored MAC), "apppreffile" (background URL and contact text), the episode
     * order file and the user login file. Live player, zapping, theme, time and boot choices
     * survive. Any exception ends the method silently, skipping the later steps and the toast.
     */
    public void clearAllData() {
        try {


            // clearing the player preferences
            SharedPreferences.Editor editor = this.getSharedPreferences(Vod_Player_Pref, Context.MODE_PRIVATE)
                    .edit();
            // apply writes to disk asynchronously, but the in-memory preferences are empty at once
            // for any later read in this process.
            editor.clear();
            editor.apply();

            // clearing the app preferences
            SharedPreferences.Editor editor1 = this.getSharedPreferences("apppreffile", Context.MODE_PRIVATE)
                    .edit();
            editor1.clear();
            editor1.apply();

            // clearing for tvshows episode
            SharedPreferences.Editor editor3 = this.getSharedPreferences(VOD_SHARED_PREF_FILE, Context.MODE_PRIVATE)
                    .edit();
            editor3.clear();
            editor3.apply();
            //clearing the users shared pref
            SharedPreferences.Editor editor4 = this.getSharedPreferences(USER_SHARED_PREF_FILE, Context.MODE_PRIVATE)
                    .edit();
            editor4.clear();
            editor4.apply();
            // clearing the cache
            deleteCache(this);

            // Removes files ending in .apk from the external download folder, where
            // frontInstallApplication saves updates; if the folder is missing, it is created
            // instead. Errors here are ignored so the rest of the clearing still runs.
            try {
                String path = Environment.getExternalStorageDirectory() + "/download/";
                File file = new File(path);
                if (!file.exists()) {

                    file.mkdirs();
                } else {
                    File[] pdfFiles = file.listFiles();
                    if (pdfFiles != null) {
                        for (int i = 0; i < pdfFiles.length; i++) {
                            if (pdfFiles[i].getName().endsWith(".apk")) {
                                pdfFiles[i].delete();
                            }
                        }
                    }

                }
            } catch (Exception e) {


            }

            // Deletes only the entries directly inside the app files directory. File.delete fails
            // on a non-empty subdirectory, so nested folders that still hold content remain.
            File dir = new File(this.getFilesDir().getAbsolutePath());
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; ++i) {
                        files[i].delete();
                    }
                }
            }

            final ProgressDialog progress = new ProgressDialog(SettingActivity.this);
            progress.setMessage("Deleting...");
            progress.setIndeterminate(false);
            progress.setCancelable(true);
            progress.show();
            // The Handler is created on the UI thread, so the delayed runnable dismisses the
            // dialog and shows the toast there after 3000 ms. The deletions above have already
            // finished by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progress.isShowing()) {
                        if (progress != null) {
                            progress.dismiss();
                        }
                    }

                    Toast.makeText(SettingActivity.this, "Cache Cleared...", Toast.LENGTH_LONG).show();

                }
            }, 3000);


        } catch (Exception r) {

        }
    }

    /**
     * Deletes the app cache directory recursively and swallows any exception.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Recursive delete: each child is removed first and then the directory itself, since a
     * directory must be empty to be deleted. For cache/a/b.txt it deletes b.txt, then a, then
     * cache. The first child that fails stops the walk and returns false, leaving the remaining
     * entries. A null or nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /*
     **Fetches update details from the server and offers to download the update if there is one**
     */
    private void fetchUpdateInfo(String url) {
        // A new Volley queue is made on each call and stopped in both the success and the error
        // callback, so each check uses one short-lived queue.
        final RequestQueue rq = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rq.stop();

                        // A trimmed body of "[]" means no update; any other body is parsed as a
                        // JSON object whose "file" field is the APK URL. A body that is not such
                        // an object throws, is logged, and shows nothing.
                        if (response.trim().equals("[]")) {
                            Toast.makeText(SettingActivity.this, "no update found.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject object = new JSONObject(response);
                                updateApkUrl = object.getString("file");

                                AlertDialog.Builder builder;
                                // On API 23 and higher, the prompt uses the MyAlertDialogStyle
                                // theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    builder = new AlertDialog.Builder(SettingActivity.this, R.style.MyAlertDialogStyle);
                                } else {
                                    builder = new AlertDialog.Builder(SettingActivity.this);
                                }
                                builder.setMessage("Update is available to download. Download the latest version you will get the latest features, improvements and bug fixes.\n")
                                        .setCancelable(true)
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            @RequiresApi(api = Build.VERSION_CODES.M)
                                            public void onClick(final DialogInterface dialog, final int id) {

                                                // With permission, the download starts at once.
                                                // Without it, the permission is requested and the
                                                // download continues from onRequestPermissionsResult
                                                // under UPDATE_REQUEST_CODE. The prompt is stored in
                                                // alertDialog before it is shown, so these handlers
                                                // can dismiss it.
                                                if (hasPermissions()) {
                                                    if (alertDialog.isShowing()) {
                                                        alertDialog.dismiss();
                                                    }
                                                    new frontInstallApplication(SettingActivity.this).execute(updateApkUrl);
                                                } else {
                                                    requestUpdatePerms();
                                                }
                                            }
                                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                                alertDialog = builder.create();
                                try {
                                    alertDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees no message.
                rq.stop();

                error.printStackTrace();
            }
        });
        rq.add(stringRequest);
    }


    /**
     * Passes every key on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Asks for a replacement MAC and stores it, trimmed, under "uniquemacidis" in the VOD player
     * preference file; the toasts say a restart is needed. The field starts pre-filled with a
     * fixed prefix, and any non-empty text is accepted without a format check.
     */
    public void ChangeUserMac() {
        try {
            final Dialog macDialog = new Dialog(this);
            final View view = getLayoutInflater().inflate(R.layout.custom_change_mac, null);

            final EditText reqET = (EditText) view.findViewById(R.id.mac_et);

            Button reqSendButton = (Button) view.findViewById(R.id.req_send_button);
            macDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            macDialog.setContentView(view);
            try {
                macDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reqET.setText("00:1A:79:");

            reqSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!reqET.getText().toString().equals("") && !reqET.getText().toString().isEmpty()) {
                        SharedPreferences.Editor sharingPref = getSharedPreferences(Vod_Player_Pref, 0).edit();
                        sharingPref.putString("uniquemacidis", reqET.getText().toString().trim());
                        sharingPref.commit();
                        Toast.makeText(SettingActivity.this, "Mac Successfully changed", Toast.LENGTH_SHORT).show();
                        Toast.makeText(SettingActivity.this, "Restart your application", Toast.LENGTH_SHORT).show();
                        if (macDialog.isShowing()) {
                            macDialog.dismiss();
                        }

                    } else {

                        Toast.makeText(SettingActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            macDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats a byte count in the largest binary unit it reaches, with up to two decimals. 500
     * gives "500 Byte(s)"; 1536 is below SPACE_MB, so 1536/1024 = 1.5 gives "1.5 KB";
     * 3,221,225,472 gives "3 GB". DecimalFormat follows the default locale, so separators vary. If
     * formatting throws, the raw count is returned with " Byte(s)".
     */
    public static String bytes2String(long sizeInBytes) {

        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        try {
            if (sizeInBytes < SPACE_KB) {
                return nf.format(sizeInBytes) + " Byte(s)";
            } else if (sizeInBytes < SPACE_MB) {
                return nf.format(sizeInBytes / SPACE_KB) + " KB";
            } else if (sizeInBytes < SPACE_GB) {
                return nf.format(sizeInBytes / SPACE_MB) + " MB";
            } else if (sizeInBytes < SPACE_TB) {
                return nf.format(sizeInBytes / SPACE_GB) + " GB";
            } else {
                return nf.format(sizeInBytes / SPACE_TB) + " TB";
            }
        } catch (Exception e) {
            return sizeInBytes + " Byte(s)";
        }
    }

    /**
     * Cancelling PIN entry does nothing.
     */
    @Override
    public void onCancelPin() {

    }

    /**
     * The PIN is matched case-insensitively against the password held by StalkerProtocol. A match
     * opens the category dialog; a mismatch is ignored without a message.
     */
    @Override
    public void onApplyPin(String pinA) {
        if (pinA.equalsIgnoreCase(StalkerProtocol.getParentPassword())) {
            changeCategorySetting();
        }
    }

    /**
     * Same two-box pattern as changeLivePlayer, storing the episode order. The preselection
     * compares against string literals equal to VOD_SHARED_PREF_ASCENDING and
     * VOD_SHARED_PREF_DESCENDING.
     */
    private void changeEpisodesOrder() {
        try {


            infoDialog = new Dialog(SettingActivity.this,
                    android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.epiode_order_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            try {
                infoDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception r) {
                r.printStackTrace();
            }
            final CheckBox p1Box = (CheckBox) infoDialog
                    .findViewById(R.id.p1_checkbox);
            final CheckBox p2Box = (CheckBox) infoDialog
                    .findViewById(R.id.p2_checkbox);
            Button cButton = (Button) infoDialog
                    .findViewById(R.id.boot_dialogue_cancel_button);


            SharedPreferences prefs = getSharedPreferences(VOD_SHARED_PREF_FILE, MODE_PRIVATE);
            String selectedOption = prefs.getString(VOD_SHARED_PREF_KEY, "");


            if (selectedOption.equals("Ascendingorder")) {
                p1Box.setChecked(true);
            }
            if (selectedOption.equals("Descendingorder")) {
                p2Box.setChecked(true);
            }
            p1Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                }
            });

            p2Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                }
            });
            infoDialog.setCancelable(true);
            infoDialog.show();

            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });
            cButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (p1Box.isChecked() || p2Box.isChecked()) {
                            if (p1Box.isChecked()) {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(VOD_SHARED_PREF_FILE, 0).edit();
                                sharingPref.putString(VOD_SHARED_PREF_KEY, VOD_SHARED_PREF_ASCENDING);
                                sharingPref.commit();
                            } else {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(VOD_SHARED_PREF_FILE, 0).edit();
                                sharingPref.putString(VOD_SHARED_PREF_KEY, VOD_SHARED_PREF_DESCENDING);
                                sharingPref.commit();
                            }

                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                        } else {
                            Toast.makeText(SettingActivity.this, "Please choose an option.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Theme chooser using the same two-box pattern. It differs in defaulting to the macro tiles
     * theme when nothing is stored and in telling the user to restart for the change to apply.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void changeApplicationTheme() {
        try {


            infoDialog = new Dialog(SettingActivity.this,
                    android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.app_theme_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            try {
                infoDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception r) {
                r.printStackTrace();
            }
            final CheckBox p1Box = (CheckBox) infoDialog
                    .findViewById(R.id.p1_checkbox);
            final CheckBox p2Box = (CheckBox) infoDialog
                    .findViewById(R.id.p2_checkbox);
            Button cButton = (Button) infoDialog
                    .findViewById(R.id.boot_dialogue_cancel_button);
            SharedPreferences prefs = getSharedPreferences(LIVE_THEME_PREF_FILE, MODE_PRIVATE);
            String selectedOption = prefs.getString(LIVE_THEME_PREF_KEY, LIVE_THEME_PREF_MACRO_TILES);


            if (selectedOption.equals(LIVE_THEME_PREF_MACRO_TILES)) {
                p1Box.setChecked(true);
            }
            if (selectedOption.equals(LIVE_THEME_PREF_DEFAULT)) {
                p2Box.setChecked(true);
            }
            p1Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                }
            });

            p2Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                }
            });
            infoDialog.setCancelable(true);
            infoDialog.show();

            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });
            cButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (p1Box.isChecked() || p2Box.isChecked()) {
                            if (p1Box.isChecked()) {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(LIVE_THEME_PREF_FILE, 0).edit();
                                sharingPref.putString(LIVE_THEME_PREF_KEY, LIVE_THEME_PREF_MACRO_TILES);
                                sharingPref.commit();

                            } else if (p2Box.isChecked()) {

                                SharedPreferences.Editor sharingPref = getSharedPreferences(LIVE_THEME_PREF_FILE, 0).edit();
                                sharingPref.putString(LIVE_THEME_PREF_KEY, LIVE_THEME_PREF_DEFAULT);
                                sharingPref.commit();
                            }

                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                            Toast.makeText(SettingActivity.this, "Please Restart Your Application To Apply Changes.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SettingActivity.this, "Please choose an option.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login dialog where both fields must be non-empty before getStalkerAuthTask tries the
     * credentials. The dialog is kept in the passChangeDialog field because that task's
     * onPostExecute dismisses it on success; on failure it stays open for another try.
     */
    private void showApplicationAuth() {
        try {
            passChangeDialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.chnage_account_dialog, null);
            final EditText newUsernameET = (EditText) view.findViewById(R.id.new_username_et);
            final EditText newPassET = (EditText) view.findViewById(R.id.new_pass_et);
            Button reqSendButton = (Button) view.findViewById(R.id.req_send_button);
            Button reqCancelButton = (Button) view.findViewById(R.id.cancel_send_button);
            passChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passChangeDialog.setContentView(view);
            passChangeDialog.setCancelable(true);
            try {
                passChangeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reqSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!newUsernameET.getText().toString().equals("") && !newUsernameET.getText().toString().isEmpty() &&
                            !newPassET.getText().toString().equals("") && !newPassET.getText().toString().isEmpty()) {
                        new getStalkerAuthTask().execute(newUsernameET.getText().toString(), newPassET.getText().toString());
                    } else {
                        Toast.makeText(SettingActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            reqCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (passChangeDialog.isShowing()) {
                            if (passChangeDialog != null) {
                                passChangeDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            passChangeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-box variant of the exclusive checkbox pattern, where clicking any box clears the other
     * two. The stored long defaults to Time_SHARED_PREF_2 and is saved with putLong; save checks
     * p1, then p2, and otherwise writes Time_SHARED_PREF_4.
     */
    private void changeLiveTime() {
        try {


            infoDialog = new Dialog(SettingActivity.this,
                    android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.live_time_option_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            try {
                infoDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception r) {
                r.printStackTrace();
            }
            final CheckBox p1Box = (CheckBox) infoDialog
                    .findViewById(R.id.p1_checkbox);
            final CheckBox p2Box = (CheckBox) infoDialog
                    .findViewById(R.id.p2_checkbox);
            final CheckBox p3Box = (CheckBox) infoDialog
                    .findViewById(R.id.p3_checkbox);
            Button cButton = (Button) infoDialog
                    .findViewById(R.id.boot_dialogue_cancel_button);


            SharedPreferences prefs = getSharedPreferences(Time_SHARED_PREF_FILE, MODE_PRIVATE);
            long selectedOption = prefs.getLong(Time_SHARED_PREF_KEY, Time_SHARED_PREF_2);


            if (selectedOption == Time_SHARED_PREF_2) {
                p1Box.setChecked(true);
            }
            if (selectedOption == Time_SHARED_PREF_3) {
                p2Box.setChecked(true);
            }

            if (selectedOption == Time_SHARED_PREF_4) {
                p3Box.setChecked(true);
            }
            p1Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                    if (p3Box.isChecked()) {
                        p3Box.setChecked(false);
                    }
                }
            });

            p2Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                    if (p3Box.isChecked()) {
                        p3Box.setChecked(false);
                    }
                }
            });

            p3Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                }
            });
            infoDialog.setCancelable(true);
            infoDialog.show();

            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });
            cButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (p1Box.isChecked() || p2Box.isChecked() || p3Box.isChecked()) {
                            if (p1Box.isChecked()) {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(Time_SHARED_PREF_FILE, 0).edit();
                                sharingPref.putLong(Time_SHARED_PREF_KEY, Time_SHARED_PREF_2);
                                sharingPref.commit();
                            } else if (p2Box.isChecked()) {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(Time_SHARED_PREF_FILE, 0).edit();
                                sharingPref.putLong(Time_SHARED_PREF_KEY, Time_SHARED_PREF_3);
                                sharingPref.commit();
                            } else {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(Time_SHARED_PREF_FILE, 0).edit();
                                sharingPref.putLong(Time_SHARED_PREF_KEY, Time_SHARED_PREF_4);
                                sharingPref.commit();
                            }

                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                        } else {
                            Toast.makeText(SettingActivity.this, "Please choose an option.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zapping mode using the same two-box pattern: p1 stores Zapping_Player_transparent and p2
     * Zapping_Player_black, and with nothing stored neither box is checked.
     */
    private void changeZappingMode() {
        try {


            infoDialog = new Dialog(SettingActivity.this,
                    android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.tv_zapping_option_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            try {
                infoDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception r) {
                r.printStackTrace();
            }
            final CheckBox p1Box = (CheckBox) infoDialog.findViewById(R.id.p1_checkbox);
            final CheckBox p2Box = (CheckBox) infoDialog.findViewById(R.id.p2_checkbox);
            Button cButton = (Button) infoDialog
                    .findViewById(R.id.boot_dialogue_cancel_button);



            SharedPreferences prefs = getSharedPreferences(Zapping_Player_Pref, MODE_PRIVATE);
            String selectedOption = prefs.getString(Zapping_Player_Pref_name, "");


            if (selectedOption.equals(Zapping_Player_transparent)) {
                p1Box.setChecked(true);
            }
            if (selectedOption.equals(Zapping_Player_black)) {
                p2Box.setChecked(true);
            }
            p1Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                }
            });

            p2Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                }
            });
            infoDialog.setCancelable(true);
            infoDialog.show();

            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        hideActionBar();
                    }
                }
            });
            cButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (p1Box.isChecked() || p2Box.isChecked()) {
                            if (p1Box.isChecked()) {
                                SharedPreferences.Editor sharingPref = getSharedPreferences(Zapping_Player_Pref, 0).edit();
                                sharingPref.putString(Zapping_Player_Pref_name, Zapping_Player_transparent);
                                sharingPref.commit();

                            } else {

                                SharedPreferences.Editor sharingPref = getSharedPreferences(Zapping_Player_Pref, 0).edit();
                                sharingPref.putString(Zapping_Player_Pref_name, Zapping_Player_black);
                                sharingPref.commit();
                            }

                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                        } else {
                            Toast.makeText(SettingActivity.this, "Please choose an option.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tablet flow for category management. The custom keyboard types into the field through an
     * InputConnection taken from that field. The dialog is sized to 70% of screen width and 42% of
     * height, which on a 1920x1080 display gives 1344x453 pixels after truncation.
     */
    public void showManageCategoriesDialog() {
        try {
            manageCategoriesDialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.manage_categories_dialog, null);

            ManageCategoriesKeyboard parentPasswordKeyboard = view.findViewById(R.id.manage_categories_full_keyboard);
            manageCategoriesET = view.findViewById(R.id.manage_categories_et);
            InputConnection ic = manageCategoriesET.onCreateInputConnection(new EditorInfo());
            parentPasswordKeyboard.setInputConnection(ic);

            manageCategoriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            manageCategoriesDialog.setContentView(view);
            try {
                manageCategoriesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.42);
                manageCategoriesDialog.getWindow().setLayout(width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            manageCategoriesDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the text in the manage-categories field against Constants.parentPassword, compared
     * exactly without trimming. An empty field shows a toast; a match opens HideCatActivity and
     * closes the dialog; anything else shows a wrong-password toast.
     */
    public void verifyManageCategoriesPassword() {
        try {
            if (manageCategoriesET != null && manageCategoriesET.getText().toString().isEmpty()) {
                Toast.makeText(this, "Field Cannot Be Empty", Toast.LENGTH_SHORT).show();
            } else if (manageCategoriesET.getText().toString().equals(Constants.parentPassword)) {
                if (tabletSize) {
                    startActivity(new Intent(SettingActivity.this, HideCatActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, HideCatActivity.class));
                }
                if (manageCategoriesDialog.isShowing()) {
                    manageCategoriesDialog.dismiss();
                }
            } else {
                Toast.makeText(this, "Please enter correct parent password", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tablet parental-password dialog with two fields sharing one custom keyboard, each field with
     * its own InputConnection. Focus changes, the Next and Prev handlers and the initial setup all
     * switch three things together: the keyboard's connection, its current-focus tag and the
     * highlight backgrounds. These must stay in step, or typed text lands in a field other than
     * the highlighted one. The window is 65% by 50% of the screen, e.g. 1248x540 on 1920x1080.
     */
    private void showParentalControlDialog() {
        try {

            parentPasswordDialog = new Dialog(this);
            getLayoutInflater();
            View view = LayoutInflater.from(this).inflate(R.layout.custom_parent_password_dialog, null);
            currentPasswordEt = view.findViewById(R.id.current_parent_password_et);
            newPasswordEt = view.findViewById(R.id.new_parent_password_et);
            parentPasswordKeyboard = view.findViewById(R.id.parent_password_keyboard);
            parentPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            parentPasswordDialog.setContentView(view);
            parentPasswordDialog.setCancelable(true);
            try {
                parentPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setRawInputType changes the input type without changing how the text is displayed.
            currentPasswordEt.setRawInputType(InputType.TYPE_CLASS_TEXT);
            currentPasswordEt.setTextIsSelectable(true);
            newPasswordEt.setRawInputType(InputType.TYPE_CLASS_TEXT);
            newPasswordEt.setTextIsSelectable(true);
            icCurrentParentPassword = currentPasswordEt.onCreateInputConnection(new EditorInfo());
            icNewParentPassword = newPasswordEt.onCreateInputConnection(new EditorInfo());
            focusCurrentParentPassword();
            parentPasswordKeyboard.setInputConnection(icCurrentParentPassword);
            parentPasswordKeyboard.setCurrentFocusItem(CURRENT_PARENT_PASSWORD);

            // Any focus change onto a field, for example through directional navigation, moves the
            // keyboard to that field's connection.
            currentPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusCurrentParentPassword();
                        parentPasswordKeyboard.setInputConnection(icCurrentParentPassword);
                        parentPasswordKeyboard.setCurrentFocusItem(CURRENT_PARENT_PASSWORD);
                    }
                }
            });

            newPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusNewParentPassword();
                        parentPasswordKeyboard.setInputConnection(icNewParentPassword);
                        parentPasswordKeyboard.setCurrentFocusItem(NEW_PARENT_PASSWORD);
                    }
                }
            });

            try {
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.65);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
                parentPasswordDialog.getWindow().setLayout(width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            parentPasswordDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the current-password field with the portal background and shows the other field
     * in the search style; focusNewParentPassword does the reverse.
     */
    private void focusCurrentParentPassword() {
        currentPasswordEt.setBackground(ContextCompat.getDrawable(this, R.drawable.portal_et_back));
        newPasswordEt.setBackground(ContextCompat.getDrawable(this, R.drawable.search_et_back));
    }

    private void focusNewParentPassword() {
        currentPasswordEt.setBackground(ContextCompat.getDrawable(this, R.drawable.search_et_back));
        newPasswordEt.setBackground(ContextCompat.getDrawable(this, R.drawable.portal_et_back));
    }

    /**
     * Toggles whether the two password fields can take focus, following the isCaps flag passed in.
     */
    public void onStalkerSymbolsButtonClick(boolean isCaps) {
        try {
            if (isCaps) {
                currentPasswordEt.setFocusable(true);
                newPasswordEt.setFocusable(true);
            } else {
                currentPasswordEt.setFocusable(false);
                newPasswordEt.setFocusable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves input from the current-password field to the new one. If the new field already has
     * input, nothing happens, and before the dialog is built the null check skips everything.
     */
    public void onStalkerNextButtonClick() {
        try {
            if (parentPasswordKeyboard != null) {
                if (parentPasswordKeyboard.getCurrentFocusItem().equals(CURRENT_PARENT_PASSWORD)) {
                    focusNewParentPassword();
                    parentPasswordKeyboard.setInputConnection(icNewParentPassword);
                    parentPasswordKeyboard.setCurrentFocusItem(NEW_PARENT_PASSWORD);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStalkerPrevButtonClick() {
        try {
            if (parentPasswordKeyboard != null) {
                if (parentPasswordKeyboard.getCurrentFocusItem().equals(NEW_PARENT_PASSWORD)) {
                    focusCurrentParentPassword();
                    parentPasswordKeyboard.setInputConnection(icCurrentParentPassword);
                    parentPasswordKeyboard.setCurrentFocusItem(CURRENT_PARENT_PASSWORD);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submit action for the tablet password dialog. Both fields must be non-blank after trimming,
     * and the current text as typed must equal Constants.parentPassword. On a match, the change is
     * sent with the new password in both the second and third positions and the dialog closes;
     * sendParentPassInfoTask updates the stored password later.
     */
    public void onConnectButtonClick() {
        try {
            if (currentPasswordEt.getText().toString().trim().isEmpty() || newPasswordEt.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Fields Cannot Be Empty", Toast.LENGTH_SHORT).show();
            } else {
                if (currentPasswordEt.getText().toString().equals(Constants.parentPassword)) {
                    new sendParentPassInfoTask().execute(currentPasswordEt.getText().toString().trim(),
                            newPasswordEt.getText().toString().trim(),
                            newPasswordEt.getText().toString().trim());
                    if (parentPasswordDialog != null) {
                        if (parentPasswordDialog.isShowing()) {
                            parentPasswordDialog.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(this, "Please enter correct parent password", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches profiles on a worker thread using the session from StalkerThread; the returned code
     * is only logged.
     */
    public class getUserProfileInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                int response = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), SettingActivity.this);
                Log.d("SettingActivity", "doInBackground: " + response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Sends the entered username and password with the current session. Only a reply equal to
     * "false", ignoring case, counts as failure. Otherwise the credentials are saved to the user
     * preference file, Constants.checkServerAddedOrNot is set, profile and account info are
     * fetched, and the login dialog closes. The username and password fields carry the values from
     * the worker thread to onPostExecute.
     */
    public class getStalkerAuthTask extends AsyncTask<String, String, String> {

        String username, password;

        @Override
        protected String doInBackground(String... strings) {
            try {
                username = strings[0];
                password = strings[1];
                String response = StalkerProtocol.getUserAuthPlease(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), username, password, SettingActivity.this);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            if (result != null) {
                if (result.equalsIgnoreCase("false")) {
                    Toast.makeText(SettingActivity.this, "Authentication Failed.", Toast.LENGTH_LONG).show();
                } else {
                    Constants.checkServerAddedOrNot = true;
                    Toast.makeText(SettingActivity.this, "User Successfully Added.", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor sharingPref = getSharedPreferences(USER_SHARED_PREF_FILE, 0).edit();
                    sharingPref.putString(USER_SHARED_PREF_USERNAME, username);
                    sharingPref.putString(USER_SHARED_PREF_PASSWORD, password);
                    sharingPref.commit();
                    new getUserProfileInfoTask().execute();
                    new getAccountInfoOnlyTask().execute();
                    if (passChangeDialog.isShowing()) {
                        if (passChangeDialog != null) {
                            passChangeDialog.dismiss();
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes account info in the background and shows nothing, unlike getAccountInfoTask.
     */
    public class getAccountInfoOnlyTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            try {
                StalkerProtocol.getAccountInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Fetches TV genres and VOD categories on a worker thread, then builds the blocking dialog on
     * the UI thread.
     */
    public class getCategoriesInfoTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            try {
                // The fields are cleared and then replaced, so onPostExecute uses whatever the two
                // StalkerProtocol calls returned. If the first call throws, the second is skipped.
                tvList.clear();
                movieList.clear();
                tvList = StalkerProtocol.getGenresString(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                movieList = StalkerProtocol.getVodCategoryString(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                final CatDatabase catDatabase = new CatDatabase(SettingActivity.this);
                infoDialog = new Dialog(SettingActivity.this,
                        android.R.style.Theme_Holo_Dialog);
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.setContentView(R.layout.cat_set_option_dialog);
                infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                try {
                    infoDialog.getWindow()
                            .setBackgroundDrawableResource(
                                    android.R.color.transparent);
                } catch (Exception r) {
                    r.printStackTrace();
                }
                final ListView tvListView = (ListView) infoDialog.findViewById(R.id.tv_list_is);
                final ListView movieListView = (ListView) infoDialog.findViewById(R.id.movies_list_is);
                Button cButton = (Button) infoDialog
                        .findViewById(R.id.boot_dialogue_cancel_button);
                // Right from the TV list goes to the movie list and left comes back, so
                // directional focus can cross between them.
                tvListView.setNextFocusRightId(R.id.movies_list_is);
                movieListView.setNextFocusLeftId(R.id.tv_list_is);

                // Each adapter gets the category names plus the rows stored in its table:
                // "cattable" for TV and "movietable" for movies.
                CatCustomArrayAdapter tvListAdapter = new CatCustomArrayAdapter(SettingActivity.this, tvList, catDatabase.getCategoryData("cattable"));
                tvListView.setAdapter(tvListAdapter);
                tvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                        try {
                            // A checked box means the category is shown. Tapping a checked box
                            // unchecks it and stores the category as blocked; tapping an unchecked
                            // one re-checks it and deletes that entry. Entries are keyed by the
                            // connected server name joined to the category label with no
                            // separator, e.g. server "Main" and category "News" give "MainNews".
                            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cat_checkbox);
                            if (checkBox.isChecked()) {
                                Toast.makeText(SettingActivity.this, checkBox.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                                catDatabase.insertCatData(Constants.connectedServerName + checkBox.getText().toString(), "cattable");
                            } else {
                                Toast.makeText(SettingActivity.this, checkBox.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(true);
                                catDatabase.deleteCategory(Constants.connectedServerName + checkBox.getText().toString(), "cattable");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                CatCustomArrayAdapter movieListAdapter = new CatCustomArrayAdapter(SettingActivity.this, movieList, catDatabase.getCategoryData("movietable"));
                movieListView.setAdapter(movieListAdapter);
                // Same toggle as the TV list, written to "movietable".
                movieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                        try {
                            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cat_checkbox);
                            if (checkBox.isChecked()) {
                                Toast.makeText(SettingActivity.this, checkBox.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                                catDatabase.insertCatData(Constants.connectedServerName + checkBox.getText().toString(), "movietable");
                            } else {
                                Toast.makeText(SettingActivity.this, checkBox.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(true);
                                catDatabase.deleteCategory(Constants.connectedServerName + checkBox.getText().toString(), "movietable");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                infoDialog.setCancelable(true);
                infoDialog.show();
                infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if (Build.VERSION.SDK_INT >= 21) {
                            hideActionBar();
                        }
                    }
                });
                cButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the current password, the new one and the new one again to the server. An empty reply
     * or the text "error" leaves everything unchanged and shows nothing. Any other reply makes
     * newPass the password in both Constants and StalkerProtocol, so later checks compare against
     * it.
     */
    public class sendParentPassInfoTask extends AsyncTask<String, String, String> {

        String newPass = "";

        @Override
        protected String doInBackground(String... strings) {
            try {
                // newPass keeps the second argument so that onPostExecute can store it once the
                // server accepts.
                newPass = strings[1];
                String response = StalkerProtocol.sendParentPassInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), strings[0], strings[1], strings[2]);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.isEmpty() || result.equals("error")) {

                } else {
                    Constants.parentPassword = newPass;
                    StalkerProtocol.setParentPassword(Constants.parentPassword);
                    Toast.makeText(SettingActivity.this, "Password Successfully changed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches account info and then shows the expiry dialog. doInBackground returns "" even after
     * an error, so the null check passes and the dialog opens in each case, showing
     * Constants.deviceExpiryDate formatted by Utils.
     */
    public class getAccountInfoTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            try {
                StalkerProtocol.getAccountInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                try {
                    infoDialog = new Dialog(SettingActivity.this,
                            android.R.style.Theme_Holo_Dialog);
                    infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    infoDialog.setContentView(R.layout.account_info_dialog);
                    infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    try {
                        infoDialog.getWindow()
                                .setBackgroundDrawableResource(
                                        android.R.color.transparent);
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                    TextView expiryDate = (TextView) infoDialog.findViewById(R.id.expiry_date);
                    Log.d(TAG, "onPostExecute: " + Constants.deviceExpiryDate + " " + Constants.subExpiryDate);
                    expiryDate.setText("Expiry Date:              " + utils.getFormattedExpiryDate(Constants.deviceExpiryDate));
                    Button cButton = (Button) infoDialog
                            .findViewById(R.id.version_dialogue_cancel_button);

                    infoDialog.setCancelable(true);
                    infoDialog.show();

                    // This dismiss listener calls HomeActivity.hideActionBar directly, so unlike
                    // the other dialogs it is not limited to tablets.
                    infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (Build.VERSION.SDK_INT >= 21) {
                                HomeActivity.hideActionBar(SettingActivity.this);
                            }
                        }
                    });
                    cButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Started from onCreate to load settings info for the session held by StalkerThread. Nothing
     * is shown, and onPostExecute is empty.
     */
    public class getParentPassInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                StalkerProtocol.getSettingsInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                Log.d("SettingActivity", "doInBackground: parent password info loaded");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        protected void onPostExecute(String result) {
        }
    }

    /**
     * Downloads an APK from the URL given to execute and opens the package installer. It shows a
     * horizontal, non-cancellable progress dialog and streams the file to the external download
     * folder while publishing percentages. Failure is reported by returning null or "shut", which
     * onPostExecute turns into a toast. The task writes the activity's downloadedsize and filesize
     * fields.
     */
    class frontInstallApplication extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        Context icont;

        public frontInstallApplication(Context cz) {
            icont = cz;
        }

        /**
         * The progress dialog is created on the UI thread before the worker starts. Its maximum of
         * 100 matches the published percentages, and because it is not cancelable, the back key
         * does not close it.
         */
        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(icont);
            dialog.setMessage("Downloading..");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    dialog1.dismiss();
                    Log.d(TAG, "onDismiss: called.");
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        /**
         * Returns the download folder path on success and "shut" when no content length is given.
         * It returns null on any exception, or when cancelled mid-download, because the path is
         * set only after the installer has been launched.
         */
        @Override
        protected String doInBackground(String... paramArrayOfParams) {
            try {

                String downloadPathString = null;
                try {
                    URL url = new URL(paramArrayOfParams[0]);
                    HttpURLConnection connection = (HttpURLConnection)
                            url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    filesize = connection.getContentLength();
                    // getContentLength gives -1 when the length is unknown or does not fit in an
                    // int. Without a length no percentage can be computed, so the download is
                    // abandoned.
                    if (filesize == -1) {
                        return "shut";
                    }

                    String path = Environment.getExternalStorageDirectory() + "/download/";
                    Log.d("app Path", path);
                    File file = new File(path);
                    file.mkdirs();
                    // A fixed file name is used and any earlier copy is deleted first, so each
                    // download replaces the last one, and the .apk sweep in clearAllData removes
                    // it.
                    File outputFile = new File(file, "vodstudio.apk");
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    InputStream is = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int len1 = 0;
                    downloadedsize = 0;
                    // Copies in 1024-byte chunks, checking for cancellation before each write.
                    // Progress is total*100/filesize in long arithmetic, truncated: 524,288 of
                    // 2,097,152 bytes gives 25. Multiplying before dividing keeps the percentage
                    // from collapsing to 0 under integer division.
                    while ((len1 = is.read(buffer)) != -1) {
                        if (isCancelled()) {
                            break;
                        }
                        total += len1;
                        downloadedsize += len1;

                        publishProgress("" + (int) ((total * 100) / filesize));

                        fos.write(buffer, 0, len1);
                    }
                    fos.close();
                    is.close();

                    if (!isCancelled()) {

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File file1 = new File(path + "vodstudio.apk");
                            Uri contentUri = FileProvider.getUriForFile(SettingActivity.this, "com.cyritor.cztv2.provider", file1);
                            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                            openFileIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(openFileIntent);
                        } else {
                            Uri upd = Uri.fromFile(new File(path, "vodstudio.apk"));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(upd, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        downloadPathString = path;
                    }


                } catch (FileNotFoundException e) {

                    return null;
                } catch (Exception ex) {
                    return null;
                }

                return downloadPathString;
            } catch (Exception h) {
            }
            return null;
        }

        /**
         * On cancellation the progress dialog is closed; errors while closing it are only logged.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (final Exception e) {
                Log.d("DebugTag", "exception in oncancelled of asynk " + e.getLocalizedMessage());
            }
        }

        /**
         * Runs on the UI thread with the percentage string from publishProgress. The number format
         * shows bytes so far and the total via bytes2String, e.g. 524,288 of 2,097,152 appears as
         * "512 KB/2 MB".
         */
        @Override
        protected void onProgressUpdate(String... valuess) {

            dialog.setProgressNumberFormat(bytes2String(downloadedsize) + "/" + bytes2String(filesize));
            dialog.setProgress(Integer.parseInt(valuess[0]));

        }

        /**
         * Closes the progress dialog, then shows the same failure toast for null, the text "null",
         * an empty string or "shut". A real path shows nothing, because the installer has already
         * been started.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String downpath) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (final Exception e) {
                Log.d("DebugTag", "Exception in on post execute . " + e.getLocalizedMessage());
            }


            if (downpath == null || downpath.equalsIgnoreCase("null") || downpath.isEmpty()) {
                Toast.makeText(icont, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
            }

            if (downpath != null && downpath.equals("shut")) {

                Toast.makeText(icont, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
