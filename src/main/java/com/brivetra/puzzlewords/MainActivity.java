/*
 * Single activity that hosts the game's screens as fragments in one content frame and owns the
 * state they share: preferences, screen width, music, sound pools and ads. onCreate sets these up
 * in order, shows the main screen, and hands ad loading to a ConsentManager, whose callbacks call
 * back into loadPersonalizedAds or loadNonPersonalizedAds. showScreen swaps fragments and tracks
 * whether the rating screen is showing, and onBackPressed uses that flag to return to the main
 * screen instead of leaving.
 */
package com.brivetra.puzzlewords;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.brivetra.puzzlewords.play.MainFragment;
import com.brivetra.puzzlewords.play.PlayFragment;
import com.brivetra.puzzlewords.play.RatingFragment;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    public SharedPreferences prefs;

    public int screenWidth;

    public MediaPlayer musicPlayer;
    public SoundPool clickSoundPool, trueSoundPool, buttonSoundPool;
    public int clickSoundId, trueSoundId, buttonSoundId;
    public Boolean soundEnabled, musicEnabled;

    /**
     * True only while the rating screen, screen 2, is showing; showScreen resets it on every call.
     */
    public Boolean inResultScreen = false;

    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedAd;

    public ConsentManager consentManager;

    private AdView adView;

    /**
     * screen selects 0 for the main screen, 1 for play or 2 for rating; currentStep is used only
     * for the play screen, where 1000 means no step argument.
     */
    public void showScreen(int screen, int currentStep) {
        Fragment fragment = null;
        inResultScreen = false;

        if (screen == 0)
            fragment = new MainFragment();
        else if (screen == 1) {
            fragment = new PlayFragment();

            // Add arguments to fragment
            if (currentStep != 1000) {
                // For example showScreen(1, 5) gives the play fragment a step_id of 5, while
                // showScreen(1, 1000) gives it no arguments.
                Bundle bundle = new Bundle(1);
                bundle.putInt("step_id", currentStep);
                fragment.setArguments(bundle);
            }
        }
        else if (screen == 2) {
            fragment = new RatingFragment();
            inResultScreen = true;
        }

        // Push it
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    /**
     * Reports whether any network is connected. On Lollipop and later it checks every network,
     * while older versions count only networks whose type name is WIFI or MOBILE, compared without
     * regard to case.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network network : cm.getAllNetworks()) {
                if (cm.getNetworkInfo(network).getState().equals(NetworkInfo.State.CONNECTED))
                    return true;
            }
        } else {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo inf : netInfo) {
                if (inf.getTypeName().equalsIgnoreCase("WIFI"))
                    if (inf.isConnected())
                        return true;

                if (inf.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (inf.isConnected())
                        return true;
            }
        }
        return false;
    }

    /**
     * Builds two requests with the same extras, one for the interstitial and one for the banner,
     * both limited to G-rated content. interstitialAd and adView must be set before this runs, and
     * onCreate sets them before it starts the consent lookup.
     */
    public void loadPersonalizedAds() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build(); // serve personalized ads

        // Load request to google
        interstitialAd.loadAd(adRequest);

        // Banner Ad
        AdRequest adRequets = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Load it
        adView.loadAd(adRequets);

        Log.i("tagg", "1");
    }

    public void loadNonPersonalizedAds() {
        Bundle extras = new Bundle();
        // The npa extra set to "1" is the only difference from loadPersonalizedAds and asks for
        // non-personalized ads.
        extras.putString("npa", "1"); // gives npa in ad request
        extras.putString("max_ad_content_rating", "G");

        // Inter ad
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Load request to google
        interstitialAd.loadAd(adRequest);

        // Banner Ad
        AdRequest adRequets = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Load it
        adView.loadAd(adRequets);
        Log.i("tagg", "2");
    }

    /**
     * Called from onCreate only when isOnline reports a connection; the request carries the same G
     * rating limit as the other ad loads.
     */
    public void loadRewardedAd() {
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .build();
        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
    }

    @Override
    public void onBackPressed() {

        // From the rating screen, back returns to the main screen instead of leaving or showing an
        // ad.
        if (inResultScreen){
            showScreen(0, 1000);
            return;
        }

        // When an interstitial is loaded, this back press shows it and does not leave the
        // activity; the default back handling runs only when no ad is ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Determine screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width in pixels of the default display, taken once here.
        screenWidth = size.x;

        // should show first screen
        showScreen(0, 1000);

        // Initialize sounds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and later build each pool with the builder limited to one stream; older
            // versions use the constructor with up to 10 streams on the music stream.
            clickSoundPool = new SoundPool.Builder()
                    .setMaxStreams(1).build();
            trueSoundPool = new SoundPool.Builder()
                    .setMaxStreams(1).build();
            buttonSoundPool = new SoundPool.Builder()
                    .setMaxStreams(1).build();
        }
        else{
            clickSoundPool = new SoundPool(
                    10, AudioManager.STREAM_MUSIC, 1);

            trueSoundPool = new SoundPool(
                    10, AudioManager.STREAM_MUSIC, 1);

            buttonSoundPool = new SoundPool(
                    10, AudioManager.STREAM_MUSIC, 1);
        }

        clickSoundId = clickSoundPool.load(this, R.raw.click, 1);
        trueSoundId = trueSoundPool.load(this, R.raw.truee, 1);
        // Button sound pool
        buttonSoundId = buttonSoundPool.load(this, R.raw.btn3, 1);

        musicEnabled = prefs.getBoolean("music", true);
        soundEnabled = prefs.getBoolean("sound", true);

        // Initialize background music player
        musicPlayer = MediaPlayer.create(this, R.raw.nsm);
        // Loops continuously at a tenth of full volume on both channels; playback starts in
        // onResume when the music preference is on.
        musicPlayer.setLooping(true);
        musicPlayer.setVolume(0.1f, 0.1f); // Quiet

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        adView = findViewById(R.id.adView);

        // Interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Reward
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

        // if there's internet load reward add
        if (isOnline(getApplicationContext()))
            loadRewardedAd();

        // active consent manager
        String[] publisherIdsArray = new String[]{"YOUR_PUBLISHER_ID"};
        // Created last, after interstitialAd and adView exist, because the consent result can call
        // either ad load.
        consentManager = new ConsentManager(this, this, publisherIdsArray);
        consentManager.requestConsentUpdate(null);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Checks the stored preference rather than musicEnabled, so a change saved to prefs takes
        // effect on the next pause or resume.
        if (prefs.getBoolean("music", true))
            musicPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (prefs.getBoolean("music", true))
            musicPlayer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A recreated activity makes its own player and pools in onCreate.
        musicPlayer.release();
        clickSoundPool.release();
        trueSoundPool.release();
        buttonSoundPool.release();
    }
}
