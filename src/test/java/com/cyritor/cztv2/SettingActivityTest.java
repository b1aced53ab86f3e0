/*
 * Robolectric tests that open SettingActivity from HomeActivity's settings button, after StandIn
 * has connected the LOGIN_LATER account and the portal data has a parent password of "0000". Each
 * test goes through launch, which waits until that PIN reaches Constants.parentPassword. The
 * helpers click a grid entry and return the newest dialog, read a dialog's text, and press numeric
 * keypad keys by character. The tests cover every grid entry on a large screen (13 entries) and a
 * default screen (11 entries), the PIN change, the category hiding behind the PIN, and an update
 * download that is handed to the package installer.
 */
package com.cyritor.cztv2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The settings grids, the parental PIN, manage categories, the option dialogs, account info, updates. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Application context used to seed and read the shared preferences that the activity under
     * test also uses.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Writes the PIN into the portal data before connecting, so launch can wait for "0000" and the
     * PIN tests can type it as the current PIN.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void connect() {
        ((Map<String, Object>) StandIn.data().get("portal")).put("parent_password", "0000");
        StandIn.connect(StandIn.LOGIN_LATER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The Contact Us dialog is expected to show exactly this stored contact string.
        ctx.getSharedPreferences("apppreffile", 0).edit().putString("appprefcontact", "Dealer 0800 123").commit();
    }

    /**
     * Polls the condition up to 400 times, running pending main-looper work and sleeping 25 ms
     * between checks. This lets background tasks post their results before the test looks at them.
     */
    static void waitFor(BooleanSupplier done) {
        boolean ok = false;
        // The assignment inside the loop condition keeps the result of the last check in ok, and
        // the loop exits as soon as it is true.
        for (int i = 0; i < 400 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test when all 400 checks came out false.
        assertTrue(ok);
    }

    /**
     * Builds a real HomeActivity and takes the intent that its settings button starts, so the
     * settings screen gets the same extras that Home would give it.
     */
    SettingActivity launch(String version) {
        // The version name is what the update check compares against: "1.1" gets "no update
        // found.", while the update test uses "1.0" to be offered one.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = version;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_settings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // The PIN arrives asynchronously, so the PIN assertions depend on this wait.
        waitFor(() -> "0000".equals(Constants.parentPassword));
        return a;
    }

    /**
     * When an entry opens no dialog (Wifi, More Settings), this still returns whatever dialog was
     * shown last. Callers that need a new dialog must compare the result with the one from before
     * the click.
     */
    static Dialog open(SettingActivity a, int position) {
        ((GridView) a.findViewById(R.id.setting_list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        // A missing dialog or view yields "", so an assertEquals fails with a readable message
        // instead of a NullPointerException.
        return d == null || d.findViewById(id) == null ? "" : ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Maps '>' to next, '<' to previous and '!' to search; any other character c presses the view
     * whose id name is "numeric_" + c. For example, "9999>1234!" presses 9 four times, next, then
     * 1, 2, 3, 4 and search.
     */
    static void type(View keyboard, String keys) {
        for (char c : keys.toCharArray())
            keyboard.findViewById(c == '>' ? R.id.numeric_next : c == '<' ? R.id.numeric_previous : c == '!' ? R.id.numeric_search
                    : RuntimeEnvironment.getApplication().getResources().getIdentifier("numeric_" + c, "id", "com.cyritor.cztv2")).performClick();
    }

    /**
     * Reads each entry's label from the adapter's own row view, opens the entry, and checks the
     * outcome that belongs to that label. The count decides which layout ids the PIN dialogs must
     * have.
     */
    void eachEntryOpensWhatItNames(int count) {
        SettingActivity a = launch("1.1");
        GridView grid = a.findViewById(R.id.setting_list);
        assertEquals(count, grid.getAdapter().getCount());
        for (int i = 0; i < count; i++) {
            String name = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textViewsetting)).getText().toString();
            // Remembered so that the Account Info case can wait for a dialog different from this
            // one.
            Dialog before = ShadowDialog.getLatestDialog();
            Dialog d = open(a, i);
            // getNextStartedActivity consumes the intent, so each entry sees only the activity
            // that it started itself.
            Intent started = shadowOf(a).getNextStartedActivity();
            switch (name) {
                case "Wifi":
                    assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
                    break;
                case "More Settings":
                    assertEquals(Settings.ACTION_SETTINGS, started.getAction());
                    break;
                case "Check Updates":
                    // The update check runs in the background, so the test waits for its toast.
                    waitFor(() -> "no update found.".equals(ShadowToast.getTextOfLatestToast()));
                    break;
                case "Contact Us":
                    assertEquals("Dealer 0800 123", text(d, android.R.id.message));
                    break;
                case "Delete All Cache":
                    assertEquals("Are you sure you want to delete all cache data?", text(d, android.R.id.message));
                    break;
                case "Parental Control":
                    // The 13-entry (large) layout uses new_parent_password_et, the other layout
                    // uses new_pass_et.
                    assertNotNull(d.findViewById(count == 13 ? R.id.new_parent_password_et : R.id.new_pass_et));
                    break;
                case "Manage Categories":
                    // On the phone layout this dialog asks for the parent password, and the second
                    // assertion makes sure it is not the change-PIN dialog.
                    assertNotNull(d.findViewById(count == 13 ? R.id.manage_categories_et : R.id.parent_pass_et));
                    assertNull(d.findViewById(R.id.new_pass_et));
                    break;
                case "Account Info":
                    // Account info loads asynchronously, so the test waits for a new dialog whose
                    // expiry date ends with the account's date.
                    waitFor(() -> ShadowDialog.getLatestDialog() != before && text(ShadowDialog.getLatestDialog(), R.id.expiry_date).endsWith("December 31, 2099"));
                    break;
                default: // the option dialogs: the last choice is stored where the other screens read it
                    // Rows of five: label, preference file, key, expected stored value, checkbox
                    // id prefix. For example, "Vod Player" is found at index 10, so it clicks
                    // p1_checkbox and expects "androidplayer" under vodplayeris in the Preferences
                    // file.
                    String[] pref = {"Episodes Order", "PrefTvShowOrder", "PrefTvShowOrderAorD", "Descendingorder", "p2",
                            "Live Player", "TvPreferences", "livetvplayeris", "liveexoplayer", "p2",
                            "Vod Player", "Preferences", "vodplayeris", "androidplayer", "p1",
                            "Zapping Mode", "ZappingPreferences", "playerzapping", "nozapping", "p1",
                            "Manage Live Time", "PrefTimePlayer", "PrefTimePlayerName", "14400000", "p3"};
                    int p = java.util.Arrays.asList(pref).indexOf(name);
                    // A label missing from the table fails with the label as the message.
                    assertTrue(name, p >= 0);
                    ((CheckBox) d.findViewById(a.getResources().getIdentifier(pref[p + 4] + "_checkbox", "id", a.getPackageName()))).performClick();
                    // Closing with cancel must not undo the choice; the stored value is read only
                    // after the dialog closes.
                    d.findViewById(R.id.boot_dialogue_cancel_button).performClick();
                    Map<String, ?> stored = ctx.getSharedPreferences(pref[p + 1], 0).getAll();
                    // String.valueOf lets non-string stored values compare as text, and turns a
                    // missing key into "null", which fails.
                    assertEquals(name, pref[p + 3], String.valueOf(stored.get(pref[p + 2])));
                    assertFalse(d.isShowing());
            }
        }
    }

    /**
     * The "large" qualifier selects the 13-entry grid; without a qualifier the phone grid has 11
     * entries.
     */
    @Test
    @Config(qualifiers = "large")
    public void eachTvGridEntryOpensWhatItNames() {
        eachEntryOpensWhatItNames(13);
    }

    @Test
    public void eachPhoneGridEntryOpensWhatItNames() {
        eachEntryOpensWhatItNames(11);
    }

    @Test
    @Config(qualifiers = "large")
    public void parentalPinChangesOnlyWithTheRightCurrentPin() {
        SettingActivity a = launch("1.1");
        // Position 4 on the large grid is the parental dialog, which holds
        // parent_password_keyboard.
        Dialog d = open(a, 4);
        View keyboard = d.findViewById(R.id.parent_password_keyboard);
        // A wrong current PIN (9999) with the new PIN 1234 must be refused by a toast and leave
        // the PIN unchanged.
        type(keyboard, "9999>1234!");
        assertEquals("Please enter correct parent password", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", Constants.parentPassword);

        ((EditText) d.findViewById(R.id.current_parent_password_et)).setText("");
        ((EditText) d.findViewById(R.id.new_parent_password_et)).setText("");
        // The fields were cleared first so the keys don't append to the old text; '<' moves back
        // to the current-PIN field before 0000 is typed.
        type(keyboard, "<0000>1234!");
        waitFor(() -> "1234".equals(Constants.parentPassword));
        // The new PIN must also be written to the portal's data, not only to Constants.
        assertEquals("1234", ((Map<?, ?>) StandIn.data().get("portal")).get("parent_password"));
        assertFalse(d.isShowing());
    }

    @Test
    @Config(qualifiers = "large")
    public void manageCategoriesOpensOnlyWithThePinAndHidesALiveGenre() {
        SettingActivity a = launch("1.1");
        // Position 5 on the large grid is Manage Categories.
        Dialog d = open(a, 5);
        View keyboard = d.findViewById(R.id.manage_categories_full_keyboard);
        type(keyboard, "1111!");
        // A wrong PIN must not start HideCatActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) d.findViewById(R.id.manage_categories_et)).setText("");
        type(keyboard, "0000!");
        assertEquals(HideCatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Built directly rather than from the captured intent, since only its list behaviour is
        // checked here.
        HideCatActivity hide = Robolectric.buildActivity(HideCatActivity.class).setup().get();
        ListView live = hide.findViewById(R.id.live_hide_list);
        // The adapter appears only after the genres load in the background.
        waitFor(() -> live.getAdapter() != null);
        int sports = ((android.widget.ArrayAdapter<String>) live.getAdapter()).getPosition("Sports");
        View row = live.getAdapter().getView(sports, null, live);
        // Clicking the Sports row unchecks it, which hides that genre; the second click below
        // checks it again.
        live.performItemClick(row, sports, sports);
        assertFalse(((CheckBox) row.findViewById(R.id.cat_checkbox)).isChecked());
        // Sports is missing from the rebuilt list while hidden, and comes back in its original
        // place after the second click.
        assertEquals("[All, News, Kids, Adult]", liveGenres());
        live.performItemClick(row, sports, sports);
        assertEquals("[All, News, Sports, Kids, Adult]", liveGenres());
    }

    /**
     * Clears ChannelManager, fetches the genres again with the current portal credentials, and
     * lets updateCategories apply the stored hidden set. It returns the titles in list form, such
     * as "[All, News, Kids, Adult]".
     */
    String liveGenres() {
        ChannelManager.clearAll();
        ChannelManager.updateCategories(StalkerProtocol.getGenres(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth()), ctx);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (Category c : ChannelManager.getCategories())
            titles.add(c.getTitle());
        return titles.toString();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Version "1.0" makes the portal's update newer, so a dialog with an Update button
        // appears.
        SettingActivity a = launch("1.0");
        // Position 1 on the default grid is Check Updates.
        open(a, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Button update = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] install = new Intent[1];
        // The installer intent is looked for among the application's started activities.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is exposed through the app's content provider authority.
        assertEquals("com.cyritor.cztv2.provider", install[0].getData().getAuthority());
        // Reading the URI back returns the downloaded bytes, proving that the file served by the
        // portal was saved whole.
        assertEquals("cztv2 1.1 update package", new String(ctx.getContentResolver().openInputStream(install[0].getData()).readAllBytes()));
    }
}
