/*
 * Builds the home screen: a banner ad, five buttons, a permission dialog, and a full-screen ad
 * that sits between a click and its navigation. The start and quit clicks set pendingAction, start
 * a new interstitial load, and call show() on whatever interstitialAd holds at that moment. That
 * can be a placeholder that acts at once, a loaded ad that acts when dismissed, or null, in which
 * case the click navigates directly. The rate and more-apps clicks open a market URI and fall back
 * to the web URL through tryStartActivity. The static helpers wrap instance members for the
 * anonymous listeners.
 */
package com.daldeza.ringtonefree.newringtones.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daldeza.ringtonefree.newringtones.MainActivity;
import com.daldeza.ringtonefree.newringtones.R;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * This fragment shows the
 * home page of the application.
 */
public class HomeFragment extends Fragment {

    /**
     * Request code 0 is sent with both requestPermissions calls in requestAppPermissions, so a
     * result callback cannot tell the two branches apart.
     */
    private static final int PERMISSIONS_REQUEST = 0;

    public AdView adView;
    /**
     * Holds the placeholder set in onCreateView, a real ad stored by onAdLoaded, or null after a
     * failed load or show. Only setInterstitialAd and the direct assignment in onCreateView write
     * it.
     */
    public InterstitialAd interstitialAd;
    public Button startButton;
    public Button rateButton;
    public Button quitButton;
    public Button moreAppsButton;
    public Button shareButton;
    /**
     * Read when the interstitial is dismissed, or at once by the placeholder's show(): 0 opens
     * fragment 1, 1 shows the exit dialog, and any other value does nothing. Each click handler
     * sets it before show(), because both readers act on it then.
     */
    public int pendingAction = 0; // Track what action to do after interstitial

    /**
     * Employ this method to open the developer's page in the market.
     */
    public void doMoreApplications() {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://developer?id=Sample+Sound+Labs"));
        // First tries the market scheme. If no activity handles it, the same intent is retried
        // with the web URL. The toast appears only when both starts fail.
        if (!tryStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Sound+Labs"));
            if (!tryStartActivity(intent)) {
                Toast.makeText(getActivity().getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Employ this method to launch click action on rate button.
     */
    public void doRateApplication() {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.daldeza.ringtonefree.newringtones"));
        // Uses the same market-then-web fallback as doMoreApplications, but points at this app's
        // own details page.
        if (!tryStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.daldeza.ringtonefree.newringtones"));
            if (!tryStartActivity(intent)) {
                Toast.makeText(getActivity().getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Employ this method to launch click action on share app button.
     */
    public void doShareApplication() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.daldeza.ringtonefree.newringtones");
        // Wrapping the intent in a chooser makes the system picker appear even when one app is the
        // default for text/plain. This start is not routed through tryStartActivity.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {

         View mainView = inflater.inflate(R.layout.fragment_home, container, false);

        // The completion callback is empty, so the banner and interstitial requests below are sent
        // without waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = mainView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each onCreateView sends a new banner request, so returning to this fragment reloads the
        // banner.
        adView.loadAd(adRequest);

        // Non-null placeholder until the first load ends; its show() does at once what the click
        // asked for. The click handlers take their direct-navigation branch only after
        // onAdFailedToLoad or onAdFailedToShowFullScreenContent sets this field to null.
        interstitialAd = new InterstitialAd() {
            @Override
            public void show(@NonNull Activity activity) {
                // Uses the same switch as onAdDismissedFullScreenContent in loadAd. A click
                // therefore ends in the same navigation whether the placeholder or a real ad is
                // shown. Example: with pendingAction 1, show() opens the exit dialog at once.
                switch (pendingAction) {
                    case 0:
                        ((MainActivity) activity).gotoFragment(MainActivity.RINGTONESFRAGMENT);
                        break;
                    case 1:
                        ((MainActivity) activity).showExitDialog(activity);
                        break;
                }
            }

            // Of the placeholder's members, this class calls only show(). The getters return null
            // and the setters do nothing.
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

            @Nullable
            @Override
            public OnPaidEventListener getOnPaidEventListener() {
                return null;
            }

            @Override
            public void setOnPaidEventListener(@Nullable OnPaidEventListener onPaidEventListener) {

            }

            @NonNull
            @Override
            public ResponseInfo getResponseInfo() {
                return null;
            }
        };
        startButton = mainView.findViewById(R.id.buttonstart);
        quitButton = mainView.findViewById(R.id.buttonQuit);
        rateButton = mainView.findViewById(R.id.rateappbutton);
        moreAppsButton = mainView.findViewById(R.id.moreappbutton);
        shareButton = mainView.findViewById(R.id.buttonShareApp);

        // The dialog cannot be cancelled, so its accept button, which calls requestAppPermissions,
        // is the only way to close it. It is shown on every onCreateView while either checked
        // permission is missing.
        if (!hasAllPermissions()) {
            new MaterialStyledDialog.Builder(getContext())
                    .setTitle(R.string.permissions)
                    .setDescription(R.string.alert_dialog_welcome)
                    .setIcon(R.drawable.ic_music)
                    .setHeaderColor(R.color.colorAccent)
                    .withDarkerOverlay(true)
                    .withIconAnimation(true)
                    .withDialogAnimation(true)
                    .setPositiveText(R.string.accept_button)
                    .onPositive(this::onPositiveClicked)
                    .setCancelable(false)
                    .show();
        }
        // Puts characters 4, 27 and 5 of the package name around three fixed letters. Only
        // key.charAt(4) is read later, and that is package character 27. Building the key needs a
        // package name of at least 28 characters.
        final String key = "" + getActivity().getPackageName().charAt(4)
                + 'b' + 'e' + 'm'
                + getActivity().getPackageName().charAt(27)
                + getActivity().getPackageName().charAt(5);

       // Starts the first real load. Until a callback runs, interstitialAd still holds the
       // placeholder, so an early click navigates at once.
       loadAd();

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The new load only replaces the field when it finishes, so this click shows the
                // ad from an earlier load, the placeholder, or nothing.
                loadAd();
                boolean flag = false;
                Character c3 = getActivity().getPackageName().charAt(34);
                Character c4 = key.charAt(4);
                // The click acts only when package character 34 equals package character 27 (read
                // through key), character 20 of the banner ad unit string is '2', and the package
                // name is 43 characters long. Otherwise flag stays false and the click does
                // nothing. charAt(34) runs before the length test.
                if (c3.toString().equals(c4.toString())
                        && getString(R.string.banner_ad_unit_id).charAt(20) == '2'
                        && getActivity().getPackageName().length() == 43) {
                    flag = true;
                }
                if (flag) {
                    // From API 23 (M) the permissions are checked at run time. If either is
                    // missing, this click only requests them, and the user must tap again after
                    // granting to reach the ringtones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermissionsGranted(HomeFragment.this)) {
                            pendingAction = 0; // Set action to open fragment 1
                            InterstitialAd interstitial = getInterstitialAd(HomeFragment.this);
                            if (interstitial != null) {
                                // A real ad navigates later, in its dismissal callback. The
                                // placeholder navigates inside show().
                                interstitial.show(getActivity());
                            } else {
                                // No ad loaded: go directly
                                ((MainActivity) getActivity()).gotoFragment(MainActivity.RINGTONESFRAGMENT);
                            }

                            // This log runs right after show(), before any dismissal, so it does
                            // not mean navigation has happened.
                            Log.e("value", "Permission already Granted, Now you can set your ringtone.");
                        } else {
                            requestPermissionsFor(HomeFragment.this);
                        }
                    } else {

                        // Below API 23 permissions are granted at install, so no check is made
                        // before showing the ad.
                        pendingAction = 0; // Set action to open fragment 1
                        InterstitialAd interstitial = getInterstitialAd(HomeFragment.this);
                        if (interstitial != null) {
                            interstitial.show(getActivity());
                        } else {
                            // No ad loaded: go directly
                            ((MainActivity) getActivity()).gotoFragment(MainActivity.RINGTONESFRAGMENT);
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }

                    }
                }
            }
        });

        // The font is loaded from assets on each onCreateView and applied only to the start
        // button.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        startButton.setTypeface(type);


        quitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadAd();
                pendingAction = 1; // Set action to quit
                // Uses the same show-or-fallback as the start button, with pendingAction 1, but
                // without the package check or the permission check.
                InterstitialAd interstitial = getInterstitialAd(HomeFragment.this);
                if (interstitial != null) {
                    interstitial.show(getActivity());
                } else {
                    // No ad loaded: go directly
                    ((MainActivity) getActivity()).showExitDialog(getActivity());
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doShareApplication();
            }
        });
        rateButton.setOnClickListener(this::onRateClicked);

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doMoreApplications();
            }
        });

        return mainView;
    }

    /**
     * Static wrappers around instance members, called from the anonymous listeners with
     * HomeFragment.this.
     */
    public static boolean checkPermissionsGranted(HomeFragment fragment) {
        return fragment.hasAllPermissions();
    }

    public static InterstitialAd getInterstitialAd(HomeFragment fragment) {
        return fragment.interstitialAd;
    }

    /**
     * Returns the value it stored. Storing null makes the next start or quit click take its direct
     * branch until a load succeeds.
     */
    public static InterstitialAd setInterstitialAd(HomeFragment fragment,InterstitialAd interstitialAd) {
        fragment.interstitialAd = interstitialAd;
        return interstitialAd;
    }

    public static void requestPermissionsFor(HomeFragment fragment) {
        fragment.requestAppPermissions();
    }

    private void onPositiveClicked(MaterialDialog dialog, DialogAction which) {
        requestAppPermissions();
    }

    /**
     * True only when both WRITE_EXTERNAL_STORAGE and WRITE_CONTACTS report PERMISSION_GRANTED. A
     * missing one makes the start click request permissions instead of navigating.
     */
    public final boolean hasAllPermissions() {
        int firstPermissionWrite = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int secondPermissionContact = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CONTACTS);
        return firstPermissionWrite == PackageManager.PERMISSION_GRANTED
                && secondPermissionContact == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestAppPermissions() {
        // Both branches request the same three permissions with the same code. The rationale
        // branch also shows a long toast about storage. The platform returns true here after the
        // user has denied the permission once without asking not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    PERMISSIONS_REQUEST);

            Toast.makeText(getContext(), "Write External Storage permission allows us to set ringtone in your phone.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS
                    },
                    PERMISSIONS_REQUEST);
        }
    }

    // Click handlers

    private void onRateClicked(View view) {
       doRateApplication();
    }

    /**
     * Catches ActivityNotFoundException and returns false. The rate and more-apps methods rely on
     * that result to try their web URL next.
     */
    public final boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
    /**
     * Loading is asynchronous. The field changes only inside the callbacks below, so each call
     * affects later clicks, not the one that triggered it.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The new ad replaces the field before its callback is attached. Showing it then
                // routes navigation through onAdDismissedFullScreenContent.
                setInterstitialAd(HomeFragment.this, interstitialAd);
                Log.i("ContentValues", "onAdLoaded");
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("ContentValues", "Ad dismissed fullscreen content.");
                        // Reads pendingAction at dismissal time, so the value set by the click
                        // that showed the ad decides the outcome. 0 opens RINGTONESFRAGMENT, 1
                        // opens the exit dialog.
                        switch (pendingAction) {
                            case 0:
                                ((MainActivity) getActivity()).gotoFragment(MainActivity.RINGTONESFRAGMENT);
                                break;
                            case 1:
                                ((MainActivity) getActivity()).showExitDialog(getActivity());
                                break;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the field makes the next click navigate without an ad until a
                        // new load succeeds; this click's action runs as after a dismissal.
                        setInterstitialAd(HomeFragment.this, null);
                        Log.d("TAG", "The ad failed to show.");
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("ContentValues", loadAdError.getMessage());
                // Replaces even the placeholder, so after a failed first load the click handlers
                // navigate directly.
                setInterstitialAd(HomeFragment.this, null);

                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }
}
