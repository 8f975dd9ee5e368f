/*
 * Base for the app's Robolectric tests. Each test launches the activity named by the package's
 * launch intent and keeps its controller in a field, so that subclasses can pause, resume,
 * recreate or destroy it. Tests drive the UI by view id and idle the main looper after each
 * action, so that posted work runs before they assert. Every media source gets a fixed media info
 * before each test, and consent can be stored before launch so that no consent dialog covers the
 * home. The helpers read back the current fragment, the latest dialog, drawable resource ids and
 * the next started activity.
 */
package com.brivetra.puzzlewords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as the launcher does, on a host that knows the app's media. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The application context's default preferences are the ones the app reads, so values a test
     * commits here before launch are what the app sees.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    protected MainActivity activity;
    /**
     * Each call to launch replaces both this field and activity, so later lifecycle calls act on
     * the newest launch.
     */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void knowMedia() {
        // Robolectric's ShadowMediaPlayer answers every data source with a duration of 3,600,000
        // ms (one hour) and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** A user who already answered the consent question, so that no dialog covers the home. */
    protected MainActivity launchConsented() throws Exception {
        // Stored before launch, so the consent status the app reads back is already answered.
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        return launch();
    }

    protected MainActivity launch() throws Exception {
        // Asks the package manager for the launcher intent, so the test starts whatever the
        // manifest marks as launcher; if there is none the intent is null and the next line
        // throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible in that order, so the
        // activity is on screen when it returns.
        controller = Robolectric.buildActivity(launcher, intent).setup();
        // Throws ClassCastException if the launcher activity is not a MainActivity.
        activity = (MainActivity) controller.get();
        // Runs work posted during startup, such as the consent update answer, which arrives as a
        // post to the main looper, before the caller asserts.
        idle();
        return activity;
    }

    protected static void idle() {
        // Moves the paused main looper's clock 1 s ahead and runs every task due by then; posts
        // delayed longer than that need another call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        // performClick runs the listener synchronously, and the idle that follows runs what the
        // listener posted, such as fragment transactions.
        view(id).performClick();
        idle();
    }

    /**
     * Each map row holds four step buttons, taken in the order of these ids.
     */
    private static final int[] STEP_BUTTONS = {R.id.floatingActionButton1, R.id.floatingActionButton2,
            R.id.floatingActionButton3, R.id.floatingActionButton4};

    /** The button of step k on the map. */
    protected FloatingActionButton step(int k) {
        RecyclerView map = view(R.id.recyclerView);
        // Step k sits in row k / 4 at button k % 4; for example, step 43 is row 10, fourth button.
        // A row that is not laid out gives a null holder, so this throws for a step scrolled off
        // screen.
        return map.findViewHolderForAdapterPosition(k / 4).itemView.findViewById(STEP_BUTTONS[k % 4]);
    }

    /** Taps step k on the map, as a user opens a step. */
    protected void openStep(int k) {
        step(k).performClick();
        idle();
    }

    /** The resource a drawable was loaded from. */
    protected static int res(Drawable drawable) {
        // Compares drawables by the resource they came from, so a test can check which image is
        // shown without comparing bitmaps.
        return shadowOf(drawable).getCreatedFromResId();
    }

    protected Fragment screen() {
        // A fragment transaction only shows up here after an idle has run it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The store page was opened through its market: link. */
    protected void assertStoreOpened() {
        // Takes the next started activity off the shadow's queue, so a second call checks a later
        // start.
        assertEquals("market://details?id=com.brivetra.puzzlewords", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    protected static AlertDialog dialog() {
        // The latest dialog that was shown may already be dismissed; callers check isShowing where
        // that matters.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The message of the latest ask_dialog. */
    protected static String dialogText() {
        // Throws NullPointerException when the latest dialog has no ask_tv view, as with the
        // consent dialog.
        return ((TextView) dialog().findViewById(R.id.ask_tv)).getText().toString();
    }
}
