/*
 * Stand-in for the Consent SDK's debug geography (no consent server here).
 */
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
