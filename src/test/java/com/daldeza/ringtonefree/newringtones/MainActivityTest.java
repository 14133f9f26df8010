/*
 * Robolectric tests of MainActivity's screen switching and back handling. The first follows the
 * activity from start through gotoFragment and back, checking which fragment is hidden. The second
 * drives back on the home screen through the interstitial and the exit dialog, whose confirm
 * button ends in System.exit, caught by a temporary SecurityManager.
 */
package com.daldeza.ringtonefree.newringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldeza.ringtonefree.newringtones.fragment.HomeFragment;
import com.daldeza.ringtonefree.newringtones.fragment.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnHomeAndSwitchesBetweenTheFragments() {
        MainActivity activity = Host.startMain().get();
        HomeFragment home = (HomeFragment) activity.fragments[MainActivity.HOMEFRAGMENT];
        RingtonesFragment ringtones = (RingtonesFragment) activity.fragments[MainActivity.RINGTONESFRAGMENT];

        assertFalse(home.isHidden());
        assertTrue(ringtones.isHidden());
        // The static player already exists once the activity is set up.
        assertNotNull(MainActivity.mediaPlayer);
        // The package check in buildItemMap fails for this package: an empty list, no error.
        assertTrue(ringtones.items.isEmpty());
        assertEquals(0, ringtones.recyclerview.getExpandableListAdapter().getGroupCount());
        // Both banners are the fragments' own AdViews.
        assertSame(home.adView, home.getView().findViewById(R.id.adView));
        assertSame(ringtones.adView, ringtones.getView().findViewById(R.id.adView));

        activity.gotoFragment(MainActivity.RINGTONESFRAGMENT);
        Host.idle();
        assertTrue(home.isHidden());
        assertFalse(ringtones.isHidden());

        // Back from the list returns to home rather than leaving the activity.
        activity.onBackPressed();
        Host.idle();
        assertFalse(home.isHidden());
        assertTrue(ringtones.isHidden());
        assertEquals(MainActivity.HOMEFRAGMENT, activity.currentFragment);
    }

    /**
     * SecurityManager is deprecated for removal, hence the suppression.
     */
    @Test
    @SuppressWarnings("removal")
    public void backOnHomeShowsTheInterstitialThenTheExitDialog() {
        MainActivity activity = Host.startMain().get();

        activity.onBackPressed();
        // The loaded interstitial was shown and dismissed: its callback cleared it and opened the dialog.
        assertNull(activity.interstitialAd);
        SweetAlertDialog exit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.exitbuttontext), exit.getTitleText());

        // Cancelling keeps the activity; the one-second idle lets the dialog's delayed dismissal
        // finish before isShowing is checked.
        exit.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // A second back still reaches the exit dialog, even with the interstitial cleared.
        activity.onBackPressed();
        SweetAlertDialog again = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // System.exit would end the test JVM, so a SecurityManager turns it into an exception
        // whose message carries the status; checkPermission allows everything else, including
        // restoring the previous manager in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            fail("System.exit was not called");
        } catch (SecurityException exitCalled) {
            assertEquals("exit 0", exitCalled.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // finish must run before System.exit, since the thrown exception stops the handler at the
        // exit call.
        assertTrue(activity.isFinishing());
    }
}
