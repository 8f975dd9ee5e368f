/*
 * Checks the home screen after launch. It covers the step map and how it grows and scrolls with
 * the progress saved under ttt and steps_number, and the finally dialog that opens the store once
 * every step is done. It also covers the music and sound toggles with their preferences, tints and
 * players, the rating screen with its saved rating and store button, and the back key, which first
 * shows a loaded interstitial and then closes the activity.
 */
package com.brivetra.puzzlewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivetra.puzzlewords.play.MainFragment;
import com.brivetra.puzzlewords.play.RatingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HomeTest extends AppTest {
    private int tint(int id) {
        // A toggle's on or off state shows as its background tint; the default color is the one
        // used outside pressed or other states.
        return view(id).getBackgroundTintList().getDefaultColor();
    }

    @Test
    public void launchShowsStepMapWithFirstStepCurrent() throws Exception {
        launchConsented();
        assertTrue(screen() instanceof MainFragment);
        // With nothing saved the map has 4 rows, that is 16 step buttons at four per row.
        assertEquals(4, ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(R.mipmap.ic_false, res(step(0).getDrawable()));
        // Only the current step shows ic_false; steps after it are invisible.
        assertEquals(View.INVISIBLE, step(1).getVisibility());
    }

    @Test
    public void theMapGrowsWithProgressAndScrollsToTheCurrentStep() throws Exception {
        // With ttt 43 and 64 steps the map has 64 / 4 = 16 rows, and step 43 is in row 10, far
        // enough down that row 0 is off screen once the map scrolls to it.
        prefs.edit().putInt("ttt", 43).putInt("steps_number", 64).commit();
        launchConsented();
        RecyclerView map = view(R.id.recyclerView);
        assertEquals(16, map.getAdapter().getItemCount());
        // A null holder for row 0 shows the map has scrolled toward the current step.
        assertNull(map.findViewHolderForAdapterPosition(0));
        // A step before the current one is tinted green.
        assertEquals(context.getColor(R.color.colorGreen), step(42).getBackgroundTintList().getDefaultColor());
        assertEquals(R.mipmap.ic_false, res(step(43).getDrawable()));
        assertEquals(View.INVISIBLE, step(44).getVisibility());
    }

    @Test
    public void afterTheLastStepTheFinallyDialogOpensTheStoreOrItsWebPage() throws Exception {
        // ttt equal to steps_number (both 3) means every step is done, so the finally dialog shows
        // at launch; sound is off, so the ok click must play no click sound.
        prefs.edit().putInt("ttt", 3).putInt("steps_number", 3).putBoolean("sound", false).commit();
        launchConsented();
        assertEquals(context.getString(R.string.msg_finally), dialogText());
        dialog().findViewById(R.id.ask_btn_ok).performClick();
        assertStoreOpened();
        assertFalse(shadowOf(activity.clickSoundPool).wasResourcePlayed(R.raw.click));

        // From here startActivity fails for an intent that no activity resolves, so the market
        // link cannot open; with a browser registered for https, ok must fall back to the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Recreating builds a new activity, so it is read again from the controller and idled
        // until the finally dialog shows anew.
        controller.recreate();
        activity = (MainActivity) controller.get();
        idle();
        dialog().findViewById(R.id.ask_btn_ok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.brivetra.puzzlewords",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void musicToggleSavesTintsAndPausesOrStartsTheMusic() throws Exception {
        launchConsented();
        // With no music preference saved, music plays from launch.
        assertTrue(activity.musicPlayer.isPlaying());
        click(R.id.btn_music);
        assertFalse(prefs.getBoolean("music", true));
        assertEquals(context.getColor(R.color.color_red), tint(R.id.btn_music));
        assertFalse(activity.musicPlayer.isPlaying());
        // After music is turned off, a pause and resume must not restart it.
        controller.pause().resume();
        assertFalse(activity.musicPlayer.isPlaying());
        click(R.id.btn_music);
        assertTrue(prefs.getBoolean("music", false));
        assertEquals(context.getColor(R.color.color_green), tint(R.id.btn_music));
        assertTrue(activity.musicPlayer.isPlaying());
        controller.pause();
        assertFalse(activity.musicPlayer.isPlaying());
        controller.resume();
        assertTrue(activity.musicPlayer.isPlaying());
        // Destroying the activity must release the player, leaving it in the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.musicPlayer).getState());
    }

    @Test
    public void soundToggleSilencesEveryClick() throws Exception {
        launchConsented();
        click(R.id.btn_sound);
        assertFalse(prefs.getBoolean("sound", true));
        assertEquals(context.getColor(R.color.color_red), tint(R.id.btn_sound));
        // Forgets the sounds played so far, so the check below sees only what played after sound
        // was turned off.
        shadowOf(activity.buttonSoundPool).clearPlayed();
        // Two button actions, opening rating and going back, must play no btn3 while sound is off.
        click(R.id.btn_rating);
        activity.onBackPressed();
        idle();
        assertFalse(shadowOf(activity.buttonSoundPool).wasResourcePlayed(R.raw.btn3));
        click(R.id.btn_sound);
        assertTrue(prefs.getBoolean("sound", false));
        assertEquals(context.getColor(R.color.color_green), tint(R.id.btn_sound));
        // The click that turns sound back on already plays btn3.
        assertTrue(shadowOf(activity.buttonSoundPool).wasResourcePlayed(R.raw.btn3));
    }

    @Test
    public void ratingFiveIsSavedAndOffersTheStore() throws Exception {
        launchConsented();
        // btn_rating is the home's rating button here; on the rating screen the same id submits
        // the rating below.
        click(R.id.btn_rating);
        assertTrue(screen() instanceof RatingFragment);
        ((RatingBar) view(R.id.ratingBar)).setRating(5);
        // The label follows the bar as value/5.
        assertEquals("5/5", ((TextView) view(R.id.tv_rating)).getText().toString());
        click(R.id.btn_rating);
        // 6 is the default, so a rating that was never saved fails this check.
        assertEquals(5, prefs.getInt("rate2", 6));
        // Submitting swaps the first layout for the second, and a rating of 5 shows the store
        // button there.
        assertEquals(View.VISIBLE, view(R.id.lay_rating2).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lay_rating1).getVisibility());
        click(R.id.btn_rating2);
        assertStoreOpened();
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void aSavedRatingUnderFiveHidesTheStoreButton() throws Exception {
        // A rating saved before launch opens the rating screen straight in its second layout, and
        // 3 hides the store button.
        prefs.edit().putInt("rate2", 3).commit();
        launchConsented();
        click(R.id.btn_rating);
        assertEquals(View.VISIBLE, view(R.id.lay_rating2).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_rating2).getVisibility());
    }

    @Test
    public void backOnHomeShowsALoadedInterstitialOnceThenCloses() throws Exception {
        launchConsented();
        assertTrue(activity.interstitialAd.isLoaded());
        // The first back shows the ad, which leaves it unloaded, and keeps the activity open; the
        // second back, with no loaded ad, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.interstitialAd.isLoaded());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
