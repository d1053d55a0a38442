/*
 * Drives whole user jobs through Robolectric: the splash and saved language, estimates and their
 * errors, drawer options, history, the appendix, about and language dialogs. Tests read only what
 * a user would see or what is stored. setUp starts the server through Screens and empties the
 * search history before each test. Screen views sent to analytics are checked through the log tag
 * that lastScreenView reads.
 */
package com.evnovan.taxi.meter.hk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovan.taxi.tools.SearchHistory;
import com.evnovan.taxi.tools.TaxiConfig;
import com.evnovan.taxi.tools.Utils;
import com.valrador.googlegeocoder.GoogleGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/** The app's jobs, each run from its screen as a user would, with the stand-in server answering. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
        // History is cleared each time, so counts such as the single entry in
        // drawerHistoryEstimatesAPastTripAgain start from zero.
        Screens.clearHistory(app);
    }

    @Test
    public void launcherSplashAppliesSavedLanguageThenOpensMainScreen() throws Exception {
        // Saved before launch, so the main screen reached through the splash must open in Chinese.
        new SearchHistory(app).saveLanguage("zh");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Screens.start(launch).get();
        assertEquals(Color.parseColor("#C62828"),
                ((ColorDrawable) splash.findViewById(R.id.splashScreen).getBackground()).getColor());
        assertNotNull(((ImageView) splash.findViewById(R.id.splashImage)).getDrawable());
        // Nothing has started yet; the splash moves on only when Screens.splashNext is called.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = Screens.splashNext(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("估算車費", Screens.<TextView>view(Screens.start(next).get(), R.id.submitButton).getText().toString());

        // A second launch is left with back; after 3.5 seconds it must be finishing without having
        // started the main screen.
        Activity left = Screens.start(launch).get();
        left.onBackPressed();
        Thread.sleep(3500);
        assertTrue(left.isFinishing());
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void estimateShowsFaresTollsAndRangeThenSavesTrip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(lastScreenView().endsWith(TaxiConfig.PATH_HOME));

        // The two blank-line-separated sections: the chosen route first, then the range over all
        // variants.
        String[] across = Screens.submit(main, "Victoria", "Sha Tin").split("\n\n");
        // The cross-harbour trip is checked only for shape: fares in the hundreds with one decimal
        // and a distance of 19.x km.
        assertTrue(across[0], across[0].matches("(?s)Red taxi: HK\\$ 1\\d\\d\\.\\d\nGreen taxi: HK\\$ 1\\d\\d\\.\\d\n"
                + "Time: \\d+:\\d\\d, distance: 19\\.\\d km\n.*"));
        assertTrue(across[0].contains("Cross-Harbour Tunnel: HK$ 10.0 + 10.0"));
        assertTrue(across[1], across[1].startsWith("Over all routes (longest, shortest):\nRed taxi: HK$ "));
        assertTrue(across[1].contains("Shortest route tolls:\nCross-Harbour Tunnel"));
        assertTrue(lastScreenView().endsWith(TaxiConfig.PATH_RESULT));

        String local = Screens.submit(main, "Mong Kok", "Tsim Sha Tsui");
        // The short trip is exact; it ends in a blank line because the range section follows, and
        // having no tolls it contains no " + ".
        assertTrue(local.startsWith("Red taxi: HK$ 28.4\nGreen taxi: HK$ 24.1\nTime: 4:29, distance: 3.0 km\n\n"));
        assertFalse(local.contains(" + "));

        String[] titles = new SearchHistory(app).getTitlesArray();
        // Newest first, so the second search heads the list, and ", Hong Kong" is gone from each
        // address.
        assertArrayEquals(new String[] {"From: Mong Kok,  Kowloon\nTo: Tsim Sha Tsui,  Kowloon",
                "From: Victoria Park,  Hong Kong Island\nTo: Sha Tin,  New Territories"}, titles);
    }

    @Test
    public void estimateErrorsAreShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Please enter both addresses.", Screens.submit(main, " ", "Sha Tin"));
        assertEquals("Address not found: Atlantis", Screens.submit(main, "Atlantis", "Sha Tin"));
        // Central resolves, so the error names the second address.
        assertEquals("Address outside Hong Kong: Shenzhen", Screens.submit(main, "Central", "Shenzhen"));
        Utils.setOption(main, TaxiConfig.TOLLWAYSCB, false);
        assertEquals("No route found.", Screens.submit(main, "Central", "Tsim Sha Tsui"));
        // REQUEST_URL is static, so it is swapped by reflection and restored in finally to keep
        // later tests on the working server.
        Field url = GoogleGeocoder.class.getDeclaredField("REQUEST_URL");
        url.setAccessible(true);
        Object served = url.get(null);
        url.set(null, "http://127.0.0.1:0/geolocation/?"); // a request there fails
        try {
            assertEquals("Address not found: Central", Screens.submit(main, "Central", "Sha Tin"));
        } finally {
            url.set(null, served);
        }
        // No search succeeded, so nothing was saved.
        assertEquals(0, new SearchHistory(app).getTitlesArray().length);
    }

    @Test
    public void drawerOptionsAreKeptAndChooseTheRoute() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = Screens.view(main, R.id.drawerList);
        // The home item reaches the drawer toggle; drawFrames lets the drawer finish opening
        // before the check.
        shadowOf(main).clickMenuItem(android.R.id.home);
        Screens.drawFrames(main);
        assertTrue(Screens.<DrawerLayout>view(main, R.id.drawerLayout).isDrawerOpen(drawer));
        // Row 0 is a header, so it is disabled.
        assertFalse(drawer.getAdapter().isEnabled(0));
        assertEquals("Toll ways", ((TextView) row(drawer, TaxiConfig.MENU_TOLLWAYS).findViewById(R.id.navTitle)).getText());
        Screens.pick(main, TaxiConfig.MENU_TOLLWAYS);
        Screens.pick(main, TaxiConfig.MENU_TRAFFIC);

        // A fresh activity reads the options back: toll ways and traffic are now off, and
        // highways, untouched, is still on.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = Screens.view(again, R.id.drawerList);
        assertFalse(checked(drawer, TaxiConfig.MENU_TOLLWAYS));
        assertTrue(checked(drawer, TaxiConfig.MENU_HIGHWAYS));
        assertFalse(checked(drawer, TaxiConfig.MENU_TRAFFIC));
        assertFalse(Screens.submit(again, "Tsuen Wan", "Tuen Mun").split("\n\n")[0].contains("Tai Lam"));

        Screens.pick(again, TaxiConfig.MENU_TOLLWAYS);
        Screens.pick(again, TaxiConfig.MENU_HIGHWAYS);
        String route = Screens.submit(again, "Victoria", "Sha Tin").split("\n\n")[0];
        assertTrue(route, route.contains("Lion Rock Tunnel") && !route.contains("Eagle's Nest"));
    }

    @Test
    public void drawerHistoryEstimatesAPastTripAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.pick(main, TaxiConfig.MENU_HISTORY);
        assertEquals("No search history yet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String first = Screens.submit(main, "Mong Kok", "Tsim Sha Tsui");
        // Cleared so that waitForResult sees only the rerun estimate.
        Screens.<TextView>view(main, R.id.resultText).setText("");
        Screens.pick(main, TaxiConfig.MENU_HISTORY);
        ShadowAlertDialog history = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("From: Mong Kok,  Kowloon\nTo: Tsim Sha Tsui,  Kowloon", history.getItems()[0]);
        history.clickOnItem(0);
        // Rerunning from history gives the same text and saves no second entry.
        assertEquals(first, Screens.waitForResult(main));
        assertEquals(1, new SearchHistory(app).getTitlesArray().length);
    }

    @Test
    public void drawerOpensAppendixAboutAndLanguage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Screens.pick(main, TaxiConfig.MENU_APPANDIX);
        assertEquals(FareAppendix.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Screens.pick(main, TaxiConfig.MENU_ABOUT);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.about_text), shadowOf(about).getMessage().toString());

        Screens.pick(main, TaxiConfig.MENU_LANGUAGE);
        // Item 1 is Chinese; idle lets recreate run, after which the controller holds the new
        // instance.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.idle();
        assertEquals("zh", new SearchHistory(app).getSharedPreferences().getString(TaxiConfig.SAVED_LANG, ""));
        assertTrue(main.isDestroyed());
        assertEquals("估算車費", Screens.<TextView>view(controller.get(), R.id.submitButton).getText().toString());
        // FareAppendix, created after the change, shows its subtitle in Chinese too.
        assertEquals("收費附表", Robolectric.buildActivity(FareAppendix.class).setup().get()
                .getSupportActionBar().getSubtitle());
    }

    @Test
    public void fareAppendixShowsColouredHeadersAndFallsBackToTheBanner() {
        FareAppendix appendix = Robolectric.buildActivity(FareAppendix.class).setup().get();
        assertEquals(Color.parseColor("#C62828"), background(appendix, R.id.redTaxiLabel));
        assertEquals(Color.parseColor("#2E7D32"), background(appendix, R.id.greenTaxiLabel));
        assertEquals("Fare appendix", appendix.getSupportActionBar().getSubtitle());
        assertTrue(lastScreenView().endsWith(TaxiConfig.PATH_FARE));
        // The DFP stand-in reports no fill, so its layout goes and the banner shows.
        assertEquals(View.GONE, appendix.findViewById(R.id.dfpAdLayout).getVisibility());
        assertEquals(View.VISIBLE, appendix.findViewById(R.id.adView).getVisibility());

        shadowOf(appendix).clickMenuItem(android.R.id.home);
        assertTrue(appendix.isFinishing());
    }

    private static View row(ListView drawer, int position) {
        // Builds a fresh row with no view to reuse, so it shows the options as they are stored
        // now.
        return drawer.getAdapter().getView(position, null, drawer);
    }

    private static boolean checked(ListView drawer, int position) {
        return ((CheckBox) row(drawer, position).findViewById(R.id.navCheck)).isChecked();
    }

    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static String lastScreenView() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
        // The newest hit is the last one; an empty log would throw.
        return hits.get(hits.size() - 1).msg;
    }
}
