/*
 * Runs the fare estimate screen. The button reads two addresses, and a worker thread geocodes each
 * one to the first point inside Hong Kong. It then asks DistanceHelper for a route under the
 * drawer's toll and highway options and prints red and green fares with tolls, followed by a
 * longest-to-shortest range over all route variants. Text reaches resultText only through show,
 * which posts to the UI thread. A typed search that finds a route is saved to SearchHistory, and
 * the saved language is applied at every onCreate, so a language change simply recreates the
 * screen.
 */
package com.evnovan.taxi.meter.hk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.evnovan.taxi.tools.ClientLang;
import com.evnovan.taxi.tools.DistanceHelper;
import com.evnovan.taxi.tools.FareCalculationHelper;
import com.evnovan.taxi.tools.SearchHistory;
import com.evnovan.taxi.tools.TaxiConfig;
import com.evnovan.taxi.tools.TollWayObject;
import com.evnovan.taxi.tools.UpdateLocale;
import com.evnovan.taxi.tools.Utils;
import com.valrador.adapter.NavigationItemAdapter;
import com.valrador.googlegeocoder.GoogleGeocoder;
import com.valrador.googlegeocoder.InfoPoint;

import java.util.ArrayList;

/**
 * Main screen: estimates the red and green taxi fares between two addresses. Its drawer holds the
 * route options, the search history, the fare appendix, the language and the about text.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Parallel to TAXI_NAMES by index: the key FareCalculationHelper takes for each taxi. Both
	 * loops in estimate rely on the two arrays keeping the same length and order.
	 */
	private static final String[] TAXIS = {"red", "green"};
	private static final int[] TAXI_NAMES = {R.string.red_taxi, R.string.green_taxi};
	// GoogleGeocoder appends values as they are, so the '|' between the corners goes encoded.
	private static final String BOUNDS = TaxiConfig.lowLeftLat + "," + TaxiConfig.lowLeftLong + "%7C"
			+ TaxiConfig.upRightLat + "," + TaxiConfig.upRightLong;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private EditText fromText;
	private EditText toText;
	private TextView resultText;
	/**
	 * Read once in onCreate and used both for the resources and as the geocoder's result language;
	 * it only changes through recreate after chooseLanguage.
	 */
	private String savedLang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The saved language is applied before super.onCreate, as on the other screens.
		ClientLang clientLang = new ClientLang();
		SearchHistory searchHistory = new SearchHistory(MainActivity.this);
		savedLang = searchHistory.getSharedPreferences().getString(TaxiConfig.SAVED_LANG, clientLang.getLang());
		UpdateLocale.update(MainActivity.this, savedLang);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		fromText = (EditText) findViewById(R.id.fromText);
		toText = (EditText) findViewById(R.id.toText);
		resultText = (TextView) findViewById(R.id.resultText);
		findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		initDrawer();
		sendScreenView(TaxiConfig.PATH_HOME);
	}

	private void initDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerList = (ListView) findViewById(R.id.drawerList);
		ArrayList<NavigationItemAdapter> items = new ArrayList<NavigationItemAdapter>();
		// The menu string array sets the row count, so Utils.iconNavigation must have at least
		// that many entries; a zero icon means the row has none.
		int count = getResources().getStringArray(R.array.nav_menu_items).length;
		for (int i = 0; i < count; i++) {
			int icon = Utils.iconNavigation[i];
			boolean checkBox = optionKey(i) != null;
			// A position with neither an icon nor a checkbox is a section header.
			items.add(new NavigationItemAdapter(Utils.getTitleItem(this, i), icon, icon == 0 && !checkBox, checkBox, true));
		}
		drawerList.setAdapter(new NavigationAdapter(items));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onNavigationItem(position);
			}
		});
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * The option that a drawer position's checkbox shows, or null for a position without one.
	 */
	private static String optionKey(int position) {
		// NavigationAdapter also calls this to read each checkbox's stored state, so every
		// position returned here must match an option row of the menu.
		switch (position) {
		case TaxiConfig.MENU_TOLLWAYS:
			return TaxiConfig.TOLLWAYSCB;
		case TaxiConfig.MENU_HIGHWAYS:
			return TaxiConfig.HIGHWAYSCB;
		case TaxiConfig.MENU_TRAFFIC:
			return TaxiConfig.TRAFFICCB;
		default:
			return null;
		}
	}

	private void onNavigationItem(int position) {
		// An option row flips its stored boolean and redraws the list, whose getView reads the new
		// value back; for example, toll ways on becomes off.
		String key = optionKey(position);
		if (key != null) {
			// The drawer stays open, so that several options can be changed at once.
			Utils.setOption(this, key, !Utils.getOption(this, key));
			((ArrayAdapter<?>) drawerList.getAdapter()).notifyDataSetChanged();
			return;
		}
		// Every other row closes the drawer before acting; header rows never arrive here, because
		// the adapter disables them.
		drawerLayout.closeDrawer(drawerList);
		switch (position) {
		case TaxiConfig.MENU_HISTORY:
			showHistory();
			break;
		case TaxiConfig.MENU_APPANDIX:
			startActivity(new Intent(this, FareAppendix.class));
			break;
		case TaxiConfig.MENU_LANGUAGE:
			chooseLanguage();
			break;
		case TaxiConfig.MENU_ABOUT:
			new AlertDialog.Builder(this).setTitle(Utils.getTitleItem(this, position))
					.setMessage(R.string.about_text).show();
			break;
		default:
			break;
		}
	}

	private void showHistory() {
		// A new SearchHistory reads the saved trips again, so the last one is listed too.
		final SearchHistory history = new SearchHistory(this);
		String[] titles = history.getTitlesArray();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(Utils.getTitleItem(this, TaxiConfig.MENU_HISTORY));
		if (titles.length == 0) builder.setMessage(R.string.history_empty);
		else builder.setItems(titles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The array is read as from latitude, from longitude, to latitude, to longitude;
				// anything shorter than four values is ignored.
				final double[] route = history.getRouteDetail(which);
				if (route.length < 4) return;
				// Runs off the UI thread because estimate makes network requests; it never calls
				// addHistory, so rerunning a trip adds no second entry.
				new Thread(new Runnable() {
					public void run() {
						estimate(new LatLng(route[0], route[1]), new LatLng(route[2], route[3]));
					}
				}).start();
			}
		});
		builder.show();
	}

	private void chooseLanguage() {
		final String[] languages = {"en", "zh"};
		new AlertDialog.Builder(this).setTitle(Utils.getTitleItem(this, TaxiConfig.MENU_LANGUAGE))
				.setItems(new String[] {"English", "中文"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new SearchHistory(MainActivity.this).saveLanguage(languages[which]);
						// onCreate applies the saved language again.
						recreate();
					}
				}).show();
	}

	private void submit() {
		final String from = fromText.getText().toString().trim();
		final String to = toText.getText().toString().trim();
		// Both fields were trimmed, so an address of only spaces counts as empty and no request is
		// made.
		if (from.length() == 0 || to.length() == 0) {
			resultText.setText(R.string.error_empty);
			return;
		}
		// Clears the old result at once, since the new text only appears later when the worker
		// thread calls show.
		resultText.setText("");
		new Thread(new Runnable() {
			public void run() {
				InfoPoint fromPoint = lookUp(from);
				// The destination is looked up only when the origin was found, so at most one
				// error shows; lookUp has already shown it whenever either point is null.
				InfoPoint toPoint = fromPoint == null ? null : lookUp(to);
				if (toPoint == null) return;
				LatLng fromLL = new LatLng(fromPoint.getDblLatitude(), fromPoint.getDblLongitude());
				LatLng toLL = new LatLng(toPoint.getDblLatitude(), toPoint.getDblLongitude());
				// Only a trip that produced a route is saved, titled with the geocoder's formatted
				// addresses and keeping the coordinates for a rerun.
				if (estimate(fromLL, toLL)) {
					new SearchHistory(MainActivity.this).addHistory(fromPoint.getStrFormattedAddress(),
							toPoint.getStrFormattedAddress(), fromLL, toLL);
				}
			}
		}).start();
	}

	/**
	 * The first result inside Hong Kong; null, with the error shown, when there is none.
	 */
	private InfoPoint lookUp(String address) {
		// A failed request comes back as an empty list, which is why JobsTest sees error_not_found
		// for an unreachable URL.
		ArrayList<InfoPoint> points = new GoogleGeocoder(address).setBounds(BOUNDS).setLanguage(savedLang)
				.setRegion("hk").getResult(getPackageName());
		for (InfoPoint point : points) {
			if (new LocationLimiterHelper(new double[] {point.getDblLatitude(), point.getDblLongitude()}).getResult()) {
				return point;
			}
		}
		// No results at all means not found; results that all fail the limiter mean outside, e.g.
		// "Address outside Hong Kong: Shenzhen".
		show(getString(points.isEmpty() ? R.string.error_not_found : R.string.error_outside, address));
		return null;
	}

	/**
	 * Shows the fares of the route that the options allow, then their range over all the route
	 * variants; false, with the error shown, when there is no route.
	 */
	private boolean estimate(LatLng from, LatLng to) {
		// This first route honours the drawer options; turning toll ways off can leave no route,
		// as for Central to Tsim Sha Tsui in JobsTest.
		DistanceHelper helper = new DistanceHelper(this, from, to,
				Utils.getOption(this, TaxiConfig.TOLLWAYSCB), Utils.getOption(this, TaxiConfig.HIGHWAYSCB));
		if (helper.getRoute() == null) {
			show(getString(R.string.error_no_route));
			return false;
		}
		StringBuilder text = new StringBuilder();
		FareCalculationHelper fare = null;
		// Every taxi is priced from the same metres and seconds; after the loop fare holds the
		// last taxi, whose time string stands for both.
		for (int i = 0; i < TAXIS.length; i++) {
			fare = new FareCalculationHelper(TAXIS[i], helper.getDistance(), helper.getSecond());
			line(text, getString(R.string.fare_line, getString(TAXI_NAMES[i]), Utils.round(fare.getFare(), 1)));
		}
		line(text, getString(R.string.time_distance, fare.getTimeString(), Utils.round(helper.getDistance() / 1000.0, 1)));
		appendTolls(text, helper.getExtraCharge());

		// Takes no options and yields all route variants, ordered longest first and shortest
		// second; null distances skip the whole range section.
		DistanceHelper variants = new DistanceHelper(this, from, to);
		int[] distances = variants.getDistances();
		int[] seconds = variants.getSeconds();
		if (distances != null) {
			// The extra newline leaves a blank line, which is what separates the single-route and
			// range sections that JobsTest splits on.
			line(text.append('\n'), getString(R.string.range_title));
			FareCalculationHelper fares = null;
			for (int i = 0; i < TAXIS.length; i++) {
				fares = new FareCalculationHelper(TAXIS[i], distances, seconds);
				// range[0] is the longest variant's fare and range[1] the shortest's; for example,
				// red over 9200 m and 2000 m gives 79 and 22 in RulesTest.
				double[] range = fares.getFareArray();
				line(text, getString(R.string.fare_range_line, getString(TAXI_NAMES[i]),
						Utils.round(range[0], 1), Utils.round(range[1], 1)));
			}
			String[] times = fares.getTimeStrings();
			line(text, getString(R.string.time_range, times[0], times[1]));
			// The routes are fetched before their tolls are read, the same order RulesTest
			// follows; tolls[0] then belongs to the longest variant.
			variants.getRoutes();
			ArrayList<Integer>[] tolls = variants.getExtraCharges();
			line(text, getString(R.string.longest_tolls));
			appendTolls(text, tolls[0]);
			line(text, getString(R.string.shortest_tolls));
			appendTolls(text, tolls[1]);
		}
		show(text.toString());
		sendScreenView(TaxiConfig.PATH_RESULT);
		return true;
	}

	private void appendTolls(StringBuilder text, ArrayList<Integer> tolls) {
		ArrayList<TollWayObject.TollWay> tollList = new TollWayObject().getList();
		for (int index : tolls) {
			TollWayObject.TollWay toll = tollList.get(index);
			// Each toll is named by the string resource of its code name.
			String name = getString(getResources().getIdentifier(toll.getCodeName(), "string", getPackageName()));
			line(text, getString(R.string.toll_line, name, toll.getPrice(), toll.getExtra()));
		}
	}

	private static void line(StringBuilder text, String line) {
		text.append(line).append('\n');
	}

	/**
	 * The worker threads write to the screen only through here, because views may be touched only
	 * from the UI thread.
	 */
	private void show(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				resultText.setText(text);
			}
		});
	}

	private void sendScreenView(String path) {
		Tracker tracker = Utils.getTracker(this);
		tracker.setScreenName(path);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Shows the drawer items: headers in bold on grey, icons beside the titles, and the options'
	 * checkboxes.
	 */
	private class NavigationAdapter extends ArrayAdapter<NavigationItemAdapter> {

		NavigationAdapter(ArrayList<NavigationItemAdapter> items) {
			super(MainActivity.this, R.layout.nav_item, items);
		}

		@Override
		public boolean isEnabled(int position) {
			return !getItem(position).isHeader;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every property is set on each call; otherwise a header's bold
			// type, grey background or hidden checkbox would carry over.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.nav_item, parent, false);
			NavigationItemAdapter item = getItem(position);
			TextView title = (TextView) view.findViewById(R.id.navTitle);
			title.setText(item.title);
			title.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
			title.setTypeface(null, item.isHeader ? Typeface.BOLD : Typeface.NORMAL);
			view.setBackgroundResource(item.isHeader ? R.color.headerBG : 0);
			CheckBox check = (CheckBox) view.findViewById(R.id.navCheck);
			check.setVisibility(item.isCheckBox ? View.VISIBLE : View.GONE);
			// The checkbox always reflects the stored option, which is why onNavigationItem only
			// needs to notify the adapter.
			if (item.isCheckBox) check.setChecked(Utils.getOption(MainActivity.this, optionKey(position)));
			return view;
		}
	}
}
