/*
 * Drives the app under Robolectric the way a user would: it starts the server, starts activities
 * from their intents, follows the splash to the screen it opens, fills and submits the two address
 * fields and picks drawer entries. Work posted to the main looper reaches the views only when the
 * looper is idled, so waitForResult, pick and drawFrames idle it by hand. The usual order is
 * startServer, start on the launch intent, splashNext, start on the intent it returns, then submit
 * or pick on the MainActivity. All methods are static and keep no state of their own.
 */
package com.evnovan.taxi.meter.hk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovan.taxi.tools.TaxiConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import taximeter.server.StandInServer;

import java.time.Duration;

/** What the tests do as a user: start the stand-in server, open screens, type, submit, pick. */
final class Screens {

    static void startServer() throws Exception {
        // Reads the port from the taximeter.server system property. StandInServer.start returns
        // early once a server exists in this process, so every test may call this.
        StandInServer.start(System.getProperty("taximeter.server"));
    }

    /** SearchHistory keeps the last history it read; an empty one read now replaces it. */
    static void clearHistory(Context context) {
        // commit() writes before it returns, so the empty history is in place before the next
        // screen starts.
        context.getSharedPreferences(TaxiConfig.SEARCH_HISTORY, Context.MODE_PRIVATE).edit()
                .putString(TaxiConfig.HISTORY_JSON, "{\"content\":[]}").commit();
    }

    /** Starts the activity that the intent names, as the system would. */
    static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. The class is loaded by that name and must be
        // an Activity, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached when this returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits out the splash's three seconds and returns the intent that it started, if any. */
    static Intent splashNext(Activity splash) throws InterruptedException {
        Thread.sleep(3000);
        Intent next = null;
        // After the first three seconds, polls every 50 ms for at most 100 rounds, about 5 more
        // seconds, until an intent has been seen and the splash is finishing.
        // getNextStartedActivity removes the intent it returns, so it is asked only until one
        // arrives. If none arrives, null is returned.
        for (int i = 0; i < 100 && (next == null || !splash.isFinishing()); i++) {
            Thread.sleep(50);
            if (next == null) next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException only where the caller
        // assigns the result, and an id that is not found gives null.
        return (T) activity.findViewById(id);
    }

    /** Types both addresses, presses the button and waits for what the result line shows. */
    static String submit(MainActivity main, String from, String to) throws InterruptedException {
        Screens.<EditText>view(main, R.id.fromText).setText(from);
        Screens.<EditText>view(main, R.id.toText).setText(to);
        main.findViewById(R.id.submitButton).performClick();
        return waitForResult(main);
    }

    static String waitForResult(MainActivity main) throws InterruptedException {
        TextView result = view(main, R.id.resultText);
        // Polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper each round
        // so that a result posted to it reaches the view. On timeout the empty text comes back as
        // "".
        for (int i = 0; i < 200 && result.getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        return result.getText().toString();
    }

    static void pick(MainActivity main, int position) {
        ListView drawer = view(main, R.id.drawerList);
        // A fresh row view is built from the adapter for the click, and the position doubles as
        // the row id. The idle that follows runs what the click posted.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    /** Draws frames for a second of the main looper's time, so that the drawer's slide runs. */
    static void drawFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 50 ms move the looper clock on by one second, and each draw lets
            // running animations step to the new time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
