/*
 * Stand-in for Google Mobile Ads' AdRequest (no ad service here): the builder takes the extras
 * bundle that the app adds for each mediation adapter; with no ad service, nothing reads it.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
