/*
 * Static helpers shared across the app: they look up navigation titles and icons by menu position,
 * read and write boolean options in the preferences that SearchHistory exposes, and round doubles.
 * They also keep a banner ad refreshing with a fallback banner, and build the Google Analytics
 * tracker. The option getter and setter use the same preferences store, so a value saved by
 * setOption is what getOption reads back.
 */
package com.evnovan.taxi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evnovan.taxi.meter.hk.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * 工具类
 *
 */
public class Utils {
    /**
     * Indexed by navigation position across 14 slots; a 0 entry holds no drawable, so positions
     * 0–4, 7 and 11 have no icon here.
     */
    public static int[] iconNavigation = {
        0, 0, 0, 0, 0,
        R.drawable.ic_history_white,
        R.drawable.ic_receipt_white,
        0,
        R.drawable.ic_translate_white,
        R.drawable.ic_info_outline_white,
        R.drawable.ic_action_discard,
        0,
        R.drawable.ic_action_map,
        R.drawable.ic_action_share
    };

    /**
     * Find the title by the navigation clicked navigationItem.
     *
     * @param posicao
     * @return Name of the navigationItem screen
     */
    public static String getTitleItem(Context context, int posicao) {

        String[] titulos;
        // The array is reloaded on every call, and a posicao outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        titulos = context.getResources().getStringArray(R.array.nav_menu_items);
        return titulos[posicao];

    }


    public static boolean getOption(Context _context, String key,
                                    boolean defaultValue) {
        // A new SearchHistory is built on each call only to reach its SharedPreferences.
        SearchHistory dbHistory = new SearchHistory(_context);
        SharedPreferences prefsPrivate = dbHistory.getSharedPreferences();
        return prefsPrivate.getBoolean(key, defaultValue);
    }

    public static boolean getOption(Context _context, String key) {
        // An unset key reads as true with this overload.
        return getOption(_context, key, true);
    }

    public static void setOption(Context _context, String key, boolean value) {
        SearchHistory dbHistory = new SearchHistory(_context);
        SharedPreferences prefsPrivate = dbHistory.getSharedPreferences();
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.putBoolean(key, value);
        // commit writes synchronously and returns only after the store is updated, so a getOption
        // right after sees the new value.
        prefsPrivateEditor.commit();
    }

    public static double round(double value, int places) {
        // Negative places are rejected before any rounding.
        if (places < 0)
            throw new IllegalArgumentException();

        // BigDecimal(double) keeps the exact binary value, so round(2.675, 2) gives 2.67, because
        // 2.675 is stored slightly below that.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }




    /**
     * Each run installs a listener and requests a publisher ad. On success it shows that layout,
     * hides the fallback AdView and schedules itself again after 60 seconds. On failure it hides
     * the layout, loads and shows the fallback, and cancels pending reruns, so refreshing stops
     * until run is posted again.
     */
    public static class RefreshRunnable implements Runnable {

        RelativeLayout dfpAdLayout;
        private PublisherAdView dfpAdView;
        AdView adView;
        Runnable refreshRunnable;
        Handler refreshHandler;
        private final int REFRESH_RATE_IN_SECONDS = 60;

        public RefreshRunnable(RelativeLayout _dfpAdLayout,
                               PublisherAdView _dfpAdView,
                               AdView _adView,
                               Handler _refreshHandler) {
            dfpAdLayout = _dfpAdLayout;
            dfpAdView = _dfpAdView;
            adView = _adView;
            // Stored so the anonymous listener can refer to this runnable when posting or removing
            // it.
            refreshRunnable = this;
            refreshHandler = _refreshHandler;
        }

        @Override
        public void run() {

            // Loading
            dfpAdView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            dfpAdLayout.setVisibility(View.GONE);
                                            if (adView != null) {
                                                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                                adView.loadAd(adRequestBuilder.build());
                                                adView.setVisibility(View.VISIBLE);
                                            }
                                            if(refreshHandler != null){
                                                refreshHandler.removeCallbacks(refreshRunnable);
                                            }
                                        }

                                        @Override
                                        public void onAdLeftApplication() {
                                        }

                                        @Override
                                        public void onAdOpened() {
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            dfpAdLayout.setVisibility(View.VISIBLE);
                                            if (adView != null) {
                                                adView.setVisibility((View.GONE));
                                            }
                                            if (refreshHandler != null) {
                                                // Removing before posting keeps at most one refresh
                                                // queued; 60 * 1000 gives a delay of 60000 ms.
                                                refreshHandler.removeCallbacks(refreshRunnable);
                                                refreshHandler.postDelayed(refreshRunnable, REFRESH_RATE_IN_SECONDS*1000);
                                            }
                                        }
                                    }
            );

            // The request is issued only after the listener is in place, so its callbacks reach
            // the handlers above.
            dfpAdView.loadAd(new PublisherAdRequest.Builder().build());

        }
    }




    /**
     * getTracker only ever uses APP_TRACKER.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Each call builds a new tracker for TaxiConfig.PROPERTY_ID and replaces the APP_TRACKER
     * entry, so the map holds the latest one. synchronized serialises updates to the shared
     * HashMap.
     */
    synchronized public static Tracker getTracker(Context c) {
        TrackerName tr = TrackerName.APP_TRACKER;
        Tracker t;

        GoogleAnalytics GA = GoogleAnalytics.getInstance(c);
        t = GA.newTracker(TaxiConfig.PROPERTY_ID);
        mTrackers.put(tr, t);
        // Advertising-id collection is enabled on the new tracker before it is returned.
        mTrackers.get(tr).enableAdvertisingIdCollection(true);

        return mTrackers.get(tr);
    }

}
