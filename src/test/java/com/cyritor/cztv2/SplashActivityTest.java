/*
 * Robolectric tests of SplashActivity's start, with the device's MAC set through the Wi-Fi
 * connection info. The start first ends in a block dialog. Tests then run ApplicationSetupTask1
 * themselves to reach the provider setup dialog, or first store a finished setup and provider 333
 * so the run goes on to the portal connection. Helpers find on-screen keyboard keys by their
 * label, gather the non-button texts of a view tree, and advance the main looper clock while
 * polling. Before each test the StandIn servers are started and Constants.stalkerProtocolStatus is
 * reset; after each test the activity is destroyed.
 */
package com.cyritor.cztv2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyritor.cztv2.Config.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The start, the provider setup and the portal connection. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Kept so that stop can destroy the activity; every test creates it through launch.
     */
    ActivityController<SplashActivity> controller;
    SplashActivity splash;
    /**
     * The first dialog of the start; tests wait for a dialog other than this one.
     */
    Dialog blockDialog;

    @Before
    public void start() {
        StandIn.start();
        // Resets the status to -1 so that a 0 or 1 left over from an earlier test can't satisfy a
        // later assertion.
        Constants.stalkerProtocolStatus = -1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /** The start for a device with this MAC: the device notify refuses, the block dialog shows the MAC. */
    void launch(String mac) {
        // The activity reads the MAC from the Wi-Fi connection info, so the shadow WifiManager is
        // given one with this address.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        // The start ends in the block dialog once the notify check has refused the device.
        await(() -> ShadowDialog.getLatestDialog() != null);
        blockDialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Each of up to 300 rounds sleeps 20 ms and then moves the main looper clock 100 ms ahead.
     * Delayed posts such as retries and timeouts therefore fire without real waiting.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Walks the tree depth first and appends each TextView's text plus "|", skipping Buttons so
     * that keyboard labels stay out. The block dialog gives "Your Device Has Been Blocked.|MAC:
     * …|".
     */
    static String texts(View v) {
        if (v instanceof ViewGroup) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            return s.toString();
        }
        return v instanceof TextView && !(v instanceof Button) ? ((TextView) v).getText() + "|" : "";
    }

    /** Presses the on-screen keys of each character, or the key named by the whole label. */
    static void type(View keyboard, String text) {
        // A whole label such as "Next", "Connect" or "Del" is pressed as one key. Otherwise each
        // character is pressed in turn, so "ann" presses a, n, n.
        Button key = key(keyboard, text);
        if (key != null)
            key.performClick();
        else
            for (char c : text.toCharArray())
                key(keyboard, String.valueOf(c)).performClick();
    }

    /**
     * Only shown buttons match, and the first match in depth-first order wins; a label with no key
     * returns null.
     */
    static Button key(View v, String label) {
        if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(label))
            return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = key(((ViewGroup) v).getChildAt(i), label);
            if (b != null)
                return b;
        }
        return null;
    }

    /**
     * Only the most recent toast is compared.
     */
    boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Peeks rather than takes, so repeated polling doesn't consume the intent.
     */
    boolean started(Class<?> screen) {
        Intent next = shadowOf(splash).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(screen.getName());
    }

    /** Behind the notify check: the stored provider 333 connects this device. */
    void connect(String mac) {
        // Marking the setup done and storing provider id 333 lets the run of ApplicationSetupTask1
        // lead to the connection instead of the setup dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit().putString("providersetup", "done").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.APP_PREF_FILE, 0).edit()
                .putString(SplashActivity.APP_PREF_ID, "333").commit();
        launch(mac);
        splash.new ApplicationSetupTask1(Constants.appSetupUrl1).execute();
    }

    @Test
    public void theStartEndsInTheBlockDialogWithTheMac() {
        launch(StandIn.UNKNOWN);
        assertEquals("Your Device Has Been Blocked.|MAC: " + StandIn.UNKNOWN + "|", texts(blockDialog.findViewById(R.id.top_relative_layout)));
        assertFalse(shadowOf(blockDialog).isCancelable() || started(HomeActivity.class));
    }

    @Test
    public void theSetupChecksTheFieldsThenStoresTheProviderAndRegisters() {
        launch(StandIn.UNKNOWN);
        splash.new ApplicationSetupTask1(Constants.appSetupUrl1).execute();
        await(() -> ShadowDialog.getLatestDialog() != blockDialog);
        // The provider list from the first source has two entries.
        assertEquals(2, splash.portalsInfo.size());
        Dialog setup = ShadowDialog.getLatestDialog();
        View keyboard = setup.findViewById(R.id.full_keyboard);
        // Next with an empty name is refused with a toast.
        type(keyboard, "Next");
        assertTrue(toasted("Name cannot be empty."));
        type(keyboard, "ann");
        type(keyboard, "Next");
        type(keyboard, "ann@mail");
        type(keyboard, "Next");
        // "ann@mail" has no dot after the @ part and is refused; ".com" is then added to the same
        // field.
        assertTrue(toasted("Please Enter Valid Email Address"));
        type(keyboard, ".com");
        type(keyboard, "Next");
        type(keyboard, "5550100");
        type(keyboard, "Connect");
        assertTrue(toasted("Setup Successfully Done."));
        // The title text "Setup|" is dropped. The "+44" shown beside the number is joined to it
        // when registering, which sends "+445550100".
        assertEquals("ann|ann@mail.com|+44|5550100|", texts(setup.findViewById(R.id.top_relative_layout)).replace("Setup|", ""));
        // A successful setup stores the provider's portal URL under APP_PREF_URL.
        assertEquals(Constants.backendBase + "/stalker_portal/c/", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SplashActivity.APP_PREF_FILE, 0).getString(SplashActivity.APP_PREF_URL, ""));
        List<Object> registrations = StandInServer.records("registrations");
        // The registration is sent in the background, so the test waits for a record with this MAC
        // and then checks the newest one.
        await(() -> registrations.stream().anyMatch(r -> StandIn.UNKNOWN.equals(((Map<?, ?>) r).get("mac"))));
        Map<?, ?> sent = (Map<?, ?>) registrations.get(registrations.size() - 1);
        assertEquals("ann ann@mail.com +445550100 333", sent.get("name") + " " + sent.get("email") + " " + sent.get("phone") + " " + sent.get("provider"));
    }

    /** Every key shown is wide enough for a remote and for its whole label, and tall enough. */
    static void assertUsable(View v, int minWidth) {
        // For each shown Button the width must reach minWidth and the measured label width, and
        // the height must be at least 40 px. The failure message carries the label and the width.
        if (v instanceof Button && v.isShown()) {
            Button key = (Button) v;
            assertTrue(key.getText() + " " + key.getWidth(), key.getWidth() >= minWidth
                    && key.getWidth() >= key.getPaint().measureText(key.getText().toString()) && key.getHeight() >= 40);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            assertUsable(((ViewGroup) v).getChildAt(i), minWidth);
    }

    /**
     * At mdpi one dp equals one pixel, so the 640 below is half of the 1280 px screen width.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void theSetupDialogsKeysAndFieldsHaveAUsableWidthOnATvScreen() {
        launch(StandIn.UNKNOWN);
        splash.new ApplicationSetupTask1(Constants.appSetupUrl1).execute();
        await(() -> ShadowDialog.getLatestDialog() != blockDialog);
        Dialog setup = ShadowDialog.getLatestDialog();
        for (int field : new int[]{R.id.new_name_et, R.id.new_email_et, R.id.new_phone_et})
            assertTrue(setup.findViewById(field).getWidth() >= 640);
        assertUsable(setup.findViewById(R.id.full_keyboard), 48);
    }

    @Test
    public void anEmptyProviderListFallsBackToTheSecondSource() {
        launch(StandIn.UNKNOWN);
        // This URL gives a list with no providers, so the task toasts and takes the second source,
        // which gives one provider.
        splash.new ApplicationSetupTask1(Constants.backendBase + "/api/none.xml").execute();
        await(() -> ShadowDialog.getLatestDialog() != blockDialog);
        assertEquals("Trying other source.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, splash.portalsInfo.size());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.new_name_et));
    }

    @Test
    public void aKnownDeviceConnectsToHome() {
        // The ACTIVE account connects and reaches Home with profile status 0.
        connect(StandIn.ACTIVE);
        await(() -> started(HomeActivity.class));
        assertEquals(0, Constants.stalkerProtocolStatus);
    }

    @Test
    public void anUnreachablePortalIsRetriedThenTheErrorDialogShows() {
        launch(StandIn.ACTIVE);
        // Port 1 on localhost refuses connections, so every attempt to reach the portal fails.
        Constants.connectedServerName = "http://127.0.0.1:1/stalker_portal/c/";
        // Set by the test so that the splash goes on trying to connect to this portal.
        splash.neverConnected = true;
        await(() -> "Please wait.".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> ShadowDialog.getLatestDialog() != blockDialog);
        // Counts every toast shown in this test, including the one from the wait above.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Please make sure that your device is properly connected to Internet."));
    }

    @Test
    public void anExpiredAccountEndsInTheBlockDialog() {
        // For the expired account the connection ends in a second block dialog that shows its MAC.
        connect(StandIn.EXPIRED);
        await(() -> ShadowDialog.getLatestDialog() != blockDialog);
        assertEquals("Your Device Has Been Blocked.|MAC: " + StandIn.EXPIRED + "|",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.top_relative_layout)));
    }

    @Test
    public void anAccountWithinItsExpiryLogsInOnTheKeyboard() {
        // LOGIN_LATER is within its expiry, so it gets a login dialog instead of the block dialog.
        connect(StandIn.LOGIN_LATER);
        await(() -> ShadowDialog.getLatestDialog() != blockDialog);
        Dialog auth = ShadowDialog.getLatestDialog();
        View keyboard = auth.findViewById(R.id.full_keyboard);
        type(keyboard, "Next");
        assertTrue(toasted("UserName cannot be empty."));
        type(keyboard, "dave");
        type(keyboard, "Next");
        type(keyboard, "dave5");
        type(keyboard, "Continue");
        // The wrong password dave5 fails; Del then removes one character and 4 turns it into
        // dave4.
        await(() -> toasted("Authentication Failed."));
        type(keyboard, "Del");
        type(keyboard, "4");
        type(keyboard, "Continue");
        await(() -> started(HomeActivity.class));
        // The accepted password is stored for later starts.
        assertEquals("dave4", RuntimeEnvironment.getApplication().getSharedPreferences("PrefUserFile", 0).getString("prefPassword", ""));
    }

    @Test
    public void anExpiredAccountsLoginOnANewBoxGetsNoLiveTv() {
        // An unknown MAC logs in with the expired account's credentials (carol/carol3 in StandIn).
        connect(StandIn.UNKNOWN);
        await(() -> ShadowDialog.getLatestDialog() != blockDialog);
        View keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.full_keyboard);
        type(keyboard, "carol");
        type(keyboard, "Next");
        type(keyboard, "carol3");
        type(keyboard, "Continue");
        await(() -> started(HomeActivity.class));
        assertEquals("User Successfully Added.", ShadowToast.getTextOfLatestToast());
        // Status 1 goes with portal lists that come back empty, as the two assertions below check.
        assertEquals(1, Constants.stalkerProtocolStatus);
        String m = StalkerThread.getMac(), h = StalkerThread.getHost(), a = StalkerThread.getAuth();
        assertTrue(StalkerProtocol.getGenres(m, h, a).isEmpty());
        assertTrue(StalkerProtocol.getAllChannels(m, h, a).isEmpty());
    }
}
