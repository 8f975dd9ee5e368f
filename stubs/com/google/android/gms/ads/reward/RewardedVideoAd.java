/*
 * Stand-in for Google Mobile Ads' rewarded video ad, under the short member names the app calls
 * (no ad service here). loadAd loads an ad on the main thread's next turn and tells the listener
 * a(); a() tells whether one is loaded; b() shows it: the listener hears b() opened, c() started,
 * the reward a(reward), then d() closed, and the ad is used up. a(listener) sets the listener;
 * a, b and c(Context) pause, resume and destroy, which have no playback to act on here.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c listener;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.a();
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded)
            return;
        loaded = false;
        if (listener != null) {
            listener.b();
            listener.c();
            listener.a(new a());
            listener.d();
        }
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(Context context) {
    }

    public void b(Context context) {
    }

    public void c(Context context) {
    }
}
