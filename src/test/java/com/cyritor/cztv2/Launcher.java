/*
 * Plays the host for a full app run under Robolectric. It polls in 100 ms ticks, advancing the
 * paused main looper by the same amount while real time passes for background threads. On each
 * tick it follows any activity the front one started and flattens the visible texts of that
 * activity and its open dialogs into one line. That line is printed only when it changes, along
 * with any new toast.
 */
package com.cyritor.cztv2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test; the normal test run leaves it out): does the host's part and no more. It
 * starts the stand-in servers, launches SplashActivity with storage granted, lets the main looper
 * and the app's background work run for -Dlaunch.seconds (default 30) and prints each screen that
 * comes to the front, starting the activities the app asks for.
 * Run: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        StandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity front = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String shown = "";
        int toasts = 0;
        // Ten ticks per second, so the default of 30 seconds gives 300 ticks.
        for (long t = 0; t < Long.getLong("launch.seconds", 30) * 10; t++) {
            // The sleep gives threads real time, and idleFor makes looper callbacks posted with
            // delays come due.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent, so each start is built once. It is built
            // by class name and with the intent, so its extras arrive.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            StringBuilder screen = new StringBuilder("[" + front.getClass().getSimpleName() + "]");
            texts(front.getWindow().getDecorView(), screen);
            // isShowing and owner keep only the dialogs that are still open on the current front
            // activity.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && owner(d.getContext()) == front) {
                    texts(d.getWindow().getDecorView(), screen.append("\n  [dialog]"));
                }
            }
            // Printing only on change means a still screen yields one line, not one per tick.
            if (!screen.toString().equals(shown)) {
                System.out.println(shown = screen.toString());
            }
            // Counting rather than comparing text reports a repeated toast too.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Unwraps wrapper contexts, such as a dialog's theme wrapper, down to the Activity. Activity
     * is itself a ContextWrapper, so the recursion must stop there for the identity check against
     * front.
     */
    private static Context owner(Context c) {
        return c instanceof ContextWrapper && !(c instanceof Activity) ? owner(((ContextWrapper) c).getBaseContext()) : c;
    }

    /**
     * Walks visible views depth first. EditText is tested before TextView because it is one,
     * giving e.g. " | Password: abc". A keyboard prints as one marker instead of its keys, and
     * empty TextViews add nothing.
     */
    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof FullKeyboard) {
            out.append(" | <keyboard>");
        } else if (v instanceof EditText) {
            out.append(" | ").append(((EditText) v).getHint()).append(": ").append(((EditText) v).getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" | ").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
