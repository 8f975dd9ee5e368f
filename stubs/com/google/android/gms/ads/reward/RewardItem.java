/*
 * Stand-in for Google Mobile Ads' reward item (no ad service here); the app reads nothing from it.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
