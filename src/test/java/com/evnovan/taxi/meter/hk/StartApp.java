/*
 * Runs the app once from start to finish and reports what its main screen shows. It starts the
 * server, opens the launcher activity, and follows the splash to MainActivity. It then submits the
 * from and to system properties when from is set. Finally it prints every shown text depth-first
 * and saves the window as a PNG.
 */
package com.evnovan.taxi.meter.hk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, left out of the test run: the app from its launcher activity with
 * the stand-in server, -Dfrom and -Dto typed and submitted when given; the texts on the screen
 * are printed and a screenshot written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, and get() hands back that
        // activity after setup.
        Activity splash = Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        // The splash's next intent is started and cast to MainActivity, which relies on the splash
        // opening that screen within splashNext's wait.
        MainActivity main = (MainActivity) Screens.start(Screens.splashNext(splash)).get();
        if (System.getProperty("from") != null) {
            // Without -Dto the destination is typed as empty, so only the origin is filled in.
            Screens.submit(main, System.getProperty("from"), System.getProperty("to", ""));
        }
        View root = main.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, and with native graphics mode the draw
        // renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view) {
        // isShown() is false if this view or any ancestor is not visible, so texts on hidden panes
        // are left out.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, and a field with neither text
            // nor hint prints nothing.
            if (text.getText().length() > 0) System.out.println(text.getText());
            else if (text.getHint() != null) System.out.println("[" + text.getHint() + "]");
        }
        // The instanceof test in the loop condition stops the walk at leaves before any cast.
        // Children are visited in index order, which gives a depth-first listing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
