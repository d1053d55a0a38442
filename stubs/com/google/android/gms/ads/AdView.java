/*
 * Stand-in for Google's ad SDK, which needs Google's ad service and is not rebuilt here: a plain
 * grey placeholder that says "Ad". With no ad server a banner load shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(0xFFBDBDBD);
        setTextColor(0xFF212121);
    }

    public void loadAd(AdRequest request) {
        // Only logs here, whereas the SDK fetches an ad and reports the result to its listener.
        Log.i("Ads", "banner load: no ad server, no fill");
    }
}
