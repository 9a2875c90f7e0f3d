/*
 * Boots the app under Robolectric from its manifest and launches MainActivity through its launcher
 * intent, then checks the application class and that the activity ends up resumed.
 */
package com.brilanix.eztalk_app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brilanix.eztalk_app.app.EztalkApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts in its host as it would on a device: EztalkApp from the manifest, then
 * MainActivity from its launcher intent, with the main looper run past the startup task. This is
 * also the README's start command (with -Drobolectric.logging=stdout, the log is printed).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromItsManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails if the manifest's application class is not EztalkApp.
        assertTrue(app instanceof EztalkApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start, resume and becoming visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the main looper tasks due within two simulated seconds, which covers delayed posts
        // made during startup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still resumed after those tasks ran means startup left the activity in the foreground.
        assertTrue(activity.isResumed());
    }
}
