/*
 * Two Robolectric checks over the whole app. The first inflates every generated layout id under an
 * AppCompat activity, and the second looks up every concrete Activity class compiled into the
 * activitys and wxapi packages in the package manager. Both collect all failures before asserting
 * so one run reports every broken entry, and both assert a minimum count so an empty scan cannot
 * pass.
 */
package com.ralveren.sl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every layout inflates in the app's theme: no missing class, resource or theme attribute. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // The activity is only created, not started; its context supplies the theme the layouts
        // inflate against.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        // Each public static int field of the generated R.layout class is one layout id, read with
        // getInt(null).
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                // A fresh parent with attachToRoot true lets merge-rooted layouts inflate and lets
                // root layout attributes resolve.
                inflater.inflate(layout.getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                // Inflation errors are usually wrapped, so the deepest cause is reported next to
                // the outer one.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(layout.getName() + ": " + e + " <- " + cause);
            }
        }
        // Guards against R.layout reflection returning nothing and the test passing vacuously.
        assertTrue(layouts.length > 100);
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** Every activity under activitys/ and wxapi/ is registered in the manifest. */
    @Test
    public void everyActivityIsRegistered() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> unregistered = new ArrayList<>();
        int seen = 0;
        // Finds the compiled package directory from SLApplication's class file, which assumes
        // classes are on disk as files rather than in a jar.
        File base = new File(SLApplication.class.getResource("SLApplication.class").toURI()).getParentFile();
        for (String pkg : new String[]{"activitys", "wxapi"}) {
            for (String file : new File(base, pkg).list()) {
                // Skips non-class files and nested or anonymous classes, whose names contain a
                // dollar sign.
                if (!file.endsWith(".class") || file.contains("$")) {
                    continue;
                }
                // Strips the six-character ".class" suffix, so SplashActivity.class loads
                // com.ralveren.sl.activitys.SplashActivity.
                Class<?> cls = Class.forName("com.ralveren.sl." + pkg + "." + file.substring(0, file.length() - 6));
                if (!Activity.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers())) {
                    continue;
                }
                seen++;
                try {
                    // Throws NameNotFoundException when the manifest has no entry for the class.
                    pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    unregistered.add(cls.getName());
                }
            }
        }
        // Guards against a wrong directory yielding no classes and the check passing vacuously.
        assertTrue(seen > 40);
        assertEquals("unregistered: " + unregistered, 0, unregistered.size());
    }
}
