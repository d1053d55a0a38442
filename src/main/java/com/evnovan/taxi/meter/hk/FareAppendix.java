/*
 * Shows the fare appendix screen in the language saved in preferences, with an up button and a
 * subtitle on the action bar and two colored taxi headers, and it reports a screen view to the
 * analytics tracker. The setup ends with initAd, which places a banner in whichever ad container
 * the inflated layout provides. The same ad setup runs again after a configuration change that the
 * activity handles itself.
 */
package com.evnovan.taxi.meter.hk;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnovan.taxi.tools.ClientLang;
import com.evnovan.taxi.tools.SearchHistory;
import com.evnovan.taxi.tools.TaxiConfig;
import com.evnovan.taxi.tools.UpdateLocale;
import com.evnovan.taxi.tools.Utils;

public class FareAppendix extends ActionBarActivity {
	
	/**
	 * The ad views are looked up again on each initAd call, because the layout can provide either
	 * the DFP container or the AdMob view.
	 */
	RelativeLayout adLayout;
	RelativeLayout dfpAdLayout;
	AdView adView;
	PublisherAdView dfpAdView;
	/**
	 * Passed to the refresh runnable so it can repost itself on the UI thread.
	 */
	private final Handler refreshHandler = new Handler();  
	private Runnable refreshRunnable;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
    	// The locale is applied before super.onCreate and setContentView so that the layout
    	// inflates with the saved language's resources; ClientLang's language is the fallback when
    	// nothing is saved.
    	ClientLang clientLang =  new ClientLang();
        SearchHistory searchHistory = new SearchHistory(FareAppendix.this);
        SharedPreferences sharedPreferences = searchHistory.getSharedPreferences();
        String savedLang = sharedPreferences.getString(TaxiConfig.SAVED_LANG, clientLang.getLang());
        UpdateLocale.update(FareAppendix.this, savedLang);
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fare_appendix);
		
		// Activate ActionBar && 
		// Set the activity subtitle on the action bar
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setSubtitle(R.string.appendix_title);
		
		// Set the color of Red and Green Taxi Header
		TextView redTaxiLabel = (TextView) findViewById(R.id.redTaxiLabel);
		TextView greenTaxiLabel = (TextView) findViewById(R.id.greenTaxiLabel);

		redTaxiLabel.setBackgroundColor(getResources().getColor(R.color.splashBGColorRed));
		greenTaxiLabel.setBackgroundColor(getResources().getColor(R.color.splashBGColorGreen));
		
		// Send screenview
		// Obtain the shared Tracker instance.
		Tracker sharedTracker = Utils.getTracker(this);
		// The screen name is set before the hit is built, so the hit carries it.
		sharedTracker.setScreenName(TaxiConfig.PATH_FARE);

		// Send a screen view.
		sharedTracker.send(new HitBuilders.AppViewBuilder().build());
		
		initAd();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so every selection is consumed here; only home does
		// anything, which closes this screen.
		switch (item.getItemId()) {

		case android.R.id.home:
			// Close this screen.
			this.finish();
			break;

		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		 
		// Lookups and ad loading repeat on each change the activity handles itself.
		initAd();
	}
	
	private void initAd(){
		// Initiate AdView
		dfpAdLayout = (RelativeLayout) findViewById(R.id.dfpAdLayout);
		adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		adView = (AdView) findViewById(R.id.adView);
		
		// The DFP container takes precedence over the AdMob view; if the layout has neither, no ad
		// is shown.
		if (dfpAdLayout != null) {

			// Create a PublisherAdView and add it to the layout.
			dfpAdView = new PublisherAdView(this);
			dfpAdView.setAdUnitId("YOUR_AD_UNIT_ID");
			dfpAdView.setAdSizes(AdSize.BANNER);
			dfpAdLayout.addView(dfpAdView);
			
			refreshRunnable = new Utils.RefreshRunnable(dfpAdLayout,dfpAdView,adView,refreshHandler);
			// The first run happens immediately on the calling thread; later runs depend on
			// refreshHandler.
			refreshRunnable.run();
			
		} else if (adView != null) {

			// Construct Request for AdMobAds.
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			AdRequest adRequest = adRequestBuilder.build();

			adView.loadAd(adRequest);
			// The view and its container are both made visible once the request is issued.
			adView.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.VISIBLE);
		}
	}
}
