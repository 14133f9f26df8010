/*
 * Robolectric tests of the home screen's buttons, each starting MainActivity through Host and then
 * clicking a button held as a field of the HomeFragment. They check the permission dialog and its
 * request, the start button's interstitial path, the quit and share buttons, and the rate and
 * more-apps links, which fall back from the store scheme to the web address and then to a toast.
 * Permissions are granted on the shadow application, so a grant holds for every later start in the
 * same test.
 */
package com.daldeza.ringtonefree.newringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.daldeza.ringtonefree.newringtones.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static final String DETAILS = "details?id=com.daldeza.ringtonefree.newringtones";
    private static final String DEVELOPER = "developer?id=Sample+Sound+Labs";

    /**
     * The fragments array is indexed by MainActivity's fragment constants, and the home slot holds
     * a HomeFragment, so the cast holds.
     */
    private static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.fragments[MainActivity.HOMEFRAGMENT];
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void permissionDialogShowsWhileEitherPermissionIsMissing() {
        // With nothing granted, the start shows a non-cancelable permissions dialog whose positive
        // button requests the storage and both contacts permissions.
        MainActivity activity = Host.startMain().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permissions), shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                request.requestedPermissions);

        // Shown dialogs count across starts: with only storage granted, the second start adds a
        // dialog (1 to 2), and once contacts writing is granted too, the third start adds none.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.startMain();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        grant(Manifest.permission.WRITE_CONTACTS);
        Host.startMain();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startDoesNothingForThisPackageAndItsAdLeadsToTheList() {
        // Both checked permissions are granted, so no dialog sits over the buttons.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
        MainActivity activity = Host.startMain().get();
        HomeFragment home = home(activity);

        // For this package the start click leaves home current and the list hidden.
        home.startButton.performClick();
        Host.idle();
        assertEquals(MainActivity.HOMEFRAGMENT, activity.currentFragment);
        assertTrue(activity.fragments[MainActivity.RINGTONESFRAGMENT].isHidden());

        // Behind the check: the interstitial's dismissal with pendingAction 0 opens the list.
        home.pendingAction = 0;
        // getInterstitialAd is a static accessor that takes the fragment; after showing and
        // idling, the dismissal has run and switched to the list.
        HomeFragment.getInterstitialAd(home).show(activity);
        Host.idle();
        assertEquals(MainActivity.RINGTONESFRAGMENT, activity.currentFragment);
        assertTrue(home.isHidden());
    }

    @Test
    public void quitShowsTheInterstitialThenTheExitDialog() {
        MainActivity activity = Host.startMain().get();

        home(activity).quitButton.performClick();
        // No idle is needed: the exit dialog is already the latest one right after the click.
        SweetAlertDialog exit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.exitbutton), exit.getContentText());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        MainActivity activity = Host.startMain().get();

        home(activity).shareButton.performClick();
        // The share intent arrives wrapped in a chooser, whose EXTRA_INTENT carries the plain-text
        // send with the app name as subject and the store page address as text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/" + DETAILS, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndMoreAppsTryTheStoreThenTheWebThenToast() {
        MainActivity activity = Host.startMain().get();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so an
        // unhandled link shows the toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View[] buttons = {home(activity).rateButton, home(activity).moreAppsButton};
        String[] links = {DETAILS, DEVELOPER};
        for (int i = 0; i < buttons.length; i++) {
            String market = "market://" + links[i];
            String web = "https://play.google.com/store/apps/" + links[i];

            // Nothing is handled yet: neither address resolves, nothing starts and the toast
            // shows.
            buttons[i].performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Could not open Android market, please install the market app.",
                    ShadowToast.getTextOfLatestToast());

            // With only the web address handled, the market attempt fails and the web one starts.
            handle(web);
            buttons[i].performClick();
            assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

            // Once the market scheme is handled too, it is tried first and wins.
            handle(market);
            buttons[i].performClick();
            assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    /** The host's part: an installed app that handles the link. */
    private static void handle(String uri) {
        // Registers a resolve entry for a view intent on exactly this uri, so startActivity no
        // longer throws under checkActivities.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
