package com.evnovan.taxi.meter.hk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evnovan.taxi.tools.ClientLang;
import com.evnovan.taxi.tools.SearchHistory;
import com.evnovan.taxi.tools.TaxiConfig;
import com.evnovan.taxi.tools.UpdateLocale;

public class SplashScreen extends ActionBarActivity {

	// Set the duration of the splash screen
	private static final long SPLASHTIME = 3000;
	private static boolean ACTIVE = true;
	protected Intent mainIntent = null;
	private Thread thread;
	private ProgressBar progressBar;
	protected static RelativeLayout splashView;
	protected static ImageView splashImage;
	private boolean launched = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

        // Set the language
    	ClientLang clientLang =  new ClientLang();
        // The saved language must be applied before super.onCreate and setContentView so the
        // splash layout uses that locale.
        SearchHistory searchHistory = new SearchHistory(SplashScreen.this);
        SharedPreferences sharedPreferences = searchHistory.getSharedPreferences();
        String savedLang = sharedPreferences.getString(TaxiConfig.SAVED_LANG, clientLang.getLang());
        UpdateLocale.update(SplashScreen.this, savedLang);
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		// Hide ActionBar
		ActionBar actionbar = this.getSupportActionBar();
		actionbar.hide();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		splashView = (RelativeLayout) findViewById(R.id.splashScreen);
		splashImage = (ImageView) findViewById(R.id.splashImage);
		// The colour resource is read as text and parsed, so it must be a form Color.parseColor
		// accepts, such as "#RRGGBB"; otherwise this throws IllegalArgumentException.
		splashView.setBackgroundColor(Color.parseColor(getString(R.color.splashBGColorRed)));
		splashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_splash));
		
		progressBar.setIndeterminate(true);

		// Create a background thread that measures our splash duration and
		// when it's complete it creates the Main intent for starting the main
		// application.
		thread = new Thread(runable);
		
		// Start thread
		thread.start();
	}
	
	// Declare a Runnable, wait 3 seconds then launch MainActivity.
	public Runnable runable = new Runnable() {
		// Runs on the background thread. After SPLASHTIME (3000 ms) it starts MainActivity and
		// finishes the splash, unless the splash was closed meanwhile.
		public void run() {
			try {
				// An interrupt only ends the wait early, and the launch below still happens.
				Thread.sleep(SPLASHTIME);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			if (isFinishing()) return;

			// Any exception from starting MainActivity is swallowed, which leaves the splash
			// screen showing.
			try {
			mainIntent = new Intent(SplashScreen.this,
					MainActivity.class);
			startActivity(mainIntent);
			SplashScreen.this.finish();
			}catch (Exception e){}
		}

	};

	@Override
	public void onPause() {
		super.onPause();
	}
 }
