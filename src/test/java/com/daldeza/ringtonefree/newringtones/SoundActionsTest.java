/*
 * Robolectric tests of the expanded row's actions on rings58, with HostProvider registered as the
 * media store and contacts so that stored rows can be read back. Each action copies the raw sound
 * to a file, records it in the media store, and then sets a default sound or a contact's ringtone,
 * or shares the file. The tests compare file bytes with the raw resource and expect the media
 * row's uri (id 1) as the stored setting. WRITE_SETTINGS is granted or denied through app-ops.
 */
package com.daldeza.ringtonefree.newringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.daldeza.ringtonefree.newringtones.fragment.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The child row's actions on the first ringtone of the list (rings58). */
@RunWith(RobolectricTestRunner.class)
public class SoundActionsTest {

    @Test
    public void setsRingtoneNotificationAndAlarmOnlyWithTheGrant() throws IOException {
        HostProvider media = Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = openFirstRow();
        // The next row is bound too, as when two groups are open: each row keeps its own sound.
        RingtonesFragment fragment = (RingtonesFragment) activity.fragments[MainActivity.RINGTONESFRAGMENT];
        // Binding group 1's child must not change which sound the first row's views act on; the
        // returned view is not kept.
        fragment.ringtonesAdapter.getChildView(1, 0, true, null, fragment.recyclerview);
        // Each entry holds the action view id, the RingtoneManager type it sets and the string
        // expected in the success dialog.
        int[][] actions = {
                {R.id.relativeViewRingtone, RingtoneManager.TYPE_RINGTONE, R.string.setasringtone},
                {R.id.relativeViewNotification, RingtoneManager.TYPE_NOTIFICATION, R.string.setasnotification},
                {R.id.relativeViewAlaram, RingtoneManager.TYPE_ALARM, R.string.setasalarm}};
        for (int[] action : actions) {
            // Without the grant, a tap opens the system write-settings screen for this package and
            // leaves the default unset.
            allowWriteSettings(activity, false);
            click(activity, action[0]);
            Intent grant = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
            assertEquals("package:" + activity.getPackageName(), grant.getDataString());
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, action[1]));

            allowWriteSettings(activity, true);
            // Two granted taps still leave one media row, so a later tap finds the stored row
            // instead of inserting again; the provider lives for the whole test, so all three
            // actions share that row.
            click(activity, action[0]);
            click(activity, action[0]);
            // One row for the written file, reused by every later tap.
            assertEquals(1, media.rows.size());
            String path = media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA);
            // The file is named "Sound 0.mp3" in my_soundboard_app2 and holds the same bytes as
            // the raw resource.
            assertTrue(path.endsWith("/my_soundboard_app2/Sound 0.mp3"));
            assertArrayEquals(raw(activity, R.raw.rings58), read(new FileInputStream(path)));
            // The default is the media row's uri: the audio content uri for the path plus _id 1.
            assertEquals(rowUri(path), RingtoneManager.getActualDefaultRingtoneUri(activity, action[1]));
            assertEquals(activity.getString(action[2]), latestDialog().getContentText());
        }
    }

    @Test
    public void setsThePickedContactsRingtone() throws IOException {
        HostProvider media = Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        HostProvider contacts = Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        // One contact with a phone number; its uri ends in _id 1 from HostProvider.
        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        ann.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        Uri annUri = contacts.insert(ContactsContract.Contacts.CONTENT_URI, ann);
        MainActivity activity = openFirstRow();
        allowWriteSettings(activity, true);

        click(activity, R.id.relativeViewContact);
        // The contact action starts a pick on the contacts list with request code 2115 and keeps
        // the row's Item on the activity for the result to use.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertEquals(2115, pick.requestCode);
        assertSame(firstItem(activity), activity.item);

        // A cancelled pick writes no media row and leaves the contact untouched.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(media.rows.isEmpty());
        assertNull(contacts.rows.get(0).get(ContactsContract.Contacts.CUSTOM_RINGTONE));

        // A picked contact gets the sound copied to the package's RingtoneContact folder on
        // external storage as rings58.mp3, one media row for it, and that row's uri as its custom
        // ringtone.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(annUri));
        File file = new File(Environment.getExternalStorageDirectory(),
                activity.getPackageName() + "/RingtoneContact/rings58.mp3");
        assertArrayEquals(raw(activity, R.raw.rings58), read(new FileInputStream(file)));
        assertEquals(1, media.rows.size());
        assertEquals(file.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(rowUri(file.getAbsolutePath()).toString(),
                contacts.rows.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(activity.getString(R.string.setasringtone), latestDialog().getContentText());
    }

    @Test
    public void showsNoSuccessWhenTheSoundIsNotStored() {
        // The refusing media store makes every insert answer null.
        Robolectric.setupContentProvider(RefusingProvider.class, MediaStore.AUTHORITY);
        HostProvider contacts = Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        Uri annUri = contacts.insert(ContactsContract.Contacts.CONTENT_URI, new ContentValues());
        MainActivity activity = openFirstRow();
        allowWriteSettings(activity, true);

        click(activity, R.id.relativeViewRingtone);
        // With no stored row the default stays unset and no success dialog appears; instanceof is
        // also false when no dialog was shown at all.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        click(activity, R.id.relativeViewContact);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(annUri));
        // The contact keeps no custom ringtone when the media row could not be stored.
        assertNull(contacts.rows.get(0).get(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    /** A MediaStore that takes no new row, as ContentResolver.insert answers null when it fails. */
    public static class RefusingProvider extends HostProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void sharesTheSoundThroughTheFileProvider() throws IOException {
        MainActivity activity = openFirstRow();

        click(activity, R.id.relativeViewShare);
        // Sharing sends the sound as EXTRA_STREAM inside a chooser; the uri comes from the app's
        // file provider and reads back the raw bytes through the content resolver.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.daldeza.ringtonefree.newringtones.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/sound.mp3"));
        assertArrayEquals(raw(activity, R.raw.rings58),
                read(activity.getContentResolver().openInputStream(stream)));
    }

    /**
     * Starts the activity, fills the list and opens group 0, so its action views exist.
     */
    private static MainActivity openFirstRow() {
        MainActivity activity = Host.startMain().get();
        RingtonesFragment fragment = Host.showList(activity);
        fragment.recyclerview.expandGroup(0);
        Host.idle();
        return activity;
    }

    private static Object firstItem(MainActivity activity) {
        RingtonesFragment fragment = (RingtonesFragment) activity.fragments[MainActivity.RINGTONESFRAGMENT];
        return fragment.items.get(fragment.itemNames.get(0));
    }

    /**
     * findViewById returns the first matching view in the tree, which is the open child row of
     * group 0.
     */
    private static void click(MainActivity activity, int id) {
        RingtonesFragment fragment = (RingtonesFragment) activity.fragments[MainActivity.RINGTONESFRAGMENT];
        fragment.recyclerview.findViewById(id).performClick();
    }

    /** The host's WRITE_SETTINGS grant, which the system grant screen would give. */
    private static void allowWriteSettings(MainActivity activity, boolean allowed) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Id 1 because HostProvider numbers its first row 1 and each test stores one file.
     */
    private static Uri rowUri(String path) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), 1);
    }

    private static SweetAlertDialog latestDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static byte[] raw(MainActivity activity, int id) throws IOException {
        return read(activity.getResources().openRawResource(id));
    }

    /**
     * readAllBytes reads to the end, and the stream is closed even when reading fails.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
