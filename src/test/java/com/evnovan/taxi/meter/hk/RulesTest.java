/*
 * Checks the rules the estimate rests on without any screens: fare steps, the Hong Kong boundary,
 * toll detection and variant order from the server, and how history is kept. Its worked numbers
 * are the reference for the fare and range lines MainActivity prints.
 */
package com.evnovan.taxi.meter.hk;

import static org.junit.Assert.*;

import android.app.Application;

import com.evnovan.taxi.tools.DistanceHelper;
import com.evnovan.taxi.tools.FareCalculationHelper;
import com.evnovan.taxi.tools.Route;
import com.evnovan.taxi.tools.SearchHistory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules that the fare estimate rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final LatLng VICTORIA_PARK = new LatLng(22.2823, 114.1886);
    private static final LatLng SHA_TIN = new LatLng(22.3817, 114.1887);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void faresStepEvery200MetresAndSlowAtTheChangePoint() {
        // Pairs of metres and expected fare, four red then four green. Red adds 1.6 per 200 m up
        // to 9000 m, then 1: 22 plus 35 steps of 1.6 gives 78. Green adds 1.4 up to 8000 m, then
        // 1: 18.5 plus 30 steps of 1.4 gives 60.5.
        double[][] redThenGreen = {{2000, 22}, {2200, 23.6}, {9000, 78}, {9200, 79},
                                   {2000, 18.5}, {2200, 19.9}, {8000, 60.5}, {8200, 61.5}};
        for (int i = 0; i < redThenGreen.length; i++) {
            String taxi = i < 4 ? "red" : "green";
            assertEquals(taxi + " " + redThenGreen[i][0], redThenGreen[i][1],
                    new FareCalculationHelper(taxi, (int) redThenGreen[i][0], 0).getFare(), 1e-9);
        }
        // Inputs given in longest, shortest order come back in that order, and times read
        // minutes:seconds, so 3700 s becomes 61:40.
        FareCalculationHelper pair = new FareCalculationHelper("red", new int[] {9200, 2000}, new int[] {3700, 125});
        assertArrayEquals(new double[] {79, 22}, pair.getFareArray(), 1e-9);
        assertArrayEquals(new String[] {"61:40", "2:05"}, pair.getTimeStrings());
    }

    @Test
    public void onlyPointsInsideHongKongPass() {
        assertTrue(new LocationLimiterHelper(new double[] {22.2819, 114.1582}).getResult());   // Central
        assertTrue(new LocationLimiterHelper(new double[] {22.3080, 113.9185}).getResult());   // the airport
        assertFalse(new LocationLimiterHelper(new double[] {22.5431, 114.0579}).getResult());  // Shenzhen
        assertFalse(new LocationLimiterHelper(new double[] {22.1987, 113.5439}).getResult());  // Macau
    }

    @Test
    public void tollsAreFoundOnceAndTheRangeTakesTheLongestAndShortestRoutes() throws Exception {
        Screens.startServer();
        // The harbour tunnel's plaza ends two steps of the route, and is counted once.
        assertEquals(Arrays.asList(2, 3), new DistanceHelper(app, VICTORIA_PARK, SHA_TIN, true, true).getExtraCharge());

        DistanceHelper variants = new DistanceHelper(app, VICTORIA_PARK, SHA_TIN);
        int[] distances = variants.getDistances();
        int[] seconds = variants.getSeconds();
        // Variant 0 is the longest in both distance and time.
        assertTrue(distances[0] > distances[1] && seconds[0] > seconds[1]);
        Route[] routes = variants.getRoutes();
        assertEquals(distances[0], routes[0].getDistance());
        assertEquals(distances[1], routes[1].getDistance());
        // The longest variant has the same tolls as the chosen route, while the shortest keeps 3
        // and has 10 in place of 2.
        assertEquals(Arrays.asList(2, 3), variants.getExtraCharges()[0]);
        assertEquals(Arrays.asList(3, 10), variants.getExtraCharges()[1]);
    }

    @Test
    public void historyKeepsTheNewest20TripsFirstWithHongKongTrimmed() {
        Screens.clearHistory(app);
        SearchHistory adding = new SearchHistory(app);
        for (int i = 1; i <= 21; i++) {
            // Twenty-one trips, each with a different first coordinate.
            adding.addHistory("Street " + i + ", Kowloon, Hong Kong", "Sha Tin, Hong Kong", i, 114, 22, 114.2);
        }
        SearchHistory history = new SearchHistory(app);
        String[] titles = history.getTitlesArray();
        // Only the newest 20 are kept: trip 1 is dropped, trip 21 comes first, and its coordinates
        // come back in the order given.
        assertEquals(20, titles.length);
        assertEquals("From: Street 21,  Kowloon\nTo: Sha Tin, Hong Kong", titles[0]);
        assertEquals("From: Street 2,  Kowloon\nTo: Sha Tin, Hong Kong", titles[19]);
        assertArrayEquals(new double[] {21, 114, 22, 114.2}, history.getRouteDetail(0), 0);
    }
}
