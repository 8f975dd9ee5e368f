/*
 * Stand-in for the Consent SDK's consent status (no consent server here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
