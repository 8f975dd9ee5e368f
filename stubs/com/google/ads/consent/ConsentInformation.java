/*
 * Stand-in for the Consent SDK's ConsentInformation (no consent server here). The status is
 * saved in the app's SharedPreferences and starts UNKNOWN; an update answers with the saved
 * status on the main thread. Without the server the user's location is unknown, so it counts as
 * possibly in the EEA, and a debug geography or test device changes nothing.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {
    private static final String STATUS = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(STATUS, consentStatus.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = ConsentStatus.valueOf(prefs.getString(STATUS, ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography debugGeography) {
    }

    public List<AdProvider> getAdProviders() {
        return Arrays.asList(
                new AdProvider("Google", "https://policies.google.com/technologies/partner-sites"),
                new AdProvider("AdMob", "https://support.google.com/admob/answer/6128543"));
    }
}
