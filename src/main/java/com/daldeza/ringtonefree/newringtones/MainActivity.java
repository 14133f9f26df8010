package com.daldeza.ringtonefree.newringtones;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldeza.ringtonefree.newringtones.adapter.ExpandableRecyclerView;
import com.daldeza.ringtonefree.newringtones.model.Item;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hosts two fragments declared in the layout and switches between them with show/hide rather than
 * replace, so both keep their state; currentFragment holds the index of the visible one.
 */
public class MainActivity extends AppCompatActivity {


    public FragmentManager fragmentManager;
    public Fragment[] fragments;

    public static MediaPlayer mediaPlayer;

    public Item item = new Item();

    public int currentFragment;
    /**
     * Indices into fragments; initFragments sizes the array to exactly 2, so no other value may be
     * passed to the fragment methods.
     */
    public static final int HOMEFRAGMENT = 0, RINGTONESFRAGMENT = 1;
    public Context context;
    public InterstitialAd interstitialAd;

    public class GenericFileProvider extends FileProvider {
    }


    /**
     * Uses commit(), which throws if called after the activity state is saved; gotoFragment uses
     * commitAllowingStateLoss instead.
     */
    public void backFragment(int toFragment)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_right );
        transaction.show(fragments[toFragment]);
        transaction.hide(fragments[currentFragment]);
        transaction.commit();
        // Updated only after hide() has been queued, so the hide targets the fragment being left.
        currentFragment = toFragment;
    }


    public void gotoFragment(int toFragment)
    {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left_activities, R.anim.slide_out_left_activities);
        transaction.show(fragments[toFragment]);
        transaction.hide(fragments[currentFragment]);
        transaction.commitAllowingStateLoss();
        currentFragment = toFragment;

    }


    /**
     * Order matters: any MediaStore row for the same path is deleted and a new one inserted, then
     * the raw audio resource is copied into the file, then the picked contact is pointed at the
     * new row's Uri. Returns whether the contact was updated.
     */
    public final boolean setContactRingtone(Uri uri, Item item) {

        FileOutputStream fileOutputStream = null;
        boolean updated = false;
        String phoneContactLookupKey = uri.getLastPathSegment();
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ getPackageName() + "/RingtoneContact");
        directory.mkdirs();
        try {
            File file = new File(directory, item.getFileNameWithExt());

            //=================================================================================
            //set the ringtone with media store
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, item.getFileName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri audioUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Deleting by DATA first keeps repeated calls for the same item from leaving several
            // rows for one path.
            getContentResolver().delete(audioUri,  MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            // If the insert returns null, newUri.toString() below throws and the catch block
            // swallows it, so the contact is left unchanged and false is returned.
            Uri newUri = getContentResolver().insert(audioUri, values);

            //================================================================================
            //we will need a file to copy for
            fileOutputStream = new FileOutputStream(file);
            InputStream myInput = getResources().openRawResource(item.getSongResID(this));
            ExpandableRecyclerView.copyFile(myInput, fileOutputStream);
            myInput.close();
            fileOutputStream.flush();
            fileOutputStream.close();

            //================================================================================
            //set ringtone from contact
            Cursor cursor = getContentResolver().query(
                    uri,
                    new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.HAS_PHONE_NUMBER},
                    null,
                    null,
                    null
            );
            // An empty cursor, for example a contact deleted after picking, skips the update; the
            // copied file and the MediaStore row remain, and false is returned.
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                ContentValues contactValues = new ContentValues();
                contactValues.put(ContactsContract.Data.RAW_CONTACT_ID, phoneContactLookupKey);
                contactValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                // Updates the contact addressed by its _ID under Contacts.CONTENT_URI.
                updated = getContentResolver().update(contactUri, contactValues, null, null) > 0;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }


    /**
     * Fragments are looked up by layout id, so setContentView must run first; all are hidden in
     * one transaction so that nothing is visible until showFragment runs.
     */
    public final void initFragments() {
        fragmentManager = getSupportFragmentManager();
        //init fragments
        fragments = new Fragment[2];
        fragments[HOMEFRAGMENT] = fragmentManager.findFragmentById(R.id.fragmentHome);
        fragments[RINGTONESFRAGMENT] = fragmentManager.findFragmentById(R.id.fragmentRingtones);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        for(Fragment f : fragments){
            ft.hide(f);
        }
        ft.commit();
    }

    /**
     * currentFragment changes at once, but the transaction is posted to run after the current
     * message, so onCreate can finish first. Hiding every fragment before showing tab leaves
     * exactly one visible.
     */
    public final void showFragment(final int tab) {

        currentFragment = tab;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for(Fragment f : fragments){
                    ft.hide(f);
                }
                ft.show(fragments[tab]);
                ft.commit();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 2115 is handled, and it uses the item stored
        // through setItem before the picker was launched. The dialog shows only when the contact
        // was updated.
        if (requestCode == 2115 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (setContactRingtone(uri,item))
                showSuccessMessage(this,"Contact Ringtone");
        }
    }

    /**
     * msg is not read; the title and text come from string resources.
     */
    public void showSuccessMessage(Activity activity, String msg){
        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText(getString(R.string.success_msg))
                .setContentText(getString(R.string.setasringtone))
                .show();
    }

    @Override
    public void onBackPressed() {
        // On the home fragment a loaded interstitial is shown first and its dismissal brings the exit
        // dialog; once the callbacks have set interstitialAd to null the dialog comes directly.
        switch (currentFragment){
            case HOMEFRAGMENT:
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    showExitDialog(this);
                }

                break;
            case RINGTONESFRAGMENT:
                backFragment(HOMEFRAGMENT);
                break;
            default:
                showExitDialog(this);
        }
    }


    /**
     * The exit confirmation: confirm finishes the activity and ends the
     * process with System.exit(0); cancel only closes the dialog.
     */
    public void showExitDialog(Activity activity){
        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getString(R.string.exitbuttontext))
                .setContentText(getString(R.string.exitbutton))
                .setCancelText(getString(R.string.exitbuttoncancel))
                .setConfirmText(getString(R.string.exitbuttonconfirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
            finish();
            System.exit(0);
            }
        })
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the first layout is already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // In the Audience Network ad process the method returns early, so no fragments, ad or
        // player are set up there.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }

        context = this;
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd() {
            @NonNull
            @Override
            public String getAdUnitId() {
                return null;
            }

            @Nullable
            @Override
            public FullScreenContentCallback getFullScreenContentCallback() {
                return null;
            }

            @Override
            public void setFullScreenContentCallback(@Nullable FullScreenContentCallback fullScreenContentCallback) {

            }

            @Override
            public void setImmersiveMode(boolean b) {

            }

            @NonNull
            @Override
            public ResponseInfo getResponseInfo() {
                return null;
            }

            @Nullable
            @Override
            public OnPaidEventListener getOnPaidEventListener() {
                return null;
            }

            @Override
            public void setOnPaidEventListener(@Nullable OnPaidEventListener onPaidEventListener) {

            }

            @Override
            public void show(@NonNull Activity activity) {
                // Nothing has loaded yet: the exit dialog comes at once.
                showExitDialog(activity);
            }
        };
        final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                interstitialAd = null;
                showExitDialog(MainActivity.this);

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time. The exit dialog comes as after a dismissal.
                interstitialAd = null;
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
            }
        };
        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Loaded as HomeFragment.loadAd does: the loaded ad replaces the placeholder and gets the callback.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(fullScreenContentCallback);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
        // mediaPlayer is static, so each onCreate replaces the instance shared across activity
        // instances.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.stop();
        // Must precede showFragment, whose posted runnable reads fragments.
        initFragments();
        showFragment(HOMEFRAGMENT);
    }

    /**
     * Must be called before the contact picker is launched, because onActivityResult copies
     * whichever item is stored here.
     */
    public void setItem(Item item) {
        this.item = item;
    }
}
