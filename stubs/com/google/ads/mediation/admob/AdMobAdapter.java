/*
 * Stand-in for the AdMob mediation adapter (no ad service here): the app only names its class
 * as the key of its ad request extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
