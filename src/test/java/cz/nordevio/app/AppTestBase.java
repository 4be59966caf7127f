/*
 * Base for Robolectric app tests. A class-level hook starts the local page server as an HTTP
 * proxy, start() launches MainActivity from its launcher intent, and waitFor drives the main
 * looper while background work finishes.
 */
package cz.nordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;

/**
 * Starts the app as a user does, from its launcher entry, against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startSite() throws IOException {
        // Skipped when http.proxyPort is already set, so a server configured earlier is kept.
        if (System.getProperty("http.proxyPort") == null) {
            SiteServer.startAsProxy(new File("stubs/site/pages"));
        }
    }

    protected MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the launcher entry no longer points at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return controller.get();
    }

    /**
     * Runs the main looper until the condition holds, while readers work in the background.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second deadline; the condition is checked after each idle pass and before the
        // timeout check, so a condition that turns true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Sleeps between passes to give background readers time to post their results to the
            // main looper.
            Thread.sleep(20);
        }
    }
}
