/*
 * Robolectric tests of SplashActivity started with the launcher intent: it shows a looping loader
 * animation, stays put for this package and ignores back, while openMainActivity starts
 * MainActivity after 2500 ms and finishes.
 */
package com.daldeza.ringtonefree.newringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity launch() {
        // The launcher intent is checked to name SplashActivity, so the manifest's entry point is
        // tested too.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void launchedItShowsTheLoaderAndStaysForThisPackage() {
        SplashActivity splash = launch();

        AnimationDrawable loader = (AnimationDrawable) splash.findViewById(R.id.loader).getBackground();
        assertTrue(loader.isRunning());
        assertFalse(loader.isOneShot());
        // Three seconds pass with nothing started, so for this package the splash does not move on
        // by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Back is swallowed, and the activity does not finish.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
    }

    @Test
    public void openMainActivityOpensTheMainScreenAfterTheSplashTime() {
        SplashActivity splash = launch();

        splash.openMainActivity();
        // 2499 ms start nothing; one more millisecond reaches 2500, the delay of the posted start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
