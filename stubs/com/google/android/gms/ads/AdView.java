/*
 * Stand-in for Google Mobile Ads' banner view (no ad service here): a plain, empty view that a
 * layout can hold. loadAd does nothing; there is no banner to draw.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
