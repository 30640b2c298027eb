/*
 * Walks the app screen by screen on the test thread. Each activity gets a bounded wait to start
 * its successor, then its visible text is printed and a picture is saved, and the first activity
 * it started, if any, is built as the next screen. A started service is run directly once the
 * socket address is stored. The walk ends at the first screen that starts no activity within its
 * wait.
 */
package com.ralveren.sl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralveren.sl.activitys.SplashActivity;
import com.ralveren.sl.services.SocketService;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): starts the stand-in server, then runs the app in Robolectric,
 * its host here: launches SplashActivity, follows the screens it opens, runs the service Home starts, and saves a PNG
 * of each screen shown under target/screens with its visible text printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StubServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The server comes from the base class and is already listening when the test runs.
        System.out.println("Stand-in server on 127.0.0.1:" + server.port());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The screen number starts at 1 and names the saved files; a null next activity ends the
        // loop.
        for (int screen = 1; activity != null; screen++) {
            final Activity shown = activity;
            // Up to 300 rounds of waitFor plus a 10 ms sleep, ending early once a start is queued;
            // peek leaves the intent queued for the read below.
            for (int i = 0; i < 300 && shadowOf(shown).peekNextStartedActivity() == null; i++) {
                waitFor("the main looper", () -> true);
                Thread.sleep(10);
            }
            show(screen, shown);
            // These reads take the queued intents, so only the first activity and the first
            // service started by each screen are followed.
            Intent next = shadowOf(shown).getNextStartedActivity();
            Intent service = shadowOf(shown).getNextStartedService();
            if (service != null) {
                // the socket address comes from home/index: wait for it, so no connection dials the fixed fallback address
                waitFor("the socket address", () -> !SharedPreferencesUtil.getSocketGateIp().isEmpty());
                // Runs onCreate and then one onStartCommand with no flags and start id 1.
                Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
            }
            // The next class is loaded from the intent's component name, and setup drives it
            // through create, start and resume.
            activity = next == null ? null : Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name);
        printText(root);
        // createBitmap rejects a zero width or height, so a decor view that was never laid out
        // only has its text printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, screen 1 showing SplashActivity is saved as
            // target/screens/1-SplashActivity.png, relative to the working directory.
            File file = new File("target/screens/" + screen + "-" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file.getAbsolutePath());
        }
    }

    /**
     * Depth first; a hidden or off-screen view skips its whole subtree, and empty text is not
     * printed.
     */
    private static void printText(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
